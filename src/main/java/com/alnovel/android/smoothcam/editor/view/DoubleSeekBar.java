/*
 * Draws a range selector: two thumb bitmaps over a background bitmap or a white strip, with dark
 * translucent bands covering the track outside the chosen range. The values lowValue and highValue
 * (rangeMin to maxValue) and the thumb centres leftPos and rightPos (leftLimit to rightLimit) are
 * kept in step by valueToPixel and pixelToValue. onMeasure derives the limits from the width and
 * re-places the thumbs from the stored values. onTouchEvent moves a thumb and converts the
 * position back to values. Within one gesture the listener gets onTrackStart on down,
 * onRangeChanged after each accepted jump or move, and onRangeFinished on up or cancel.
 */
package com.alnovel.android.smoothcam.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;

/**
 * 双进度条
 */
public class DoubleSeekBar extends View {
    private Paint paint;
    private OnChangeListener changeListener;

    private Bitmap leftThumb;
    private Bitmap rightThumb;
    private Bitmap backgroundBitmap = null;
    private RectF rect;

    // bitmap获取来的thumb宽高
    private int bitmapHeight;
    private int thumbWidth;

    private int leftPos;
    private int rightPos;
    private int lineY;

    private float lowValue;
    private float highValue;

    // 距离左右两边距离
    private int paddingStart = 0;
    private int paddingEnd = 0;
    // 横向展示长度
    private int trackWidth;
    private int minHeight = 50;
    private int topPadding = 10;

    // 可移动的左右两端
    private int leftLimit = paddingStart;
    /**
     * At field initialisation trackWidth and leftLimit are both 0, so the limits and both thumb
     * positions start at 0 until measureWidth sets them.
     */
    private int rightLimit = trackWidth + leftLimit;

    private boolean leftDragging;
    private boolean rightDragging;

    // 进度对应的最大值
    private int maxValue = 100;

    // 进度对应的最小值
    private int rangeMin = 0;

    public DoubleSeekBar(Context context) {
        super(context);
        initBitmapsAndPaint();
    }


