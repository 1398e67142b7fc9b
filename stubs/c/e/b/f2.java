/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b;

/** A request to focus on one point, cancelled after d milliseconds. */
public class f2 {
    public final x2 point;
    public final long autoCancelMillis;

    public f2(a builder) {
        point = builder.point;
        autoCancelMillis = builder.d;
    }

    public static class a {
        public final x2 point;
        public long d = 5000;

        public a(x2 point) {
            this.point = point;
        }
    }
}
