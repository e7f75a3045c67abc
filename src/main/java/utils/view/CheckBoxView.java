/*
 * Draws a circular checkbox whose look follows a progress value from 0 (unchecked) to 1 (checked).
 * setCheckedState either animates progress with an ObjectAnimator or sets it directly, and
 * setProgress invalidates so onDraw repaints. Each frame draws a border disc, then a bitmap whose
 * coloured disc fills inward over the first half of progress, then an icon bitmap cut by a cleared
 * ring that shrinks over the second half.
 */
package utils.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Checkable;

public class CheckBoxView extends View implements Checkable {

    private Paint innerPaint;
    private Paint checkedPaint;
    private Paint borderPaint;
    private Paint maskPaint;

    private Bitmap checkedBitmap;
    private Bitmap iconBitmap;
    private Canvas checkedCanvas;
    private Canvas iconCanvas;

    private int size;
    private int checkedColor;
    private int borderColor;

    /**
     * True only between attach and detach; animation starts only while attached.
     */
    private boolean attached;
    private float progress;
    private boolean checked;



    private Drawable icon;

    private ObjectAnimator animator;

    public CheckBoxView(Context context) {
        super(context);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The inner circle and the mask erase what lies under them.
        innerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void animateProgress(boolean checked) {
        // With one value the animator starts from getProgress, so a reversed change continues from
        // the current progress; the property name binds it to getProgress and setProgress.
        animator = ObjectAnimator.ofFloat(this, "progress", checked ? 1 : 0);
        animator.setDuration(300);
        animator.start();
    }

    public int dpToPx(final float size) {
        // Rounds up, e.g. density 2.625 and 2 dp gives 5.25, so 6 px; 0 dp stays 0.
        return size == 0 ? 0 : (int) Math.ceil(getContext().getResources().getDisplayMetrics().density * size);
    }

    public void setCheckedState(boolean checked, boolean animate) {
        if (checked == this.checked) {
            return;
        }
        this.checked = checked;
        // Otherwise a running animator is cancelled first so it cannot overwrite the jump to the
        // final progress.
        if (attached && animate) {
            animateProgress(checked);
        } else {
            cancelAnimator();
            setProgress(checked ? 1f : 0f);
        }
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        maskPaint.setStrokeWidth(size);

        if (checkedBitmap == null) {
            // The bitmaps are made once at size dp in pixels and reused, so size must be positive
            // and set before the first draw.
            checkedBitmap = Bitmap.createBitmap(dpToPx(size), dpToPx(size), Bitmap.Config.ARGB_8888);
            checkedCanvas = new Canvas(checkedBitmap);
            iconBitmap = Bitmap.createBitmap(dpToPx(size), dpToPx(size), Bitmap.Config.ARGB_8888);
            iconCanvas = new Canvas(iconBitmap);
        }
        checkedBitmap.eraseColor(0x00000000);
        // Integer division: a 45 px wide view gives rad 22.
        float rad = (float) (getMeasuredWidth() / 2);
        // mradRatio goes 0 to 1 over progress 0 to 0.5 and checkRadRatio over 0.5 to 1, e.g.
        // progress 0.75 gives 1 and 0.5.
        float mradRatio = progress >= 0.5f ? 1.0f : progress / 0.5f;
        float checkRadRatio = progress < 0.5f ? 0 : (progress - 0.5f) / 0.5f;
        float diff = checked ? progress : 1 - progress;
        // diff is progress toward the current state; with dpToPx(2)=4, diff 0.1 takes 0.4 px off
        // rad, diff 0.3 takes 2.8 px, and from 0.4 on nothing.
        if (diff < 0.2f) {
            rad -= dpToPx(2) * diff;
        } else if (diff < 0.4f) {
            rad -= (dpToPx(2) - dpToPx(2) * diff);
        }

        borderPaint.setColor(borderColor);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, rad - dpToPx(1), borderPaint);

        checkedPaint.setColor(checkedColor);
        checkedCanvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, rad, checkedPaint);
        // The CLEAR circle punches a hole whose radius falls from rad to 0 as mradRatio rises, so
        // the coloured disc fills inward.
        checkedCanvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, rad * (1f - mradRatio) , innerPaint);
        // Drawn at 0,0, so bitmap coordinates match the view's.
        canvas.drawBitmap(checkedBitmap, 0 ,0 ,null );


        iconBitmap.eraseColor(0x00000000);
        if (icon != null) {
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            int l = (getMeasuredWidth() - w) / 2;
            int t = (getMeasuredHeight() - h) / 2;
            icon.setBounds(l, t, l+w, t+h);
            icon.draw(iconCanvas);
        }

        // This CLEAR stroke, as wide as size, erases a ring of the icon; its radius shrinks from
        // rad to 0 as checkRadRatio rises.
        iconCanvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, rad * (1f - checkRadRatio), maskPaint);
        canvas.drawBitmap(iconBitmap, 0, 0, null);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions get size dp in pixels, with the mode of whichever incoming spec int is
        // smaller.
        int spec = MeasureSpec.makeMeasureSpec(dpToPx(size), MeasureSpec.getMode(Math.min(widthMeasureSpec, heightMeasureSpec)));
        super.onMeasure(spec, spec);
    }

    public void setBorderColor(int borderColor) {
        // onDraw sets the paint colour again each frame; neither colour setter invalidates, so
        // changes show on the next draw.
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedState(checked, true);
    }

    public void setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
    }


    public void setProgress(float progress) {
        // Equal values skip the invalidate.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        this.invalidate();
    }

    public void setSize(int dp) {
        this.size = dp;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && checkedBitmap == null) {
            // The bitmaps are created only once, on the first switch to VISIBLE or the first draw,
            // and onDraw draws into them.
            checkedBitmap = Bitmap.createBitmap(dpToPx(size), dpToPx(size), Bitmap.Config.ARGB_8888);
            checkedCanvas = new Canvas(checkedBitmap);
            iconBitmap = Bitmap.createBitmap(dpToPx(size), dpToPx(size), Bitmap.Config.ARGB_8888);
            iconCanvas = new Canvas(iconBitmap);
        }
    }

    @Override
    public void toggle() {
        // Toggling always takes the animated path.
        setChecked(!checked);
    }
}
