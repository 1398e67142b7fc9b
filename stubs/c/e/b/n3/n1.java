/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3;

import c.e.b.u1;

/** Picks the cameras facing one way (1: back). */
public class n1 implements u1 {
    public final int lensFacing;

    public n1(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
