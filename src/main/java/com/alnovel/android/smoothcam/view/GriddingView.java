/*
 * Draws a viewfinder overlay chosen by shape: below 3 it draws a border and a rule-of-thirds grid,
 * with 1 also adding both diagonals, and from 3 up it draws only a center icon. All endpoints are
 * computed once in the constructor inside a band inset by letterboxOffset at top and bottom, so
 * setShape only switches the mode and redraws.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.alnovel.android.smoothcam.R;

import utils.sys.ScreenUtil;

/**
 * @Description 取景窗网格控件
 */
public class GriddingView extends View {

    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] gridLinePoints;
    private float[] crossLinePoints;
    private Bitmap centerIcon;
    private int viewWidth;
    private int viewHeight;
    private int shape;
    private int iconX;
    private int iconY;
    private boolean letterboxed;
    private int letterboxOffset;

    public GriddingView(Activity activity) {
        super(activity);
        // This first array is replaced below once the screen size is known.
        crossLinePoints = new float[]{0, 0, viewWidth, viewHeight, viewWidth, 0, 0, viewHeight};
        centerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.grid_center_icon);

        viewWidth = ScreenUtil.getScreenWidth();
        viewHeight = ScreenUtil.getScreenHeight();
        // 修正屏幕高度
        if (ScreenUtil.hasNavigationBar(activity)) {
            int i = ScreenUtil.getNavigationBarHeight(activity);
            // Same navigation-bar rule as FocusView: the bar height is added only when the height
            // is not a multiple of ten.
            if (viewHeight % 10 != 0) {
                viewHeight += i;
            }
            Log.i("screenInfo", viewWidth + "  " + viewHeight + "  " + letterboxed + " " + i);
        }
        letterboxed = viewHeight / viewWidth != 16/9f;

        if (letterboxed) {
            // Integer arithmetic; e.g. 1080 by 2340 gives (2340 - 1920) / 2 = 210.
            letterboxOffset = (viewHeight - viewWidth * 16 / 9) / 2;
        }

        // Eight segments of four floats each for drawLines: the four border edges, then
        // horizontals at one and two thirds of the inset height, then verticals at one and two
        // thirds of the width. With offset 210 and height 2340 the band is 1920 high, so the
        // horizontals fall at 850 and 1490.
        gridLinePoints = new float[]{
                0, letterboxOffset, viewWidth, letterboxOffset,
                viewWidth, letterboxOffset, viewWidth, viewHeight - letterboxOffset,
                viewWidth, viewHeight - letterboxOffset, 0, viewHeight - letterboxOffset,
                0, viewHeight - letterboxOffset, 0, letterboxOffset,
                0, letterboxOffset + (viewHeight - letterboxOffset * 2) / 3,
                viewWidth, letterboxOffset + (viewHeight - letterboxOffset * 2) / 3,
                0 , letterboxOffset + (viewHeight - letterboxOffset * 2) * 2 / 3,
                viewWidth, letterboxOffset + (viewHeight - letterboxOffset * 2) * 2 / 3,
                viewWidth / 3, letterboxOffset, viewWidth / 3, viewHeight - letterboxOffset,
                viewWidth * 2 / 3, letterboxOffset, viewWidth * 2 / 3, viewHeight - letterboxOffset
        };
        // The two diagonals run corner to corner of the inset band, not of the full view.
        crossLinePoints = new float[]{
                0, letterboxOffset, viewWidth, viewHeight - letterboxOffset,
                viewWidth, letterboxOffset, 0, viewHeight - letterboxOffset
        };
        // Centered on the whole view, which is also the center of the symmetric band.
        iconX = (viewWidth - centerIcon.getWidth()) / 2;
        iconY = (viewHeight - centerIcon.getHeight()) / 2;
    }

    public int getShape() {
        return shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint is set to white, 1 px on every draw.
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(1);
        if (shape == 1) {
            canvas.drawLines(crossLinePoints, gridPaint);
        }
        if (shape < 3) {
            canvas.drawLines(gridLinePoints, gridPaint);
        } else {
            canvas.drawBitmap(centerIcon, iconX, iconY, gridPaint);
        }
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }
}
