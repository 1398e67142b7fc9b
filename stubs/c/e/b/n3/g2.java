/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3;

public class g2 {
}
