/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3;

public class v {
    public final h2.b_2 b;
    public final h2.a a;

    public v(h2.b_2 b, h2.a a) {
        this.b = b;
        this.a = a;
    }
}
