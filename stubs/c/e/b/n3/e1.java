/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3;

/** Keys of the photo use case. */
public final class e1 {
    public static final y0.a y = new y0.a("captureMode");
    public static final y0.a z = new y0.a("flashMode");
}
