/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoView (not served by Maven Central). Only what
 * the app calls: an ImageView whose picture is placed by its scale type and then zoomed by a scale
 * kept between the minimum and maximum scale levels; a pinch changes the scale around the fingers
 * and a double tap steps through the medium, maximum and minimum levels.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private ScaleType baseScaleType;
    private float minScale = 1.0f;
    private float mediumScale = 1.75f;
    private float maxScale = 3.0f;
    private float scale = 1.0f;
    private float focusX = Float.NaN;
    private float focusY = Float.NaN;
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (baseScaleType == null) {
            baseScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                applyScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                focusX = e.getX();
                focusY = e.getY();
                applyScale(scale < mediumScale ? mediumScale : scale < maxScale ? maxScale : minScale);
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The placement of the picture; the zoom itself is always drawn through the image matrix.
        baseScaleType = scaleType == ScaleType.MATRIX ? ScaleType.FIT_CENTER : scaleType;
        if (scaleDetector != null) {
            updateMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return baseScaleType;
    }

    /** Zooms to the given scale around the centre of the view. */
    public void setScale(float scale) {
        focusX = Float.NaN;
        focusY = Float.NaN;
        applyScale(scale);
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        this.minScale = minimumScale;
        this.mediumScale = mediumScale;
        this.maxScale = maximumScale;
        applyScale(scale);
    }

    private void applyScale(float newScale) {
        scale = Math.max(minScale, Math.min(maxScale, newScale));
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (scaleDetector != null) {
            updateMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scaleDetector.isInProgress() || scale > minScale);
        }
        return true;
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        drawMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            RectF src = new RectF(0, 0, dw, dh);
            RectF dst = new RectF(0, 0, vw, vh);
            switch (baseScaleType) {
                case CENTER:
                    drawMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
                    break;
                case CENTER_CROP: {
                    float s = Math.max(vw / dw, vh / dh);
                    drawMatrix.postScale(s, s);
                    drawMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                    break;
                }
                case CENTER_INSIDE: {
                    float s = Math.min(1f, Math.min(vw / dw, vh / dh));
                    drawMatrix.postScale(s, s);
                    drawMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                    break;
                }
                case FIT_XY:
                    drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                case FIT_START:
                    drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                default:
                    drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
            float px = Float.isNaN(focusX) ? vw / 2f : focusX - getPaddingLeft();
            float py = Float.isNaN(focusY) ? vh / 2f : focusY - getPaddingTop();
            drawMatrix.postScale(scale, scale, px, py);
        }
        setImageMatrix(drawMatrix);
    }
}
