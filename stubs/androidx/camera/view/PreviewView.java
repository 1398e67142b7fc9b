/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Rational;
import android.widget.FrameLayout;

import c.e.b.a3;
import c.e.b.y2;

/** Where the preview would show; its point maker maps view coordinates to 0..1 once laid out. */
public class PreviewView extends FrameLayout {
    public final c.e.d.x pointFactory = new c.e.d.x();

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) return;
        synchronized (pointFactory) {
            pointFactory.d = new Matrix();
            pointFactory.d.setScale(1f / w, 1f / h);
            pointFactory.a = new Rational(w, h);
        }
    }

    public y2 getMeteringPointFactory() {
        return pointFactory;
    }

    public a3.d getSurfaceProvider() {
        return new a3.d() {
        };
    }
}
