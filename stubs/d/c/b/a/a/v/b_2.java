/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.a.v;

/** The state of the SDK's start. */
public class b_2 {
}
