/*
 * Draws a search-status animation in one of four modes picked by setProgress: 3 cycles a highlight
 * across four dots, 0 and 1 sweep an arc and then draw a check mark or a cross, and 2 shows a
 * bitmap icon. onMeasure derives every position and size from the measured height and width, so it
 * must run before onDraw. Modes 0 and 1 animate by calling invalidate from onDraw until the arc
 * and lines are complete. Mode 3 is kept going by the Handler, which redraws on message 0 while
 * onDraw reschedules that message.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;
import com.alnovel.android.smoothcam.function.publictool.Style;

import java.util.Timer;

public class SearchViewAinam extends SearchViewAnimation {
    static String tag = "SearchView";
    /**
     * step, dotRadius and the dot positions use int division, so for width 800 the dots sit at x =
     * 213, 338, 462 and 587 with radius 25.
     */
    private int width,height,step,dotRadius;
    /**
     * state starts at 3, so the dots animate as soon as the view is first drawn; frame selects
     * which of the four dots is highlighted.
     */
    private int sweepAngle = 0,state = 3,frame=0,color;
    private float centerX,centerY,size,progress = 0,strokeWidth;
    private Paint strokePaint,fillPaint,dotPaint;
    private RectF arcRect;
    private Bitmap icon;
    /**
     * Vertices of the check mark, filled in by onMeasure.
     */
    private point startPoint = new point();
    private point middlePoint = new point();
    private point endPoint = new point();
    /**
     * Packs the cross geometry: crossStart holds its left and right x, crossEnd its top and bottom
     * y.
     */
    private point crossStart = new point();
    private point crossEnd = new point();
    private Rect iconBounds;
    private Timer timer;
    private RectF bitmapRect;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && state == 3) {
                handler.removeMessages(0);
                invalidate();
                handler.sendEmptyMessage(0);
            }
        }
    };

    public SearchViewAinam(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        Log.i(tag, "SearchViewAinam: "+density);
        // The icon and the single colour used by all three paints both depend on the current
        // style.
        if(Style.currentStyle == Style.styles.UA6) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_yilian);
            color = Color.parseColor("#FBE700");
        } else {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_yilianjie);
            color = Color.parseColor("#FFFFFF");
        }
        iconBounds = new Rect(0,0,icon.getWidth(),icon.getHeight());
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        // Alpha 100 of 255 fades the four base dots, so the opaque dotPaint dot drawn over one of
        // them stands out.
        fillPaint.setAlpha(100);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(color);
        dotPaint.setStyle(Paint.Style.FILL);
        timer = new Timer();
    }

    /**
     * 绘制当前帧高亮的圆点
     * @param canvas
     */
    private void drawDot(Canvas canvas) {
        float end;
        // frame 0 to 3 picks the same x offsets that onDraw uses for the four faded dots; any
        // other value draws nothing.
        switch (frame){
            case 0:
                end = centerX-step/2-step-dotRadius-dotRadius/2;
                break;
            case 1:
                end = centerX-step/2-dotRadius/2;
                break;
            case 2:
                end = centerX+step/2+dotRadius/2;
                break;
            case 3:
                end = centerX+step/2+step+dotRadius+dotRadius/2;
                break;
            default:
                return;
        }
        canvas.drawCircle(end , centerY ,dotRadius ,dotPaint);
    }

    /**
     * 停止圆点循环并跳到动画末尾
     */
    @Override
    public void startAnimation() {
        // Setting progress 100 and sweepAngle 360 makes the next state 0 or 1 draw show the full
        // arc and lines, then reset both to 0 and return without invalidate.
        handler.removeMessages(0);
        progress = 100;
        sweepAngle = 360;
    }

    /**
     * 设置运动的状态
     * @param pro
     */
    @Override
    public void setProgress(int pro) {
        // 0 is the check, 1 the cross, 2 the icon and 3 the dots; resetting progress and
        // sweepAngle restarts the arc and line animation from empty.
        state = pro;
        progress = 0;
        sweepAngle = 0;
        invalidate();
    }

    /**
     * 逐帧的动画实现
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        switch (state){
            case 2:
                // 显示图标
                canvas.drawBitmap(icon,iconBounds,bitmapRect,strokePaint);
                break;
            case 1:
                // 圆弧加叉号
                float process = progress/100;
                float startX = crossStart.x+(crossStart.y-crossStart.x)*process;
                float startY = crossEnd.x+(crossEnd.y-crossEnd.x)*process;
                float endY = crossEnd.y+(crossEnd.x-crossEnd.y)*process;
                canvas.drawArc(arcRect,0,sweepAngle,false,strokePaint);
                canvas.drawLine(crossStart.x,crossEnd.x,startX,startY,strokePaint);
                canvas.drawLine(startX,endY,crossStart.x,crossEnd.y,strokePaint);
                // The arc grows 10 degrees per frame, taking 36 frames to reach 360. Only then do
                // the lines grow 4% per frame, taking 25 more frames. At 100 the full shape is
                // drawn once and the values reset, and the return skips invalidate so the loop
                // ends.
                if(sweepAngle == 360){
                    if(progress == 100){
                        progress = 0;
                        sweepAngle = 0;
                        return;
                    }else {
                        progress+=4;
                    }
                }else {
                    sweepAngle+=10;
                }
                invalidate();
                break;
            case 0:
                // 圆弧加对勾
                float process1 = progress/100;
                float startX1 = startPoint.x+(middlePoint.x-startPoint.x)*process1;
                float startY1 = startPoint.y+(middlePoint.y-startPoint.y)*process1;
                float endX1 = middlePoint.x+(endPoint.x-middlePoint.x)*process1;
                float endY1 = middlePoint.y+(endPoint.y-middlePoint.y)*process1;
                canvas.drawArc(arcRect,0,sweepAngle,false,strokePaint);
                canvas.drawLine(startPoint.x,startPoint.y,startX1,startY1,strokePaint);
                canvas.drawLine(middlePoint.x,middlePoint.y,endX1,endY1,strokePaint);
                if(sweepAngle == 360){
                    if(progress == 100){
                        progress = 0;
                        sweepAngle = 0;
                        return;
                    }else {
                        progress+=4;
                    }
                }else {
                    sweepAngle+=10;
                }
                invalidate();
                break;
            case 3:
                // 四个圆点轮流高亮
                canvas.drawCircle(centerX - step / 2- step - dotRadius - dotRadius / 2, centerY, dotRadius, fillPaint);
                canvas.drawCircle(centerX - step / 2 - dotRadius / 2, centerY, dotRadius, fillPaint);
                canvas.drawCircle(centerX + step / 2 + dotRadius / 2, centerY, dotRadius, fillPaint);
                canvas.drawCircle(centerX + step / 2 + step + dotRadius + dotRadius / 2, centerY, dotRadius, fillPaint);
                drawDot(canvas);
                // Replaces any queued message so only one delayed redraw is pending at a time.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 500);
                frame++;
                if (frame == 4){
                    frame = 0;
                }
                break;
            default:
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * 初始化各种参数
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Stroke is 5% of the height. The arc square has a side equal to the height, is centred
        // horizontally and is inset by half a stroke so the stroke stays in bounds. With height
        // 200 the stroke is 10 and the inset is 5.
        strokeWidth = (float) (height*0.05);
        strokePaint.setTextSize(strokeWidth);
        strokePaint.setStrokeWidth(strokeWidth);
        arcRect = new RectF(width / 2 - height / 2 + strokeWidth / 2, strokeWidth / 2, width / 2 + height / 2 - strokeWidth / 2, height - strokeWidth / 2);
        centerX = width/2;
        centerY = height/2;
        size = height-strokeWidth;

        startPoint.x = centerX-size/4-size/8;
        // The vertical offsets scale with centerY, not size. With height 200 the check runs from y
        // 93.75 down to 143.75 and then up to 56.25.
        startPoint.y = centerY-centerY/16;
        middlePoint.x = centerX-size/8;
        middlePoint.y = centerY+centerY/4+centerY/8+centerY/16;
        endPoint.x = centerX+size/4+size/8;
        endPoint.y = centerY-centerY/4-centerY/8-centerY/16;

        // The cross spans size/4 either side of the centre; height 200 gives ±47.5.
        crossStart.x = centerX-size/4;
        crossStart.y = centerX+size/4;
        crossEnd.x = centerY-size/4;
        crossEnd.y = centerY+size/4;

        step = width/8;
        dotRadius = step/4;
        int placeHoderSize = width/2;
        // The icon is stretched into the middle half of the height, inset horizontally by half the
        // icon's own width on each side.
        bitmapRect = new RectF(icon.getWidth()/2,height/4,width-icon.getWidth()/2,height/4*3);
        Log.i(tag, "onMeasure: "+width+":"+height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class point {
        float x;
        float y;
    }
}
