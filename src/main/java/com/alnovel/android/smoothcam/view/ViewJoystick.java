/*
 * Draws a circular joystick on a SurfaceView and reports the knob's offset from the centre to an
 * optional listener. Touch events move the knob, clamp it to the rim of the base circle and set
 * needsRedraw. A render thread started in surfaceCreated polls that flag, repaints, and calls
 * listener.onMove with the distance and an angle in radians. surfaceCreated sizes the joystick
 * from the view width before starting the thread, and surfaceDestroyed stops and joins it.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ViewJoystick extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Set by touch handling and surfaceCreated, and cleared by the render loop; volatile so the
     * render thread sees each change.
     */
    private volatile boolean needsRedraw = false;
    private Thread thread;
    private volatile boolean running;
    private SurfaceHolder holder;
    private Canvas canvas;
    private Paint paint;
    private int centerX = 100;
    private int centerY = 100;
    private int baseRadius = 50;
    private float knobX = centerX;
    private float knobY = centerX;
    private float knobRadius = 20;
    /**
     * Invoked from the render thread, not the UI thread.
     */
    JoystickEvent listener = null;

    public ViewJoystick(Context context) {
        super(context);
        Log.v("Himi", "MySurfaceView");
        setKeepScreenOn(true);
        holder = getHolder();
        holder.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }


    public ViewJoystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.v("Himi", "MySurfaceView");
        setKeepScreenOn(true);
        holder = getHolder();
        holder.addCallback(this);

        paint = new Paint();
        paint.setAntiAlias(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public ViewJoystick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.v("Himi", "MySurfaceView");
        setKeepScreenOn(true);
        holder = getHolder();
        holder.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Returns the direction of (x1,y1) from (x0,y0) with y growing downward: acos of the x share
     * of the distance gives 0..π, negated when the point is above. Example: (100,100) to (100,150)
     * gives deltaX 0, dist 50, acos(0)=π/2, kept positive. Equal points give 0/0 and a NaN angle.
     */
    public double computeAngle(float x0, float y0, float x1, float y1) {
        float deltaX, deltaY;
        deltaX = x1 - x0;
        deltaY = y0 - y1;
        float dist = (float) Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
        float heading = (float) Math.acos(deltaX / dist);
        if (y1 < y0) {
            heading = -heading;
        }
        return heading;

    }

    /**
     * Paints the base circle, then the knob over it; the finally block posts the canvas whenever
     * lockCanvas returned one, even if drawing threw.
     */
    public void drawJoystick() {
        try {
            canvas = holder.lockCanvas();//锁定画布
            canvas.drawColor(Color.WHITE);
            paint.setColor(0xff607d8b);
            canvas.drawCircle(centerX, centerY, baseRadius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(knobX, knobY, knobRadius, paint);

        } catch (Exception t) {
            t.printStackTrace();
        } finally {
            try {
                if (canvas != null)//更新屏幕显示内容
                    holder.unlockCanvasAndPost(canvas);
            } catch (Exception t) {

            }
        }
    }

    /**
     * The +sin term matches computeAngle's downward y, so angle π/2 puts the knob directly below
     * the centre.
     */
    public void moveKnob(float centerX, float centerY, float baseRadius, double angle) {
        knobX = centerX + (float) (baseRadius * Math.cos(angle));
        knobY = centerY + (float) (baseRadius * Math.sin(angle));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.i("xandy", String.valueOf(event.getX() + "  " + event.getY()));
            // Touches at or beyond baseRadius are projected onto the rim along their direction;
            // closer touches move the knob to the finger, truncated to whole pixels.
            if (Math.sqrt(Math.pow((centerX - (int) event.getX()), 2)
                    + Math.pow((centerY - (int) event.getY()), 2)) >= baseRadius) {
                double angle = computeAngle((float) centerX, (float) centerY, event.getX(), event.getY());
                moveKnob((float) centerX, (float) centerY, (float) baseRadius, angle);
            } else {
                knobX = (int) event.getX();
                knobY = (int) event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            knobX = centerX;
            knobY = centerY;
        }
        needsRedraw = true;
        return true;
    }

    /**
     * No-op default; callers override onMove and pass the instance to setJoystickEvent.
     */
    public static class JoystickEvent {
        public void onMove(float distance, float angle) {
        }
    }

    @Override
    public void run() {
        while (running) {
            // Clearing the flag before drawing means a touch arriving mid-frame sets it again and
            // gets its own frame.
            if (needsRedraw) {//线程循环
                needsRedraw = false;
                drawJoystick();
                if (listener != null) {
                    float distance = (float) Math.sqrt((centerX - knobX) * (centerX - knobX) + (centerY - knobY) * (centerY - knobY));
                    float angle = (float) computeAngle((float) centerX, (float) centerY, knobX, knobY);
                    // At the centre computeAngle divides zero by zero, so the angle is forced to 0
                    // within 0.1 pixels.
                    if (distance < 0.1) angle = 0;
                    listener.onMove(distance, angle);//弧度
                }
            }
            try {
                // Polls the flag every 2 ms instead of blocking on a signal.
                Thread.sleep(2);//2ms
            } catch (Exception ex) {
            }
        }
    }

    public void setJoystickEvent(JoystickEvent e) {
        listener = e;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // keep the view square, using the width for both dimensions
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Half the width serves as both centre coordinates and the radius, so a 400-pixel view
        // gives centre (200,200) and radius 200.
        centerX = centerY = (getWidth()) / 2;
        baseRadius = (centerX < centerY) ? centerX : centerY;
        knobX = centerX;
        knobY = centerY;
        knobRadius = 80;
        // Fields are set before start so the new thread sees them, and needsRedraw forces the
        // first frame.
        thread = new Thread(this);
        running = true;
        needsRedraw = true;
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v("Himi", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The render loop exits at its next check of running; wait for it to finish.
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Log.v("Himi", "surfaceDestroyed");
    }
}