    public DoubleSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBitmapsAndPaint();
    }

    public DoubleSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmapsAndPaint();
    }

    // 进度对应值转换为real值
    private float valueToPixel(float value) {
        // With rangeMin 0 this is value × trackWidth / maxValue + leftLimit; for trackWidth 500,
        // maxValue 100 and leftLimit 20, the value 50 maps to 270. It inverts pixelToValue when
        // rangeMin is 0.
        return (value * (trackWidth + rangeMin) / (maxValue - rangeMin) + leftLimit);
    }

    private int measureHeight(int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The content height is topPadding 10 + minHeight 50 + thumb height + 10; a 40 px thumb
        // gives 110. EXACTLY takes at least that, while other modes take the smaller of the spec
        // size and 110, so AT_MOST 300 gives 110.
        return heightSpecMode == MeasureSpec.EXACTLY ?
                Math.max(heightSpecSize, topPadding + minHeight + bitmapHeight + 10) :
                Math.min(heightSpecSize, topPadding + minHeight + bitmapHeight + 10);
    }

    private void initBitmapsAndPaint() {
        rightThumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_jianji_you);
        leftThumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_jianji_zuo);
        bitmapHeight = leftThumb.getHeight();
        thumbWidth = leftThumb.getWidth();
        Matrix matrix = new Matrix();
        // The thumbs are stretched 1.5× horizontally with their height unchanged, and the sizes
        // are read again afterwards so they describe the scaled bitmaps.
        matrix.postScale(1.5f, 1.0f);
        leftThumb = Bitmap.createBitmap(leftThumb, 0, 0, thumbWidth, bitmapHeight, matrix, true);
        rightThumb = Bitmap.createBitmap(rightThumb, 0, 0, thumbWidth, bitmapHeight, matrix, true);
        bitmapHeight = leftThumb.getHeight();
        thumbWidth = leftThumb.getWidth();

        leftPos = leftLimit;
        rightPos = rightLimit;
        lowValue = rangeMin;
        highValue = maxValue;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#CC000000"));
    }

    // real值转换为进度对应值
    private float pixelToValue(float x) {
        // Reverses the earlier example: (100 − 0) × (270 − 20) / 500 + 0 = 50.
        return (maxValue - rangeMin) * (x - leftLimit) / trackWidth + rangeMin;
    }

    private int measureWidth(int widthMeasureSpec) {
        int widthSpecModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int defaultSize = widthSpecModel == MeasureSpec.EXACTLY ?
                Math.max(widthSpecSize, paddingStart + paddingEnd + thumbWidth * 2) :
                Math.min(widthSpecSize, paddingStart + paddingEnd + thumbWidth * 2);

        // The track is one thumb width shorter than the view, half a thumb at each end, so the
        // thumb centres stay inside. For width 600, thumbWidth 60 and no padding, this gives
        // trackWidth 540, leftLimit 30 and rightLimit 570.
        trackWidth = defaultSize - paddingStart - paddingEnd - thumbWidth;
        rightLimit = trackWidth + paddingStart + (thumbWidth / 2);
        leftLimit = paddingStart + (thumbWidth / 2);
        // Every measure pass places both thumbs at lowValue and highValue.
        rightPos = (int) valueToPixel(highValue);
        leftPos = (int) valueToPixel(lowValue);

        return defaultSize;
    }

    private void notifyRangeChanged() {
        // The values are rebuilt from the int positions, so they can differ slightly from what
        // setSelectedValues stored.
        lowValue = pixelToValue(leftPos);
        highValue = pixelToValue(rightPos);
        if (changeListener != null) {
            changeListener.onRangeChanged(lowValue, highValue);
        }
    }

    /** 设置选择的值
     */
    public void setSelectedValues(int low, int high) {
        // Positions are truncated to int, and no listener is called; lowValue and highValue
        // take the given values.
        lowValue = low;
        highValue = high;
        rightPos = (int) valueToPixel(high);
        leftPos = (int) valueToPixel(low);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A set background is stretched into rect (full width, thumb height); otherwise a white
        // strip of the same height is drawn.
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, rect, null);
        } else {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            canvas.drawRect(0, 0, getWidth(), bitmapHeight, paint);
        }

        // onMeasure sets paint's stroke width to the view width, so each line is a wide band
        // centred on lineY; nothing in this class assigns lineY, so it stays 0.
        canvas.drawLine(0, lineY, leftPos, lineY, paint);
        canvas.drawLine(rightPos, lineY, getWidth(), lineY, paint);

        // Each thumb bitmap is centred horizontally on its position.
        canvas.drawBitmap(leftThumb, leftPos - thumbWidth / 2, 0, null);
        canvas.drawBitmap(rightThumb, rightPos - thumbWidth / 2, 0, null);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        rect = new RectF(0, 0, width, bitmapHeight);
        paint.setStrokeWidth(width);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                leftDragging = false;
                rightDragging = false;
                if (changeListener != null) {
                    changeListener.onRangeFinished(lowValue, highValue);
                }
                return true;
            case MotionEvent.ACTION_DOWN:
                if (changeListener != null) {
                    changeListener.onTrackStart();
                }
                // The hit zone reaches 4 thumb widths either side of a centre (240 px for
                // thumbWidth 60). The left thumb is tested first, so when the thumbs are close a
                // press near both grabs the left one.
                boolean isClickLeft = Math.abs(x - leftPos) < 4 * thumbWidth;
                boolean isClickRight = Math.abs(x - rightPos) < 4 * thumbWidth;
                if (isClickLeft) {
                    leftDragging = true;
                    return true;
                } else if (isClickRight) {
                    rightDragging = true;
                    return true;
                } else if (x >= leftLimit && x <= leftPos - thumbWidth / 2) {
                    leftPos = (int) x;
                } else if (x <= rightLimit && x >= rightPos + thumbWidth / 2) {
                    rightPos = (int) x;
                } else {
                    // Taps between the thumbs, or beyond the limits, change nothing and report no
                    // range.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (leftDragging) {
                    // The left thumb keeps at least one thumb width from the right one. An x up to
                    // half a thumb past leftLimit clamps to leftLimit, and a move further out is
                    // dropped, leaving the thumb where it was.
                    if (x <= rightPos - thumbWidth && x >= leftLimit - thumbWidth / 2) {
                        leftPos = (int) x;
                        if (leftPos < leftLimit) {
                            leftPos = leftLimit;
                        }
                    } else {
                        return true;
                    }
                } else if (rightDragging) {
                    // The mirror of the left-thumb rule: at least one thumb width from the left
                    // thumb, and clamped to rightLimit within half a thumb beyond it.
                    if (x >= leftPos + thumbWidth && x <= rightLimit + thumbWidth / 2) {
                        rightPos = (int) x;
                        if (rightPos > rightLimit) {
                            rightPos = rightLimit;
                        }
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
                break;
            default:
                return true;

        }
        // The values are refreshed and reported before the redraw is queued.
        notifyRangeChanged();
        postInvalidate();
        return true;
    }

    /** 设置背景，使用Bitmap
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        postInvalidate();
    }

    public void setMaxValue(int maxValue){
        // Does not move the thumbs. A selection that ended at the old maximum ends at the new one.
        if (highValue == this.maxValue) {
            // With maxValue and highValue both 100, setMaxValue(200) makes highValue 200; the next
            // measure then maps 200 × trackWidth / 200 to the right end of the track.
            highValue = maxValue;
        }
        this.maxValue = maxValue;
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Both arguments carry the current lowValue and highValue.
     */
    public interface OnChangeListener {
        void onTrackStart();

        void onRangeFinished(float minValue, float maxValue);

        void onRangeChanged(float minValue, float maxValue);
    }
}
