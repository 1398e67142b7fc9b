/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b;

/** The preview use case; it shows on the surface that E hands it. */
public class a3 {
    public final c.e.b.n3.r1 config;
    public d surfaceProvider;

    public a3(c.e.b.n3.r1 config) {
        this.config = config;
    }

    public void E(d provider) {
        surfaceProvider = provider;
    }

    /** Where the preview is drawn. */
    public interface d {
    }

    public static class b_2 {
        public final c.e.b.n3.r1 a = c.e.b.n3.r1.D();

        public a3 c() {
            return new a3(a);
        }
    }
}
