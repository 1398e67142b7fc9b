/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3;

public class h2 {
    public static class a {
    }

    public static class b_2 {
    }
}
