/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b;

/** Picks cameras for a selector. */
public interface u1 {
}
