/*
 * Shows a horizontally swipeable set of full-view images with indicator dots, plus a tappable text
 * button on the last image that reports to a Rollback listener. setImages must run before the
 * first measure pass, because onMeasure reads the bitmap count to lay out the dots; onMeasure also
 * fixes viewWidth, scrollStep and swipeThreshold. onTouchEvent records the drag offset and, on
 * release, decides whether currentIndex moves and sets direction. onDraw then either follows the
 * finger or moves offset by scrollStep each frame, re-invalidating until drawStatic resets offset
 * to 0. The button's bounds are written when it is drawn and read back by the touch handler.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * 连续滑动效果
 */

public class PuctureRoll extends View {

    /**
     * Decoded pages in display order; null until setImages receives a non-empty list.
     */
    private List<Bitmap> bitmaps;
    private int viewWidth;
    private int viewHeight;
    /**
     * One dot per bitmap, in the same index order; replaced by a fresh list on every onMeasure.
     */
    private List<cricle> circles;
    private Paint normalPaint;
    private Paint selectedPaint;

    /**
     * Bounds of the first bitmap, applied to every page in drawPage.
     */
    private Rect srcRect;
    private Rect destRect;
    private Context context;


    private Paint borderPaint;

    /**
     * True draws the dots and puts the button near the bottom; false draws no dots and puts the
     * button at the top right.
     */
    private boolean hasPoint = true;
    /**
     * Pixels the settle animation moves per frame; onMeasure replaces it with 60 or 150 depending
     * on the width.
     */
    private int scrollStep = 100;
    private String text = "立即体验";

    /**
     * Written each time a button is drawn and read by isInsideButton; all 0 before that, so no
     * touch can fall inside.
     */
    private int buttonLeft;
    private int buttonTop;
    private int buttonRight;
    private int buttonBottom;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw then follows the finger
     * instead of animating.
     */
    private boolean dragging = false;
    private String logTag = "PuctureRoll";

    private int currentIndex = 0;
    /**
     * Minimum drag distance, one seventh of the width, for a release to change page.
     */
    private int swipeThreshold;


    /**
     * Set when a touch starts inside the button; moves are then ignored so the page does not drag.
     */
    private boolean buttonPressed = false;

    /**
     * Neighbour drawn beside the current page; set while dragging and reused later by the
     * slide-back animation.
     */
    private int nextIndex = 0;

    /**
     * Horizontal shift of the current page: positive when dragged right, negative when dragged
     * left.
     */
    private int offset = 0;
    /**
     * Offset is always measured from this down point, not from the previous move.
     */
    private int downX = 0;



    private PuctureRoll.Rollback rollback;

    /**
     * Loads the button text from resources, then sets up three paints: filled grey for ordinary
     * dots, filled accent colour for the selected dot and the button text, and an accent outline
     * for the button border.
     */
    public PuctureRoll(Context context, AttributeSet attrs) {

        super(context, attrs);
        text = context.getString(R.string.enter_into);

        Log.i(logTag, "PuctureRoll: " + text);
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(Color.GRAY);
        normalPaint.setStyle(Paint.Style.FILL);
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Style.iconTintColor);
        selectedPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(Style.iconTintColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        this.context = context;

    }


    public void setRollback(PuctureRoll.Rollback rollback)
    {
        this.rollback = rollback;
    }

    /**
     * Notified when a touch starts and ends inside the button; this view always passes 0.
     */
    public interface Rollback{
        void onButtonClick(int idex);
    }

    /**
     * 控制当前位刷新
     */
    public void refresh() {
        invalidate();
    }


    /**
     * Decodes every resource at once. A null or empty list is ignored and leaves any earlier
     * images in place.
     */
    public void setImages(List<Integer> rids) {
        if (rids == null || rids.size() <= 0)
            return;
        bitmaps = new ArrayList<>();

        for(int rid : rids)
        {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    rid );
            bitmaps.add(bitmap);
        }

