/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3;

/** A use case's settings: keys and how firmly each is set. */
public interface y0 {
    final class a {
        public final String id;

        public a(String id) {
            this.id = id;
        }
    }

    enum c_2 { OPTIONAL, REQUIRED }
}
