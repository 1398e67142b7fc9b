/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.g.a;

/** An SDK error. */
public class c00 extends Exception {
    public c00(String message, Throwable cause) {
        super(message, cause);
    }

    public static c00 a(String message, Throwable cause) {
        return new c00(message, cause);
    }
}
