/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.a;

/** An ad request. */
public class e_2 {
    public e_2(a builder) {
    }

    public static class a {
    }
}
