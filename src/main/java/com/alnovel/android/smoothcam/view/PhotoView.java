package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be dragged (enableGestures) and pinch-zoomed (enableZoom) between
 * the fitted size and maxScale times it. The first gesture takes over from the layout's scale type
 * at the picture as shown; the picture is kept centred where it is smaller than the view and its
 * edges are not pulled inside where it is larger.
 */
public class PhotoView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF bounds = new RectF();
    private GestureDetector dragDetector;
    private ScaleGestureDetector zoomDetector;
    private float maxScale = 3f;
    private float fitScale;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableGestures() {
        dragDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                takeOver();
                matrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
    }

    public void enableZoom() {
        zoomDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                takeOver();
                matrix.getValues(values);
                float scale = values[Matrix.MSCALE_X];
                float target = Math.max(fitScale, Math.min(scale * detector.getScaleFactor(), fitScale * maxScale));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || (dragDetector == null && zoomDetector == null)) {
            return super.onTouchEvent(event);
        }
        if (zoomDetector != null) {
            zoomDetector.onTouchEvent(event);
        }
        if (dragDetector != null) {
            dragDetector.onTouchEvent(event);
        }
        return true;
    }

    private void takeOver() {
        if (fitScale != 0) {
            return;
        }
        matrix.set(getImageMatrix());
        matrix.getValues(values);
        fitScale = values[Matrix.MSCALE_X];
        setScaleType(ScaleType.MATRIX);
    }

    private void apply() {
        Drawable drawable = getDrawable();
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
