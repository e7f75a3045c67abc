/*
 * Positions and draws a focus frame bitmap and a light bitmap joined by two guide lines, and feeds
 * a drag offset to CameraEngine. setFocusPoint centers the frame on a tap and puts the light
 * either to its right, sliding vertically, or below it, sliding horizontally. adjustZoom turns a
 * drag distance into a clamped zoomOffset and calls updateFocus, which rebuilds the same geometry
 * and, while visible, sends a step to CameraEngine.a and posts a BeautyEvent. saveZoomOffset
 * commits the offset so the next drag and the next setFocusPoint start from it, and resetOffset
 * clears it; every y coordinate is shifted by the letterboxOffset computed once in computeSize.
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
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.ixnono.magicfilter.camera.CameraEngine;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class FocusView extends View {

    /**
     * Pixel space kept between the frame bitmap's edge and the light bitmap.
     */
    private int gap = 8;
    private Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.icon_duijiaokuang);
    private Bitmap lightBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.icon_baoguang);
    /**
     * 允许的偏移距离
     */
    private int iconSpan = (frameBitmap.getWidth() + lightBitmap.getWidth()) / 2;
    private int lightWidth = lightBitmap.getWidth();
    private int frameWidth = frameBitmap.getWidth();
    private Paint paint;
    /**
     * Refreshed from CameraEngine.h() on each updateFocus and used to scale zoomOffset into the
     * step sent to the camera.
     */
    private int cameraScale;
    /**
     * Offset of the light along its track for the current drag, kept within plus or minus iconSpan
     * by adjustZoom.
     */
    private int zoomOffset;
    /**
     * Offset committed by saveZoomOffset; adjustZoom adds each new drag to it and setFocusPoint
     * places the light with it, so successive drags accumulate.
     */
    private int savedZoomOffset;
    private float screenWidth;
    private float screenHeight;
    private int frameTopY;
    private int lightTopY;
    private int frameX;
    private int frameY;
    private int lightX;
    private int lightY;
    private float focusX;
    private float focusY;
    /**
     * Last direction passed to adjustZoom; updateFocus adds six times it to the step sent to the
     * camera.
     */
    private int rotationStep;
    //光圈中心线坐标
    private int firstLineStartX;
    private int firstLineStartY;
    private int firstLineEndX;
    private int firstLineEndY;
    //臂中心线坐标
    private int secondLineStartX;
    private int secondLineStartY;
    private int secondLineEndX;
    private int secondLineEndY;
    /**
     * When true, onDraw draws only the two bitmaps; setFocusPoint, updateFocus and startFadeTimer
     * all set it back to false.
     */
    private boolean linesHidden;
    private boolean letterboxed;
    /**
     * Vertical shift added to y coordinates so the drawing lines up with a 16:9 area centered in a
     * taller screen.
     */
    private int letterboxOffset;
    private Context context;

    public FocusView(Activity activity) {
        super(activity);
        this.context = activity;
        computeSize(activity);
        // Hide initially.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the screen size, derives the letterbox shift, places the frame centered on screen with
     * the light just to its right before any tap, and builds the yellow stroke paint used for both
     * bitmaps and lines. Any exception ends setup silently, leaving the remaining fields at their
     * defaults.
     */
    private void computeSize(Activity activity) {
        try {
            screenWidth = ScreenUtil.getScreenWidth();
            screenHeight = ScreenUtil.getScreenHeight();
            // 修正屏幕高度
            if (ScreenUtil.hasNavigationBar(activity)) {
                int i = ScreenUtil.getNavigationBarHeight(context);
                int i1 = (int) (screenHeight % 10);
                if (i1 != 0) {
                    screenHeight += i;
                }
                Log.i("screenInfo", screenWidth + "  " + screenHeight + "  " + letterboxed + " " + i);
            }
            letterboxed = screenHeight / screenWidth != 16/9f;

            if (letterboxed) {
                // Example: 1080 wide and 2340 high gives 1080 * 16 / 9 = 1920, so the shift is
                // (2340 - 1920) / 2 = 210 px.
                letterboxOffset = (int) ((screenHeight - screenWidth * 16 / 9) / 2);
            }
            frameTopY = (int) ((screenHeight - frameBitmap.getHeight()) / 2);
            lightTopY = (int) ((screenHeight - lightBitmap.getHeight()) / 2);
            frameX = (int) ((screenWidth - frameBitmap.getWidth()) / 2);
            // The light starts right at the frame's right edge, without the gap that setFocusPoint
            // adds.
            lightX = (int) ((screenWidth + frameBitmap.getWidth()) / 2);
            frameY = frameTopY + letterboxOffset;
            lightY = lightTopY + letterboxOffset;

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#ffff00"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtil.dip2px(context, 1.9f));
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the committed offset so the next setFocusPoint puts the light at the middle of its
     * track and the next drag starts from zero.
     */
    public void resetOffset() {
        savedZoomOffset = 0;
    }

    /**
     * Set the location of the views.
     *
     * @param focusX X coordinate in screen.
     * @param focusY Y coordinate in screen.
     */
    public void setFocusPoint(float focusX, float focusY, boolean right) {
        setAlpha(1f);
        linesHidden = false;
        this.focusX = focusX;
        this.focusY = focusY;
        // Frame is centered on the tap; only y gets letterboxOffset.
        frameX = (int) (this.focusX - frameBitmap.getWidth() / 2);
        frameY = (int) (this.focusY - frameBitmap.getHeight() / 2) + letterboxOffset;
        Log.i("screenInfo", focusY + "  " + frameBitmap.getHeight() + "  " + letterboxOffset);
        // With right true the light sits gap pixels right of the frame and moves down by
        // savedZoomOffset; otherwise it sits gap pixels below the frame and moves left by
        // savedZoomOffset.
        if (right) {
            lightX = (int) (this.focusX + frameBitmap.getWidth() / 2) + gap;
            lightY = (int) (this.focusY - lightBitmap.getHeight() / 2) + savedZoomOffset + letterboxOffset;

            // Both guide lines lie on one vertical through the light's center, running from
            // lightWidth/2 above the frame to lightWidth/2 past frameY + frameWidth, with a 2 px
            // break around the light. Each inner end is clamped to its outer end, so a light
            // pushed past the track leaves that line zero length; e.g. frameY 100 and lightWidth
            // 40 give a start of 80, and lightY 70 gives 68, which clamps to 80.
            secondLineEndX = firstLineEndX = secondLineStartX = firstLineStartX = lightX + lightWidth / 2;
            firstLineStartY = frameY - lightWidth / 2;
            firstLineEndY = lightY - 2 < frameY - lightWidth / 2 ? frameY - lightWidth / 2 : lightY - 2;
            secondLineStartY = lightY + lightWidth + 2 > frameY + frameWidth + lightWidth / 2
                    ? frameY + frameWidth + lightWidth / 2 : lightY + lightWidth + 2;
            secondLineEndY = this.frameY + this.frameWidth + this.lightWidth / 2;
        } else {
            lightX = (int) (this.focusX - lightBitmap.getWidth() / 2) - savedZoomOffset;
            lightY = (int) (this.focusY + frameBitmap.getHeight() / 2) + gap + letterboxOffset;

            // Mirror of the right case on a horizontal through the light's center below the frame:
            // the first line runs from right of the frame toward the light, the second from left
            // of the light to left of the frame, each clamped the same way.
            secondLineEndY = secondLineStartY = firstLineEndY = firstLineStartY = lightY + lightWidth / 2;
            firstLineStartX = frameX + frameWidth + lightWidth / 2;
            firstLineEndX = lightX + lightWidth + 2 > frameX + frameWidth + lightWidth / 2
                    ? frameX + frameWidth + lightWidth / 2 : lightX + lightWidth + 2;
            secondLineStartX = lightX - 2 < frameX - lightWidth / 2 ? frameX - lightWidth / 2 : lightX - 2;
            secondLineEndX = frameX - lightWidth / 2;
        }
        invalidate();
    }

    /**
     * 滑动调节首部位置
     *
     * @param focusRight 焦臂是否在框右侧
     * @param direction   方向
     */
    public void adjustZoom(int screenWidth, boolean focusRight, int direction) {
        // Example with iconSpan 60 and nothing saved: a screenWidth of 800 gives 80, clamped to
        // 60; with focusRight false it becomes -80, clamped to -60. The result is not committed
        // until saveZoomOffset.
        if (focusRight) {
            this.zoomOffset = screenWidth / 10 + savedZoomOffset > iconSpan ? iconSpan :
                    screenWidth / 10 + savedZoomOffset < -iconSpan ? -iconSpan : screenWidth / 10 + savedZoomOffset;
        } else {
            this.zoomOffset = -screenWidth / 10 + savedZoomOffset > iconSpan ? iconSpan :
                    -screenWidth / 10 + savedZoomOffset < -iconSpan ? -iconSpan : -screenWidth / 10 + savedZoomOffset;
        }
        this.rotationStep = direction;
        updateFocus(focusRight);
    }

    /**
     * @param focusRight 焦臂是否在框右侧
     */
    public void updateFocus(boolean focusRight) {

        setAlpha(1f);
        linesHidden = false;
        // Read fresh on every call, before the step is computed.
        cameraScale = CameraEngine.h();
        // Same geometry as setFocusPoint, but with the live zoomOffset in place of
        // savedZoomOffset, so the light follows the drag before it is committed.
        frameX = (int) (this.focusX - frameBitmap.getWidth() / 2);
        frameY = (int) (this.focusY - frameBitmap.getHeight() / 2) + letterboxOffset;
        if (focusRight) {
            lightX = (int) (this.focusX + frameBitmap.getWidth() / 2) + gap;
            lightY = (int) (this.focusY - lightBitmap.getHeight() / 2) + zoomOffset + letterboxOffset;
            firstLineEndX = secondLineStartX = secondLineEndX = firstLineStartX = lightX + lightWidth / 2;
            firstLineStartY = frameY - lightWidth / 2;
            firstLineEndY = lightY - 2 < frameY - lightWidth / 2 ? frameY - lightWidth / 2 : lightY - 2;
            secondLineStartY = lightY + lightWidth + 2 > frameY + frameWidth + lightWidth / 2
                    ? frameY + frameWidth + lightWidth / 2 : lightY + lightWidth + 2;
            secondLineEndY = this.frameY + this.frameWidth + this.lightWidth / 2;
        } else {
            lightX = (int) (this.focusX - lightBitmap.getWidth() / 2) - zoomOffset;
            lightY = (int) (this.focusY + frameBitmap.getHeight() / 2) + gap + letterboxOffset;

            secondLineEndY = secondLineStartY = firstLineEndY = firstLineStartY = lightY + lightWidth / 2;
            firstLineStartX = frameX + frameWidth + lightWidth / 2;
            firstLineEndX = lightX + lightWidth + 2 > frameX + frameWidth + lightWidth / 2
                    ? frameX + frameWidth + lightWidth / 2 : lightX + lightWidth + 2;
            secondLineStartX = lightX - 2 < frameX - lightWidth / 2 ? frameX - lightWidth / 2 : lightX - 2;
            secondLineEndX = frameX - lightWidth / 2;
        }
        // Integer math: zoomOffset 30, cameraScale 10 and iconSpan 60 give -300 / 60 = -5, and
        // direction 1 adds 6, so 1 is passed to CameraEngine.a. An offset of iconSpan maps to
        // -cameraScale.
        int stepSize = -zoomOffset * cameraScale / iconSpan;
        int angleShift = rotationStep * 6;
        // While hidden the geometry still updates, but nothing reaches the camera or the event bus
        // and no redraw is requested; postInvalidate may be called from any thread.
        if (getVisibility() == VISIBLE) {
            CameraEngine.a(stepSize + angleShift);
            EventBus.getDefault().post(new BeautyEvent(3, stepSize));
            postInvalidate();
        }
    }

    /**
     * Commits the live offset so the next adjustZoom and setFocusPoint build on it.
     */
    public void saveZoomOffset() {
        savedZoomOffset = zoomOffset;
    }

    /**
     * Dims the view to 40% opacity, redraws it, and passes a 4800 ms delay with the value 1 to
     * RxTimerUtil.startDelay.
     */
    public void startFadeTimer() {
        setAlpha(.4f);
        linesHidden = false;
        invalidate();
        RxTimerUtil.startDelay(4800L, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(frameBitmap, frameX, frameY, paint);
        canvas.drawBitmap(lightBitmap, lightX, lightY, paint);
        //未隐藏时绘制焦臂、光圈连接线
        if (!linesHidden) {
            canvas.drawLine(firstLineStartX, firstLineStartY, firstLineEndX, firstLineEndY, paint);
            canvas.drawLine(secondLineStartX, secondLineStartY, secondLineEndX, secondLineEndY, paint);
        }
    }
}
