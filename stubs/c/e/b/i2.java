/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b;

/** The frame analysis use case. */
public class i2 {
    public final c.e.b.n3.r1 config;

    public i2(c.e.b.n3.r1 config) {
        this.config = config;
    }

    public static class b_2 {
        public final c.e.b.n3.r1 config;

        public b_2(c.e.b.n3.r1 config) {
            this.config = config;
        }

        public c.e.b.n3.r1 b() {
            return config;
        }
    }
}
