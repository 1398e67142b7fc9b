/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.a.w.a;

/** The SDK's server-set flags; none is set. */
public class q {
    public static final q a = new q();
    public final Flags d = new Flags();

    public static class Flags {
        public Object a(Object flag) {
            return Boolean.FALSE;
        }
    }
}
