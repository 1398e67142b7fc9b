/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.d;

import android.graphics.Matrix;
import android.graphics.PointF;

import c.e.b.y2;

/** The preview's point maker: d maps view coordinates to 0..1, or is null before layout. */
public class x extends y2 {
    public static final PointF b = new PointF(0.5f, 0.5f);
    public Matrix d;
}