        // Every page is drawn through this first image's bounds, so all images are taken to share
        // its size.
        srcRect = new Rect(0, 0, bitmaps.get(0).getWidth(), bitmaps.get(0).getHeight());
    }

    /**
     * Centres the middle dot at viewWidth/2 - radius/2 and spaces the dots radius +
     * circle_interval apart. Example: 3 dots, radius 10, interval 60, width 1080 give x = 465, 535
     * and 605, all at 92% of the height.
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
     * For an even count the two middle dots straddle viewWidth/2, and every dot is radius +
     * circle_interval from the next. Example: 4 dots, radius 10, interval 60, width 1080 give
     * left_start 110 and x = 430, 500, 570, 640.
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
     * Wraps only one step past either end, which is enough because callers pass currentIndex ± 1.
     * With 4 pages, -1 maps to 3 and 4 maps to 0.
     */
    private int wrapIndex(int index)
    {
        if(index < 0)
            return bitmaps.size() - 1;
        else if(index == bitmaps.size())
            return 0;
        else return index;
    }
    private int measureTextWidth( String text, Paint paint)
    {
        return (int)paint.measureText(text);
    }

    /**
     * The dot at currentIndex gets selectedPaint and every other dot gets normalPaint; position
     * and radius come unchanged from the layout.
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

    /**
     * Stretches the source rect over a full-view rectangle shifted by left_x, so -viewWidth places
     * the page just off the left edge and viewWidth just off the right.
     */
    private void drawPage(Bitmap bitmap, int left_x, Canvas canvas)
    {
        destRect = new Rect(left_x, 0, viewWidth + left_x, viewHeight);

        canvas.drawBitmap(bitmap, srcRect, destRect, normalPaint);
    }

    /**
     * Ends any animation by zeroing offset, then draws the resting page and its dots. On the last
     * page it also draws the button, placed according to hasPoint.
     */
    private void drawStatic(Canvas canvas)
    {
        offset = 0;
        drawPage(bitmaps.get(currentIndex), 0, canvas);
        if(hasPoint)
            drawCircles(canvas);
        if(currentIndex == bitmaps.size() - 1) {
            if (hasPoint)
                 drawBottomButton(canvas);
            else
                drawTopButton(canvas);
        }
    }

    /**
     * With width 1080, textSize is 90 and the font is 45. The box is about the text width plus 40
     * wide, centred at five sixths of the width, and runs from 5% of the height down 90 px. The
     * text is then re-measured without padding so it can be centred, with its baseline 0.7 of
     * textSize below the top.
     */
    private void drawTopButton(Canvas canvas)
    {
        int textSize = viewWidth / 12;

        double fButtonTextSizeRatio = 0.5;
        borderPaint.setTextSize((int)(fButtonTextSizeRatio * textSize));
        selectedPaint.setTextSize((int)(fButtonTextSizeRatio * textSize));
        int lineThinkness = 2;
        borderPaint.setStrokeWidth(lineThinkness);

        int textWidth = measureTextWidth(text, borderPaint);
        int margin = 10;
        textWidth = 20 + textWidth;


        buttonLeft = viewWidth * 5 / 6 - textWidth / 2 - margin;
        buttonTop = (int) (viewHeight * 0.05);
        buttonRight = viewWidth * 5 / 6 + textWidth / 2 + margin;
        buttonBottom = (int)(viewHeight * 0.05 ) + textSize;
        textWidth = measureTextWidth( text, borderPaint);
        RectF rectF = new RectF(buttonLeft, buttonTop, buttonRight, buttonBottom);
        canvas.drawRoundRect(rectF, 10, 10, borderPaint);
        canvas.drawText(text, viewWidth * 5 / 6 - textWidth / 2,
                (float) (viewHeight * 0.05 + 0.7 * textSize), selectedPaint);
    }

    /**
     * Lays out like the top button but uses a larger font (63 for width 1080). It is centred
     * horizontally, its top sits at 80% of the height, and the baseline is 0.8 of textSize below
     * that.
     */
    private void drawBottomButton(Canvas canvas)
    {
        Log.i(logTag, "drawbutton: ");
        int textSize = viewWidth / 12;

        double fButtonTextSizeRatio = 0.7;
        borderPaint.setTextSize((int)(fButtonTextSizeRatio * textSize));
        selectedPaint.setTextSize((int)(fButtonTextSizeRatio * textSize));
        int lineThinkness = 2;
        borderPaint.setStrokeWidth(lineThinkness);

        int textWidth = measureTextWidth(text, borderPaint);
        int margin = 10;
        textWidth = 20 + textWidth;


        buttonLeft = viewWidth / 2 - textWidth / 2 - margin;
        buttonTop = (int) (viewHeight * 0.8);
        buttonRight = viewWidth / 2 + textWidth / 2 + margin;
        buttonBottom = (int)(viewHeight * 0.8 ) + textSize;
        textWidth = measureTextWidth( text, borderPaint);
        RectF rectF = new RectF(buttonLeft, buttonTop, buttonRight, buttonBottom);
        canvas.drawRoundRect(rectF, 10, 10, borderPaint);
        canvas.drawText(text, viewWidth / 2 - textWidth / 2,
                (float) (viewHeight * 0.8 + 0.8 * textSize), selectedPaint);
    }

    /**
     * The comparisons are strict, so a touch exactly on the border misses.
     */
    private boolean isInsideButton(float x, float y)
    {
        return x > buttonLeft && x< buttonRight && y > buttonTop && y < buttonBottom;
    }

    /**
     * Only sets the flag; ACTION_UP and ACTION_CANCEL clear it.
     */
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
        // While the finger is down, the current page is drawn at offset with the neighbour on the
        // side it is being pulled from. No invalidate is issued here, so redraws come only from
        // touch moves.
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
            if(hasPoint)
                drawCircles(canvas);
        }
        else {
            // animate the pages step by step until the offset is used up
            if(direction.equals("left"))
            {
                // On this path currentIndex already holds the previous page and offset is
                // positive, growing until the new page fills the view. Example: width 1080, step
                // 60, release at 300 gives 360, 420, … 1080, then drawStatic.
                if (offset == 0) {
                    drawStatic(canvas);
                    return;
                }
                if (viewWidth - offset < scrollStep) {
                    drawStatic(canvas);
                    return;
                }
                // nextIndex here is the page being left, drawn to the right of the incoming one.
                nextIndex =  wrapIndex(currentIndex + 1);
                offset += scrollStep;
                drawPage(bitmaps.get(currentIndex), offset - viewWidth, canvas);
                drawPage(bitmaps.get(nextIndex), offset, canvas);
                if(hasPoint)
                    drawCircles(canvas);
            }
            else if(direction.equals("right"))
            {
                // Mirror of the left case: offset is negative and falls toward -viewWidth while
                // the new page enters from the right. A release at -300 steps down to -1080, then
                // settles.
                if (offset == 0) {
                    drawStatic(canvas);
                    return;
                }
                if (viewWidth + offset < scrollStep) {
                    drawStatic(canvas);
                    return;
                }
                nextIndex =  wrapIndex(currentIndex - 1);
                offset -= scrollStep;
                drawPage(bitmaps.get(currentIndex), offset + viewWidth, canvas);
                drawPage(bitmaps.get(nextIndex), offset, canvas);
                if(hasPoint)
                    drawCircles(canvas);
            }
            else
            {
                // swipe too short: slide back to the current page
                if(offset > 0) {
                    // With less than one step left, the page snaps to rest rather than
                    // overshooting past 0.
                    if (offset < scrollStep) {
                        drawStatic(canvas);
                        return;
                    }
                    offset -= scrollStep;
                    drawPage(bitmaps.get(currentIndex), offset, canvas);
                    // nextIndex still holds the neighbour chosen during the drag.
                    drawPage(bitmaps.get(nextIndex), offset - viewWidth, canvas);
                    if(hasPoint)
                        drawCircles(canvas);
                }
                else {
                    // In this branch offset ≤ 0, so this only catches 0, as after a release with
                    // no movement.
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
                    if(hasPoint)
                        drawCircles(canvas);
                }
            }
            // Schedules the next frame; the early returns above skip it, which is what ends the
            // loop.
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
     * Recomputes all size-dependent state on every pass: width and height, the step (60 below 1100
     * px, else 150), the threshold and a new dot list, so repeated passes never duplicate dots.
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
        scrollStep = viewWidth < 1100 ? 60 : 150;
        swipeThreshold = viewWidth / 7;
        int circle_radius = 10;

        int circle_interval = 60;
        // bitmaps must already be set here.
        int totalBitmaps = bitmaps.size();
        if(totalBitmaps % 2 != 0) {
            layoutOddCircles(circle_radius, totalBitmaps, circle_interval);
        }
        else
        {
            layoutEvenCircles(circle_radius, totalBitmaps, circle_interval);
        }

        // Lets View store the measured size, from the same default sizes computed above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private boolean scrollLocked = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

       switch (event.getAction()) {
            // Drops any press and sets direction to "null", so onDraw slides the page back to
            // rest.
            case MotionEvent.ACTION_CANCEL:
                buttonPressed = false;
                direction = "null";
                dragging = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
                // Presses are tested only on the last page, the only page where a button is drawn.
                if (currentIndex == bitmaps.size() - 1)
                    checkButtonPress(event.getX(), event.getY());
                dragging = true;


                // Zeroing offset on a new touch also stops any settle animation in progress;
                // currentIndex already holds its target page.
                offset = 0;

                downX = (int) event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:// 滑动使用ACTION_MOVE事件
               if (buttonPressed) {

                } else {

                    // scrollLocked starts false, so these checks are skipped and dragging wraps
                    // between the first and last page. When true, they block dragging past either
                    // end.
                    if (!scrollLocked) {
                        if (currentIndex == 0 && event.getX() - downX > 0 && offset >= 0) {
                            return true;
                        }
                        if (currentIndex == bitmaps.size() - 1 && event.getX() - downX < 0 && offset <= 0) {
                            return true;
                        }
                    }

                    offset = (int) event.getX() - downX;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
               // A tap counts only if it also ends inside the button; the page never changes on
               // this path.
               if (buttonPressed) {
                    if(isInsideButton(event.getX(), event.getY())) {
                        rollback.onButtonClick(0);

                    }
                    buttonPressed = false;
                    dragging = false;

                } else {

                   // "null" selects the slide-back animation unless the threshold test below picks
                   // a direction. Example: width 1080 gives a threshold of 154, so a release at
                   // -200 moves to the next page and one at -100 slides back.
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
        // Other actions, such as extra pointers, are reported as unhandled.
        return false;
    }

    /**
     * Controls both whether dots are drawn and which button placement drawStatic uses.
     */
    public void setHasPoint(boolean has)
    {
        hasPoint = has;
    }
}
