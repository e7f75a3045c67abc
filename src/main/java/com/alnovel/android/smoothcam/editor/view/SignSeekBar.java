/*
 * A horizontal bar drawn on its own canvas: a background band, a filled part up to the current
 * position, optional thin markers, and a 20-pixel thumb. The position is kept in pixels. setMax
 * sets the value range, and setProgress and setNulls convert values to pixels using the current
 * width, so they need the view laid out and max already set. Touches move the position directly in
 * pixels. The released position is reported back in value units through OnSignTouchListener, which
 * must be set before the first touch.
 */
package com.alnovel.android.smoothcam.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class SignSeekBar extends View {

    private Paint backgroundPaint, nullPaint, progressPaint;
    private int strokeWidth = 5;
    /**
     * max is in caller units and progress in pixels from the left edge; both start at zero.
     */
    private float max = 0.0f, progress = 0.0f;
    private boolean showNulls;
    /**
     * Marker x positions in pixels, filled by setNulls; showNulls stays false until then, which
     * keeps onDraw from reading this array while it is null.
     */
    private float[] nulls;

    private OnSignTouchListener touchListener;

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#ffffff"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(strokeWidth);

        showNulls = false;

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#02B9FF"));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeWidth(strokeWidth);

        nullPaint = new Paint();
        nullPaint.setAntiAlias(true);
        nullPaint.setColor(Color.parseColor("#000000"));
        nullPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bands are inset 4 px at the top and bottom, while the thumb is drawn at full height and
        // extends past them.
        canvas.drawRect(0, 4, getWidth(), getHeight() - 4, backgroundPaint);

        if (progress != 0) canvas.drawRect(0, 4, progress, getHeight() - 4, progressPaint);

        if (showNulls)
            for (int i = 0; i < nulls.length; i++)
                canvas.drawRect(nulls[i], 4, nulls[i] + 5, getHeight() - 4, nullPaint);

        // The thumb starts at progress but is pinned inside the last 20 px; with width 300 and
        // progress 290 it spans 280 to 300.
        float start, end;
        if (progress <= getWidth() - 20) {
            start = progress;
            end = start + 20;
        } else {
            start = getWidth() - 20;
            end = getWidth();
        }
        canvas.drawRoundRect(start, 0, end, getHeight(), 5, 5, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The raw x is stored unclamped, so dragging past an edge gives a progress below
                // zero or beyond the width.
                progress = event.getX();
                touchListener.onTouchDown();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                progress = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Converts pixels back to value units: x 100 on a 400 px bar with max 10 reports
                // 2.5.
                touchListener.onTouchUp(event.getX() / getWidth() * max);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel reports the last stored position instead of the event's own x.
                touchListener.onTouchUp(progress / getWidth() * max);
                break;
        }
        // Returning true keeps the move and up events coming to this view.
        return true;
    }

    public void setMax(float max) {
        this.max = max;
    }

    /**
     * Scales each value by width/max at call time: width 400, max 20 and value 5 give 100 px.
     */
    public void setNulls(float[] nulls) {
        this.nulls = new float[nulls.length];
        for (int i = 0; i < nulls.length; i++)
            this.nulls[i] = nulls[i] * getWidth() / max;
        showNulls = true;
        invalidate();
    }

    public void setOnSignTouchListener(OnSignTouchListener listener) {
        this.touchListener = listener;
    }

    public void setProgress(float position) {
        // With no range set, the call is ignored and progress keeps its old value.
        if (max == 0.0f) return;
        progress = position * getWidth() / max;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    public interface OnSignTouchListener {
        void onTouchDown();

        void onTouchUp(float position);
    }

}
