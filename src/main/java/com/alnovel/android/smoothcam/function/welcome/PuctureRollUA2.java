/*
 * Shows a horizontally swipeable set of images that fill the top 85% of the view, with
 * white-highlighted indicator dots below them at 92% of the height. setImages must run before
 * measuring, since onMeasure lays out one dot per bitmap and derives scrollStep and swipeThreshold
 * from the width. onTouchEvent stores the drag offset and, on release, updates currentIndex and
 * direction. onDraw then follows the finger, or moves offset by scrollStep per frame and
 * re-invalidates until drawStatic resets offset to 0.
 */
package com.alnovel.android.smoothcam.function.welcome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 连续滚动效果
 */

public class PuctureRollUA2 extends View {

    /**
     * Decoded pages in display order; null until setImages gets a non-empty list.
     */
    private List<Bitmap> bitmaps;
    private int viewWidth;
    private int viewHeight;
    /**
     * One dot per bitmap, rebuilt by each onMeasure.
     */
    private List<cricle> circles;
    private Paint normalPaint;
    private Paint selectedPaint;

    /**
     * Bounds of the first bitmap, used as the source rect for every page.
     */
    private Rect srcRect;
    private Rect destRect;
    private Context context;


    private Paint borderPaint;

    /**
     * Pixels the settle animation moves per frame; onMeasure sets it to 40 or 80.
     */
    private int scrollStep = 100;
    private String text = "立即体验";

    private int buttonLeft;
    private int buttonTop;
    private int buttonRight;
    private int buttonBottom;

    /**
     * False as initialised, so onTouchEvent skips its edge checks and pages wrap around.
     */
    private boolean bounded = false;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; onDraw then tracks the finger.
     */
    private boolean dragging = false;
    private String logTag = "PuctureRoll";

    private int currentIndex = 0;
    /**
     * A drag longer than one seventh of the width changes page on release.
     */
    private int swipeThreshold;


    private boolean buttonPressed = false;

    /**
     * Neighbour drawn beside currentIndex; set while dragging and reused by the slide-back
     * animation.
     */
    private int nextIndex = 0;

    /**
     * Horizontal shift of the current page: positive when dragged right, negative when dragged
     * left.
     */
    private int offset = 0;
    /**
     * Offset is measured from this point for the whole gesture.
     */
    private int downX = 0;


    private Rollback rollback;

    /**
     * Loads the button text from resources and prepares the paints: grey filled dots, white for
     * the selected dot, and a white outline paint.
     */
    public PuctureRollUA2(Context context, AttributeSet attrs) {

        super(context, attrs);
        text = context.getString(R.string.enter_into);
        Log.i(logTag, "PuctureRoll: " + text);
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(Color.GRAY);
        normalPaint.setStyle(Paint.Style.FILL);
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        this.context = context;

    }

    /**
     * Callback for a touch that starts and ends inside the button bounds; this view passes 0.
     */
    public interface Rollback {
        void onButtonClick(int idex);
    }

    public void refresh() {
        invalidate();
    }


