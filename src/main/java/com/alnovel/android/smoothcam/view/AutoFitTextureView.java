/*
 * A TextureView that, once given a width-to-height ratio, shrinks one measured side so the view
 * keeps that ratio inside the space its parent offers; until a ratio is set it takes the offered
 * size unchanged.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int ratioWidth = 0;//宽高比
    private int ratioHeight = 0;


    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    /**
     * Passing zero for either side turns the ratio off; requestLayout makes the new ratio take
     * effect on the next measure pass.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (0 == ratioWidth || 0 == ratioHeight) {//未设置比例时使用测量尺寸
            setMeasuredDimension(width, height);
        } else {
            // Example: ratio 4:3 offered 1080x1920 gives 1920*4/3=2560, which exceeds 1080, so
            // height becomes 1080*3/4=810; integer division truncates.
            if (width < height * ratioWidth / ratioHeight) {

                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }

    }
}
