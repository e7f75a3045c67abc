/*
 * Overlays either a tracked-object box with corner brackets or a set of face boxes on the camera
 * view. updateRect stores tracking bounds, drawRect only toggles whether they show, and
 * setDrawPosition supplies face rects. onDraw gives the tracked box priority over faces. Every
 * setter that changes what is shown calls postInvalidate, so callers need not be on the UI thread.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.alnovel.objecttracking.ObjectTracking;
import com.ixnono.magicfilter.camera.CameraEngine;

import java.util.List;

import utils.sys.ScreenUtil;

public class TrackingView extends View {
    Canvas canvas;
    int left;
    int top;
    int right;
    int bottom;
    private boolean hasRect;
    private boolean hasFaces;
    private List<Rect> faceRects;
    /**
     * Half the height by which the screen exceeds a 16:9 portrait shape. For a 1080 by 2340 screen
     * this is (2340 - 1920) / 2 = 210; an exactly 16:9 screen gives 0.
     */
    private int letterboxOffset;
    Paint faceBoxPaint;
    private float screenWidth;
    private float screenHeight;
    private boolean isNarrow;
    /**
     * Face mapping has a distinct branch only for 270 and 90, and the default of 270 selects the
     * branch that mirrors both axes.
     */
    private int orientation = 270;
    Paint maskPaint,cornerPaint,fillPaint;

    public TrackingView(Activity context) {
        super(context);
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        isNarrow = screenHeight/screenWidth!=16f/9f;
        letterboxOffset =isNarrow ? (int)((screenHeight-screenWidth*16f/9f)/2):0;
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        // The size and offset are recomputed after adding the status bar height to screenHeight,
        // so the second result replaces the first.
        if(ScreenUtil.hasStatusBar(context)){
            int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
            screenHeight = screenHeight+statusBarHeight;
            Log.i("screenInfo", screenWidth +"  "+screenHeight + "  " +isNarrow+" "+ statusBarHeight);
        }
        isNarrow = screenHeight/screenWidth!=16f/9f;
        letterboxOffset =isNarrow ? (int)((screenHeight-screenWidth*16f/9f)/2):0;
        // 画笔颜色
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.parseColor("#2D3EA1FF"));
        maskPaint.setStyle(Paint.Style.FILL);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#4D0988B3"));
        fillPaint.setStrokeWidth(2);
        fillPaint.setStyle(Paint.Style.FILL);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.parseColor("#148BFB"));
        cornerPaint.setStrokeWidth(4);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);
        faceBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        faceBoxPaint.setColor(Color.parseColor("#00D641"));
        faceBoxPaint.setStrokeWidth(3);
        faceBoxPaint.setStyle(Paint.Style.STROKE);
    }

    public void drawRect(ObjectTracking.TrackingRect rect,boolean state){
        // An all-zero rect means no target. Stored bounds are not touched, so a non-zero rect
        // redraws the last bounds from updateRect.
        if (rect.x == 0 && rect.y == 0 && rect.width == 0 && rect.height == 0) {
            hasRect = false;
        } else {
            Log.d("setDrawPosition", String.format("%d\t%d\t%d\t%d", rect.x, rect.y, rect.width, rect.height));
            hasRect = true;
        }
        postInvalidate();
    }



    /**
     * An all-zero rect hides the box but keeps the old bounds. Otherwise x/y/width/height become
     * left/top/right/bottom in the same units as the rect.
     */
    public void updateRect(ObjectTracking.TrackingRect rect, boolean b) {
        if (rect.x == 0 && rect.y == 0 && rect.width == 0 && rect.height == 0) {
            hasRect = false;
        } else {
            Log.d("setDrawPosition2", String.format("%d\t%d\t%d\t%d", rect.x, rect.y, rect.width, rect.height));
            left = rect.x;
            right = rect.x + rect.width;
            top = rect.y;
            bottom = rect.y + rect.height;
            hasRect = true;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        if (hasRect) {
            // Fills the box, then draws an L-shaped bracket at each corner whose arms are one
            // tenth of the box's width and height. A 200 by 100 box gets 20-pixel horizontal and
            // 10-pixel vertical arms.
            canvas.drawRect(left, top, right, bottom, maskPaint);
            canvas.drawLine(left, top+(bottom-top)/10,left, top, cornerPaint);
            canvas.drawLine(left, top, left+(right-left)/10, top, cornerPaint);
            canvas.drawLine(right, top+(bottom-top)/10,right, top, cornerPaint);
            canvas.drawLine(right, top, right-(right-left)/10, top, cornerPaint);
            canvas.drawLine(left, bottom-(bottom-top)/10,left, bottom, cornerPaint);
            canvas.drawLine(left, bottom, left+(right-left)/10, bottom, cornerPaint);
            canvas.drawLine(right, bottom-(bottom-top)/10,right, bottom, cornerPaint);
            canvas.drawLine(right, bottom, right-(right-left)/10, bottom, cornerPaint);
        } else if (hasFaces) {
            for (Rect face : faceRects) {
                // Each face rect is drawn with its axes swapped: x comes from CameraEngine.d().b
                // minus the face's bottom/top. In the 270 case y is also taken from
                // CameraEngine.d().a minus right/left. The 90 case and the fallback draw the same
                // rect, using the face's left/right unchanged.
                if ((CameraEngine.b != 0) && (orientation == 270)) {
                    canvas.drawRect(
                            CameraEngine.d().b - face.bottom,
                            CameraEngine.d().a - face.right,
                            CameraEngine.d().b - face.top,
                            CameraEngine.d().a - face.left,
                            faceBoxPaint);
                } else if ((CameraEngine.b != 0) && (orientation == 90)) {
                    canvas.drawRect(
                            CameraEngine.d().b - face.bottom,
                            face.left,
                            CameraEngine.d().b - face.top,
                            face.right,
                            faceBoxPaint);
                } else {
                    canvas.drawRect(
                            CameraEngine.d().b - face.bottom,
                            face.left,
                            CameraEngine.d().b - face.top,
                            face.right,
                            faceBoxPaint);
                }
            }
        }
    }


    public void setDrawPosition(List<Rect> faceRects) {
        // Faces are hidden for a null or empty list, or when the first rect has zero top, bottom
        // and left. The list reference itself is kept, so onDraw reads whatever it holds at draw
        // time.
        if (faceRects == null || faceRects.size() < 1 ||
                (faceRects.get(0).top == 0 && faceRects.get(0).bottom == 0 && faceRects.get(0).left == 0 && faceRects.get(0).bottom == 0))
        {
            hasFaces = false;
        } else {
            Log.d("face show", "rect = " + faceRects.indexOf(0));
            this.faceRects = faceRects;
            hasFaces = true;
        }
        postInvalidate();
    }

    /**
     * Does not invalidate, so a new orientation shows at the next redraw.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