    /**
     * Decodes all resources immediately; a null or empty list is ignored and keeps any earlier
     * images. Call it before the view is measured.
     */
    public void setImages(List<Integer> rids) {
        if (rids == null || rids.size() <= 0)
            return;
        bitmaps = new ArrayList<>();

        for (int rid : rids) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    rid);
            bitmaps.add(bitmap);
        }

        // All pages are drawn through the first image's bounds, so the images are taken to share
        // its size.
        srcRect = new Rect(0, 0, bitmaps.get(0).getWidth(), bitmaps.get(0).getHeight());
    }

    /**
     * Centres the middle dot at viewWidth/2 - radius/2 with dots radius + circle_interval apart.
     * Example: 5 dots, radius 10, interval 60, width 1080 give x = 395, 465, 535, 605, 675.
     */
    private void layoutOddCircles(int radius, int circle_number, int circle_interval) {
        int middle_index = (circle_number - 1) / 2;
        cricle circle;
        for (int i = 0; i < circle_number; i++) {
            circle = new cricle();
            circle.setRadius(radius);
            circle.setCenterY((int) (viewHeight * 0.92));
            if (i - middle_index <= 0) {
                circle.setCenterX(viewWidth / 2 - radius / 2 - (radius + circle_interval) * (middle_index - i));
            } else if (i - middle_index == 1) {
                circle.setCenterX(viewWidth / 2 + radius / 2 + circle_interval);
            } else {
                circle.setCenterX(viewWidth / 2 - radius / 2 + (radius + circle_interval) * (i - middle_index));
            }
            circles.add(circle);
        }
    }

    /**
     * The two middle dots straddle viewWidth/2 with spacing radius + circle_interval. Example: 2
     * dots, radius 10, interval 60, width 1080 give x = 500 and 570.
     */
    private void layoutEvenCircles(int radius, int circle_number, int circle_interval) {
        int middle_index = circle_number / 2;
        int left_start = (middle_index - 1) * (circle_interval + radius) + circle_interval / 2 + radius;
        cricle circle;
        for (int i = 0; i < circle_number; i++) {
            circle = new cricle();
            circle.setRadius(radius);
            circle.setCenterY((int) (viewHeight * 0.92));
            if (i == middle_index) {
                circle.setCenterX(viewWidth / 2 + circle_interval / 2 + radius - radius);
            } else if (i + 1 == middle_index) {
                circle.setCenterX(viewWidth / 2 - circle_interval / 2 - radius);
            } else if (i < middle_index) {
                circle.setCenterX(viewWidth / 2 - left_start + i * (circle_interval + radius));
            } else {
                circle.setCenterX(viewWidth / 2 + circle_interval / 2 + radius - radius + (i - middle_index) * (circle_interval + radius));
            }
            circles.add(circle);
        }
    }

    /**
     * Handles only one step past either end, matching callers that pass currentIndex ± 1: with 3
     * pages, -1 becomes 2 and 3 becomes 0.
     */
    private int wrapIndex(int index)
    {
        if(index < 0)
            return bitmaps.size() - 1;
        else if(index == bitmaps.size())
            return 0;
        else return index;
    }

    /**
     * Only the dot at currentIndex uses selectedPaint; the rest use normalPaint.
     */
    private void drawCircles(Canvas canvas)
    {
        if (circles != null && circles.size() > 0) {
            for (int i = 0; i < circles.size(); i++) {
                canvas.drawCircle(
                        i == currentIndex ? circles.get(i).getCenterX() :
                                circles.get(i).getCenterX(),
                        i == currentIndex ? circles.get(i).getCenterY() : circles.get(i).getCenterY(),
                        i == currentIndex ? circles.get(i).getRadius() : circles.get(i).getRadius(),
                        i == currentIndex ? selectedPaint : normalPaint);
            }
        }

    }

    private void drawPage(Bitmap bitmap, int left_x, Canvas canvas)
    {
        // Page height is limited to 85% of the view, leaving the strip where the dots are drawn.
        destRect = new Rect(left_x, 0, viewWidth + left_x, (int)(viewHeight * 0.85));
        canvas.drawBitmap(bitmap, srcRect, destRect, normalPaint);
    }

    /**
     * Zeroes offset, which ends any animation, then draws the resting page and the dots.
     */
    private void drawStatic(Canvas canvas)
    {
        offset = 0;
        drawPage(bitmaps.get(currentIndex), 0, canvas);
        drawCircles(canvas);
    }


    private boolean isInsideButton(float x, float y)
    {
        // Strict bounds, so touches on the edge do not count.
        return x > buttonLeft && x< buttonRight && y > buttonTop && y < buttonBottom;
    }

    private void checkButtonPress(float x, float y)
    {
        if(isInsideButton(x,y))
            buttonPressed = true;
    }

    // "left" after a swipe to the previous page, "right" after a swipe to the next one
    private String direction = "left";

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // During a drag the current page sits at offset and the neighbour fills the gap on the
        // uncovered side. The dragging branch does not invalidate, so only touch moves redraw it.
        if(dragging)
        {
            if (offset > 0) {
                nextIndex =  wrapIndex(currentIndex - 1);
                drawPage(bitmaps.get(currentIndex), offset, canvas);
                drawPage(bitmaps.get(nextIndex), offset - viewWidth, canvas);
            } else {
                nextIndex = wrapIndex(currentIndex + 1);
                drawPage(bitmaps.get(currentIndex), offset, canvas);
                drawPage(bitmaps.get(nextIndex), offset + viewWidth, canvas);
            }
            drawCircles(canvas);
        }
        else {
            // animate the pages step by step until the offset is used up
            if(direction.equals("left"))
            {
                // currentIndex is already the previous page. A positive offset grows by scrollStep
                // until the incoming page covers the view; e.g. width 720, step 40, release at 200
                // runs to 720, then settles.
                if (offset == 0) {
                    drawStatic(canvas);
                    return;
                }
                if (viewWidth - offset < scrollStep) {
                    drawStatic(canvas);
                    return;
                }
                nextIndex =  wrapIndex(currentIndex + 1);
                offset += scrollStep;
                drawPage(bitmaps.get(currentIndex), offset - viewWidth, canvas);
                drawPage(bitmaps.get(nextIndex), offset, canvas);
                drawCircles(canvas);
            }
            else if(direction.equals("right"))
            {
                if (offset == 0) {
                    drawStatic(canvas);
                    return;
                }
                // Mirror case: negative offset decreasing toward -viewWidth while the new page
                // enters from the right.
                if (viewWidth + offset < scrollStep) {
                    drawStatic(canvas);
                    return;
                }
                nextIndex =  wrapIndex(currentIndex - 1);
                offset -= scrollStep;
                drawPage(bitmaps.get(currentIndex), offset + viewWidth, canvas);
                drawPage(bitmaps.get(nextIndex), offset, canvas);
                drawCircles(canvas);
            }
            else
            {
                // swipe too short: slide back to the current page
                if(offset > 0) {
                    // Less than one step from rest: snap instead of overshooting 0.
                    if (offset < scrollStep) {
                        drawStatic(canvas);
                        return;
                    }
                    offset -= scrollStep;
                    drawPage(bitmaps.get(currentIndex), offset, canvas);
                    drawPage(bitmaps.get(nextIndex), offset - viewWidth, canvas);
                    drawCircles(canvas);
                }
                else {
                    // offset ≤ 0 in this branch, so this catches exactly 0.
                    if (offset >= 0) {
                        drawStatic(canvas);
                        return;
                    }
                    if (offset > -scrollStep) {
                        drawStatic(canvas);
                        return;
                    }
                    offset += scrollStep;
                    drawPage(bitmaps.get(nextIndex), viewWidth + offset, canvas);
                    drawPage(bitmaps.get(currentIndex), offset, canvas);
                    drawCircles(canvas);
                }
            }
            // Keeps the animation going; every branch that reaches drawStatic returns before this.
            invalidate();


        }

    }


    /**
     * Holds one dot's centre and radius, filled by the layout methods.
     */
    public class cricle {
        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        int radius;

        public int getCenterX() {
            return centerX;
        }

        public void setCenterX(int centerX) {
            this.centerX = centerX;
        }

        int centerX;

        public int getCenterY() {
            return centerY;
        }

        public void setCenterY(int centerY) {
            this.centerY = centerY;
        }

        int centerY;

    }

    /**
     * Recomputes width, height, step (40 below 1100 px, else 80), threshold and a new dot list on
     * every pass, so dots are never duplicated. Example: width 720 gives step 40 and threshold
     * 102.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        Log.i(logTag, "onMeasure: " + viewWidth + ":" + viewHeight);
        circles = new ArrayList<>();
        scrollStep = viewWidth < 1100 ? 40 : 80;
        swipeThreshold = viewWidth / 7;
        int circle_radius = 10;

        int circle_interval = 60;
        // bitmaps must be set before this point.
        int totalBitmaps = bitmaps.size();

        if(totalBitmaps % 2 != 0) {
            layoutOddCircles(circle_radius, totalBitmaps, circle_interval);
        }
        else
        {
            layoutEvenCircles(circle_radius, totalBitmaps, circle_interval);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The button hit test runs only on the last page.
                if (currentIndex == bitmaps.size() - 1)
                    checkButtonPress(event.getX(), event.getY());
                dragging = true;


                // Resetting offset here also abandons an unfinished settle animation; currentIndex
                // already holds its target.
                offset = 0;

                downX = (int) event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:// 滑动使用ACTION_MOVE事件
                if (buttonPressed) {

                } else {

                    // Only when bounded is true do these block dragging right on the first page or
                    // left on the last, returning without updating offset.
                    if (bounded) {
                        if (currentIndex == 0 && event.getX() - downX > 0 && offset >= 0) {
                            return true;
                        }
                        if (currentIndex == bitmaps.size() - 1 && event.getX() - downX < 0 && offset <= 0) {
                            return true;
                        }
                    }

                    // Total displacement from the down point, not an increment.
                    offset = (int) event.getX() - downX;
                    invalidate();
                }
                return true;
            // Direction "null" makes onDraw slide the page back to offset 0.
            case MotionEvent.ACTION_CANCEL:
                buttonPressed = false;
                direction = "null";
                dragging = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (buttonPressed) {
                    // The listener fires only if the touch also ends inside the bounds; the page
                    // stays the same.
                    if(isInsideButton(event.getX(), event.getY())) {
                        rollback.onButtonClick(0);
                    }
                    buttonPressed = false;
                    dragging = false;

                } else {

                    // Stays "null" for a short drag, so the page slides back. With width 720 the
                    // threshold is 102: a release at -150 goes to the next page, and one at 80
                    // slides back.
                    direction = "null";
                    if (offset < 0) {

                        if (-offset > swipeThreshold) {
                            currentIndex = wrapIndex(currentIndex + 1);
                            direction = "right";
                        }


                    } else if(offset > 0) {
                        if (offset > swipeThreshold) {

                            currentIndex = wrapIndex(currentIndex - 1);
                            direction = "left";
                        }

                    }
                    dragging = false;
                    invalidate();
                }
                return true;
        }
        // Unhandled actions return false.
        return false;
    }

}
