/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.g.a;

/** A flag of the SDK; both answer false. */
public class cv {
    public static final cv a = new cv();
    public static final cv b = new cv();

    public Object e() {
        return Boolean.FALSE;
    }
}
