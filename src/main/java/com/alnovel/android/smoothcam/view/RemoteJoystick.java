/*
 * On-screen joystick centered wherever the finger goes down. onTouch records the press point,
 * follows the finger while pinning the stick within radius of that point, and sets needsUpdate; a
 * thread started in the constructor polls that flag every 2 ms and passes the stick's offset from
 * the press point to the JoystickEvent listener, so the listener runs on that thread, not the UI
 * thread. onDraw shows a knob at the press point and, while moving, a line to the stick; detaching
 * from the window stops the thread.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import utils.sys.DensityUtil;

/**
 * @Description 自定义遥感控制view
 */

public class RemoteJoystick extends View implements Runnable, View.OnTouchListener {
    private Paint paint;
    private Context context;
    /**
     * Set by each touch and by the constructor, cleared by the polling thread before it reports;
     * volatile so that thread sees each change.
     */
    private volatile boolean needsUpdate = false;//布尔值，判断状态有没有被更新
    private float x = 0;
    private float y = 0;
    JoystickEvent listener = null;
    private Thread thread;
    private volatile boolean running;//线程是否运行
    private int startX = 0;
    private int startY = 0;
    private int radius = 0;
    /**
     * 3 after a press, 2 while moving, 1 after release; drawJoystick draws nothing for any value
     * other than 2 or 3.
     */
    private int state;
    private int outputX;
    private int outputY;

    public RemoteJoystick(Context context) {
        super(context);
        setKeepScreenOn(true);
        this.context = context;
        setFocusable(true);//确保用户可以点击某个view，使之获得焦点。即完成点击屏幕的功能。
        setFocusableInTouchMode(true);//确保可以使用触摸屏来执行相应的操作。
        thread = new Thread(this);
        running = true;
        needsUpdate = true;
        thread.start();
        setOnTouchListener(this);
        initPaint();
    }

    public RemoteJoystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeepScreenOn(true);
        this.context = context;
        setFocusable(true);//确保用户可以点击某个view，使之获得焦点。即完成点击屏幕的功能。
        setFocusableInTouchMode(true);//确保可以使用触摸屏来执行相应的操作。
        thread = new Thread(this);
        running = true;
        needsUpdate = true;
        thread.start();
        setOnTouchListener(this);
        initPaint();
    }

    private void initPaint() {
        // Largest stick distance from the press point, in pixels.
        radius  = DensityUtil.dip2px(context, 135);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Translucent fill for the knob; the stroke width applies to the line drawn while moving.
        paint.setColor(Color.parseColor("#66fafafa"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 2));
    }

    /**
     * Draws a 20 dp knob at the given point, which onDraw passes as the press point, adding the
     * line to the stick only in state 2.
     */
    private void drawJoystick(Canvas canvas, float x, float y, int state) {
        if (state == 2) {
            canvas.drawLine(startX, startY, this.x, this.y, paint);
        } else if (state != 3) {
            return;
        }
        canvas.drawCircle(x, y, DensityUtil.dip2px(context, 20f), paint);
    }


    /**
     * 计算角度
     */
    public double computeAngle(float pressX, float pressY, float touchX, float touchY) {
        // acos of the x distance over the full distance gives 0 to pi, and the sign flips when the
        // touch is above the press, so positive angles point down as screen y does. E.g. press
        // (0,0) and touch (0,-10) give pi/2, flipped to -pi/2; equal points give NaN.
        float value = (float) Math.acos(
                (touchX - pressX) / (float) (Math.sqrt(Math.pow((touchX - pressX), 2) + Math.pow((pressY - touchY), 2))));

        return touchY < pressY ? -value : value;

    }

    /**
     * 将触点位置限制在遥感范围内
     */
    public void setStickPosition(float pressX, float pressY, float radius, double angle) {
        // Places the stick on the circle at that angle; radius 100 and angle -pi/2 from (0,0) give
        // (0,-100).
        x = pressX + (float) (radius * Math.cos(angle));
        y = pressY + (float) (radius * Math.sin(angle));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawJoystick(canvas, startX, startY, state);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {//触摸触发事件
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            startX = (int) event.getX();
            x = startX;
            startY = (int) event.getY();
            y = startY;
            state = 3;
            invalidate();
        }else if (event.getAction() == MotionEvent.ACTION_MOVE){
            double distance = Math.sqrt(Math.pow(startX - (int) event.getX(), 2) + Math.pow(startY - (int) event.getY(), 2));
            // At or beyond the radius the stick is pinned to the rim in the finger's direction;
            // inside it follows the finger.
            if (distance >= radius) {
                double dis = computeAngle(startX, startY, event.getX(), event.getY());
                setStickPosition(startX, startY, radius, dis);
            } else {
                x = (int) event.getX();
                y = (int) event.getY();
            }
            state = 2;
            invalidate();
        }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){ //当我们放开控件，则又执行这里
            // Zeroing both points makes the next report (0, 0).
            x = startX = 0;
            y = startY = 0;
            state = 1;
            invalidate();
        }
        needsUpdate=true;//将状态更新
        return true;
    }

    @Override
    public void run() {
        while (running) {
            if (needsUpdate) {//当需要更新状态时才进入
                needsUpdate = false;//更新状态
                if (listener != null) {
                    float d = (float) Math.sqrt(Math.pow(startX - x, 2) + Math.pow(startY - y, 2));//计算出手指的移动距离
                    float a = (float) computeAngle(startX, startY, x, y);
                    // After release the distance is zero and computeAngle returns NaN, so the
                    // angle is forced to 0 to keep the output at (0, 0).
                    if (d < .1f) a = 0.0f;
                    // Output is the offset from the press point in pixels, never longer than
                    // radius, with y growing downward.
                    outputX = (int) (d * Math.cos(a));
                    outputY = (int) (d * Math.sin(a));
                    listener.onJoystickMoved(outputX, outputY);//把移动后的x和y值传出去
                }
            }
            try {
                // The sleep keeps the loop from spinning; an interrupt is ignored and polling
                // continues while running is true.
                Thread.sleep(2);
            } catch (Exception e){

            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the polling thread with the screen.
        running = false;
    }

    public void setJoystickEvent(JoystickEvent listener){
        this.listener = listener;
    }

    /**
     * Base listener with an empty callback; override onJoystickMoved to receive offsets.
     */
    public static class JoystickEvent{
        public void onJoystickMoved(int x, int y){

        }
    }
}
