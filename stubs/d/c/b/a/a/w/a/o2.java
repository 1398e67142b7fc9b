/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.a.w.a;

public class o2 {
    public final p2 manager;

    public o2(p2 manager) {
        this.manager = manager;
    }
}
