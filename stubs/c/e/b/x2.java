/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b;

import android.util.Rational;

/** A point to focus on, in the preview's 0..1 coordinates. */
public class x2 {
    public final float x, y, size;
    public final Rational aspect;

    public x2(float x, float y, float size, Rational aspect) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.aspect = aspect;
    }
}
