/*
 * Draws a horizontal strip of fixed colour cells and lets the user pick one by touching or
 * dragging across it. onMeasure splits the measured width into equal cells and stores their edges
 * in bounds. onTouchEvent maps the touch x to a cell, records selectedIndex and passes that cell's
 * colour string to the listener. onDraw reads selectedIndex and pressed: it draws the chosen cell
 * taller and, while the finger is down, adds a rounded bubble with a pointer above it.
 */
package com.alnovel.android.smoothcam.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 颜色调色面板
 */

public class ColorSeekBar extends View {

    private Paint paint;

    // 单个色块宽度
    private int cellWidth = 0;
    // 当前选择的色块下标
    private int selectedIndex = 0;
    // 当前是否处于按下状态
    private boolean pressed = false;

    // 颜色
    private String[] colors = {"#FFFFFF", "#3C3C3C", "#483D8B", "#FF0000",
            "#0000FF", "#87CEEB", "#00FF00", "#FFFF00", "#FFA500"};
    // 位置
    private int[] bounds = new int[colors.length + 1];

    /**
     * Has to be set through setOnChooseListener before the first touch that lands inside a cell,
     * since onTouchEvent calls it directly.
     */
    private ChooseListener chooseListener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setStyle(Paint.Style.FILL); //实心
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(Color.parseColor(colors[i]));
            if (i == selectedIndex) {
                // The selected cell fills the whole lower half, while other cells are inset 10 px
                // top and bottom, so the choice stands out as taller; the 1 px horizontal inset
                // leaves a 2 px gap between neighbours.
                canvas.drawRect(bounds[i] + 1, 1 * getHeight() / 2, bounds[i + 1] - 1, getHeight(), paint);
                if (pressed) {
                    // The bubble spans the top half minus 20 px, inset 5 px from the cell edges,
                    // in the cell's own colour.
                    canvas.drawRoundRect(bounds[i] + 5, 0, bounds[i + 1] - 5, 1 * getHeight() / 2 - 20, 5, 5, paint);
                    Path path = new Path();
                    // The pointer hangs 12 px below the bubble; with cellWidth 100 its corners sit
                    // at x offsets 50, 40 and 75 within the cell.
                    path.moveTo(bounds[i] + cellWidth * 1 / 2, 1 * getHeight() / 2 - 20);
                    path.lineTo(bounds[i] + cellWidth * 2 / 5, 1 * getHeight() / 2 - 8);
                    path.lineTo(bounds[i] + cellWidth * 3 / 4, 1 * getHeight() / 2 - 20);
                    path.close();
                    canvas.drawPath(path, paint);
                }
            } else {
                canvas.drawRect(bounds[i] + 1, 1 * getHeight() / 2 + 10, bounds[i + 1] - 1, getHeight() - 10, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division: a width of 900 gives cellWidth 100 and bounds 0,100,…,900, while a
        // width of 905 leaves 5 px on the right that belong to no cell.
        cellWidth = MeasureSpec.getSize(widthMeasureSpec) / colors.length;
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = cellWidth * i;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < colors.length; i++) {
                    // The comparisons are strict, so an x exactly on an edge (e.g. 100) or outside
                    // the strip matches no cell; the selection stays unchanged but pressed is
                    // still set.
                    if (eventX > bounds[i] && eventX < bounds[i + 1]) {
                        selectedIndex = i;
                        chooseListener.onColorChosen(colors[i]);
                        break;
                    }
                }
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                break;
            // Other actions, including cancel, return without a redraw and leave pressed as it
            // was.
            default:
                return true;
        }
        invalidate();

        return true;
    }

    public void setOnChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public interface ChooseListener {
        void onColorChosen(String color);
    }
}
