/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3;

/** Keys of the analysis use case. */
public final class d1 {
    public static final y0.a y = new y0.a("outputRotation");
}
