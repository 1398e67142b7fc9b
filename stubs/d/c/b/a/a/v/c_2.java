/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.a.v;

/** Told once the SDK has started. */
public interface c_2 {
    void a(b_2 status);
}
