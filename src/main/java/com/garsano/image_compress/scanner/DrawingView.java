/*
 * Shows an image and, while drawing is enabled, records finger strokes over it. Each touch-down
 * starts a stroke kept twice: in view coordinates for on-screen drawing, and scaled to bitmap
 * pixels for writing into the image. Its width and colour go into parallel lists at the same
 * index. onSizeChanged supplies the view size and setBitmapToDraw the bitmap size and canvas, and
 * both are needed for scaling. renderToBitmap then replays the scaled strokes onto the bitmap.
 */
package com.garsano.image_compress.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

public class DrawingView extends AppCompatImageView {

    public Path currentPath;
    public Path currentScaledPath;
    public Paint paint;
    public Canvas bitmapCanvas;

    public int strokeWidth = 5;
    public int paintColor = Color.RED;
    public float lastX, lastY;

    public int bitmapWidth,bitmapHeight;
    public int viewWidth,viewHeight;
    public Bitmap bitmap;

    public boolean drawingEnabled = false;

    /**
     * Index i in all four lists describes stroke i; only ACTION_DOWN appends to them, always all
     * four together.
     */
    public final ArrayList<Path> scaledPaths = new ArrayList<>();
    public final ArrayList<Path> paths = new ArrayList<>();
    public final ArrayList<Integer> strokeWidths = new ArrayList<>();
    public final ArrayList<Integer> colors = new ArrayList<>();


    public DrawingView(Context context, AttributeSet attrs){
        super(context, attrs);
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(this.drawingEnabled) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    currentPath = new Path();
                    currentScaledPath = new Path();
                    paths.add(currentPath);
                    scaledPaths.add(currentScaledPath);
                    strokeWidths.add(strokeWidth);
                    colors.add(paintColor);

                    paint.setStrokeWidth(strokeWidth);
                    paint.setColor(paintColor);
                    currentPath.moveTo(x, y);
                    // Scaling maps view pixels to bitmap pixels. For example, with a 2000-px-wide
                    // bitmap in a 500-px-wide view, a touch at x=100 becomes 2000*100/500 = 400.
                    currentScaledPath.moveTo(bitmapWidth*x/viewWidth,bitmapHeight*y/viewHeight);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float thresholdX = Math.abs(x - lastX);
                    float thresholdY = Math.abs(y - lastY);
                    // Moves under 4 px on both axes are ignored, and lastX/lastY stay put, so
                    // small jitters add up until one axis passes the threshold.
                    if (thresholdX >= 4 || thresholdY >= 4) {
                        // The previous point serves as control point and the midpoint to the new
                        // point as end point, which smooths the stroke; the scaled path gets the
                        // same points mapped to the bitmap.
                        currentPath.quadTo(lastX, lastY, (x + lastX) / 2,
                                (y + lastY) / 2);
                        currentScaledPath.quadTo(
                                        bitmapWidth*lastX/viewWidth,bitmapHeight*lastY/viewHeight,
                                        bitmapWidth*(x + lastX)/viewWidth/2,bitmapHeight*(y + lastY)/viewHeight/2
                                );
                        lastX = x;
                        lastY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Ends at the last accepted point, not at the lift-off position of this event.
                    currentPath.lineTo(lastX, lastY);
                    currentScaledPath.lineTo(bitmapWidth*lastX/viewWidth, bitmapHeight*lastY/viewHeight);
                    break;
                default:
                    // Other actions, such as cancel, are consumed without a redraw.
                    return true;

            }
            invalidate();
        }
        // Returning true even while drawing is disabled consumes every touch sequence, so the view
        // keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * The colour and width setters affect only strokes started afterwards, since each stroke
     * captures both at ACTION_DOWN.
     */
    public void setPaintcolor(int color){
        paintColor = color;
    }

    public void setEnabledDrawing(boolean flag){
        drawingEnabled = flag;
    }

    public void renderToBitmap(){
        // Nothing is rendered until a bitmap has been set and at least one stroke has begun.
        if(bitmapCanvas == null || currentScaledPath == null){
            return;
        }
        int a = 0;
        while (a<scaledPaths.size()){
            // Stroke width is scaled with integer arithmetic by the width ratio alone. For
            // example, width 5, bitmap 1000 and view 300 give 5000/300 = 16, truncated.
            paint.setStrokeWidth(strokeWidths.get(a)*bitmapWidth/viewWidth);
            paint.setColor(colors.get(a));
            bitmapCanvas.drawPath(scaledPaths.get(a), paint);
            a++;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Strokes are drawn after the image so they sit on top. Turning drawing off hides them
        // without clearing the lists.
        if(this.drawingEnabled){
            int a = 0;
            while (a<paths.size()){
                paint.setStrokeWidth(strokeWidths.get(a));
                paint.setColor(colors.get(a));
                canvas.drawPath(paths.get(a), paint);
                a++;
            }
        }

    }

    public void setStrokwidth(int width){
        this.strokeWidth = width;
    }



    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setBitmapToDraw(Bitmap bitmap) {
        if(bitmap == null){
            return;
        }
        this.bitmap = bitmap;
        // A Canvas can only wrap a mutable bitmap; a null bitmap is ignored and the previous one
        // stays.
        this.bitmapCanvas = new Canvas(this.bitmap);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }
}
