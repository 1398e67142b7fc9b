/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3;

/** Keys shared by the image use cases. */
public final class j1 {
    public static final y0.a e = new y0.a("targetAspectRatio");
    public static final y0.a f = new y0.a("targetRotation");
    public static final y0.a h = new y0.a("targetResolution");
}
