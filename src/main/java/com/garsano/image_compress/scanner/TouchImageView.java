package com.garsano.image_compress.scanner;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view zoomed by pinch, from its fitted size up to four times, and panned by drag while
 * zoomed. The image is kept over the view: it never moves past an edge that it covers.
 */
public class TouchImageView extends AppCompatImageView {

    public static final float MAX_ZOOM = 4f;

    public final Matrix zoomMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public float currentZoom = 1f;
    public float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    /**
     * Scales by factor around the given view point, keeping the zoom between 1 and MAX_ZOOM. Back
     * at 1 the image is fitted again.
     */
    public void zoomBy(float factor, float focusX, float focusY) {
        float zoom = Math.max(1f, Math.min(MAX_ZOOM, currentZoom * factor));
        if (getDrawable() == null || zoom == currentZoom) return;
        if (getScaleType() != ScaleType.MATRIX) {
            zoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        zoomMatrix.postScale(zoom / currentZoom, zoom / currentZoom, focusX, focusY);
        currentZoom = zoom;
        if (zoom == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        panBy(0, 0);
    }

    /**
     * Moves the zoomed image, stopping each side at the view's edge.
     */
    public void panBy(float dx, float dy) {
        zoomMatrix.postTranslate(dx, dy);
        RectF rect = imageRect();
        zoomMatrix.postTranslate(limit(rect.left, rect.right, getWidth()), limit(rect.top, rect.bottom, getHeight()));
        setImageMatrix(zoomMatrix);
    }

    /**
     * The shift that brings an image side back over the view, or centres an image smaller than it.
     */
    public static float limit(float start, float end, int size) {
        if (end - start <= size) return (size - start - end) / 2;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    public RectF imageRect() {
        RectF rect = new RectF(getDrawable().getBounds());
        zoomMatrix.mapRect(rect);
        return rect;
    }

    /**
     * True while zoomed and the image goes on past the left (direction below 0) or right edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (currentZoom <= 1f || getDrawable() == null) return false;
        RectF rect = imageRect();
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && currentZoom > 1f) {
                    panBy(event.getX() - lastX, event.getY() - lastY);
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
