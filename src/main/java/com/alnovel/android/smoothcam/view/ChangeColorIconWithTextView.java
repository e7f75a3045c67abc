/*
 * A bottom-tab indicator that draws one of two icon bitmaps with a caption centred beneath it,
 * choosing the bitmap and caption colour by the selected flag. The constructor picks the icon pair
 * from the view's id. The caption, colour and size come from styled attributes, except under the
 * UA2 style, where fixed English captions replace the attribute text. onMeasure places a square
 * icon box centred with the caption below, and onDraw paints the icon, then the caption.
 * setIconSelect and setIconAlpha may be called from any thread, and the alpha value survives
 * instance-state save and restore.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.Style;

import utils.sys.DensityUtil;

public class ChangeColorIconWithTextView extends View {
    /**
     * activeIcon is drawn when selected and inactiveIcon otherwise; id_indicator_three and unknown
     * ids leave both null.
     */
    private Bitmap activeIcon, inactiveIcon;
    private Paint textPaint;
    private float alpha = 0;
    private Rect iconBounds = new Rect(0, 0, 0, 0);
    private Rect textBounds = new Rect();
    private int textColor = 0xff45c01a;
    private String text = "微信";
    private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
            getResources().getDisplayMetrics());

    private Bitmap targetBitmap;
    private Canvas targetCanvas;
    private Paint targetPaint;

    private boolean isSelected;

    public ChangeColorIconWithTextView(Context context) {
        super(context);
    }

    /**
     * Icons, caption and text paint are set up only in this constructor, so the view must be
     * created with attributes.
     */
    public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getId() already holds android:id here because the superclass constructor reads it from
        // attrs.
        switch (getId()) {
            case R.id.id_indicator_one:
                activeIcon = BitmapFactory.decodeResource(context.getResources(), Style.deviceIconSelectedRes);
                inactiveIcon = BitmapFactory.decodeResource(context.getResources(),  Style.deviceIconRes);
                break;
            case R.id.id_indicator_two:
                activeIcon = BitmapFactory.decodeResource(context.getResources(), Style.bjqIconSelectedRes);
                inactiveIcon  = BitmapFactory.decodeResource(context.getResources(),  Style.bjqIconRes);
                break;
            case R.id.id_indicator_three:
                break;
            case R.id.id_indicator_four:
                activeIcon = BitmapFactory.decodeResource(context.getResources(), Style.meIconSelectedRes);
                inactiveIcon  = BitmapFactory.decodeResource(context.getResources(),  Style.meIconRes);
                break;
            default:
                break;
        }

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ChangeColorIconView);

        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ChangeColorIconView_text:
                    // Under UA2 the caption is chosen by id; other ids keep the default caption.
                    if (Style.currentStyle == Style.styles.UA2) {
                        switch (getId()) {
                            case R.id.id_indicator_one:
                                text = "Gimbal";
                                break;
                            case R.id.id_indicator_two:
                                text = "Moments";
                                break;
                            case R.id.id_indicator_four:
                                text = "Setting";
                                break;
                            default:
                                break;
                        }
                    } else {
                        text = a.getString(attr);
                    }

                    break;
                case R.styleable.ChangeColorIconView_default_color:
                    textColor = a.getColor(attr, 0x45c01a);
                    break;
                case R.styleable.ChangeColorIconView_text_font_size:
                    textSize = (int) a.getDimension(attr, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 10,
                            getResources().getDisplayMetrics()));
                    break;

            }
        }
        a.recycle();

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        if(Style.currentStyle== Style.styles.UA2)
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(0xff555555);
        // Caption bounds are measured once, from the final text and size, and used for centring
        // and vertical placement.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

    }

    private void invalidateView() {
        // invalidate() is only valid on the main thread, so other threads queue the redraw with
        // postInvalidate().
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    private void drawNormalText(Canvas canvas, int alpha) {
        //绘制下方标题
        textPaint.setTextSize(textSize);
        textPaint.setColor(Style.disabledColor);
        textPaint.setAlpha(255);

        // The x position centres the caption under the icon; the baseline sits at the icon bottom
        // plus the text height plus a 5.333dp gap.
        canvas.drawText(text, iconBounds.left + iconBounds.width() / 2 - textBounds.width() / 2,
                iconBounds.bottom + textBounds.height() + DensityUtil.dip2px(getContext(), 5.333f), textPaint);
    }

    private void drawSelectedText(Canvas canvas, int alpha) {
        //绘制下方标题
        textPaint.setColor(Style.pressedTextColor);
        textPaint.setAlpha(255);

        canvas.drawText(text, iconBounds.left + iconBounds.width() / 2 - textBounds.width() / 2,
                iconBounds.bottom + textBounds.height() + DensityUtil.dip2px(getContext(), 5.333f), textPaint);
    }


    /**
     * Builds an offscreen bitmap. It fills the icon box with textColor at the given alpha, then
     * draws inactiveIcon with DST_IN, keeping the colour only where the icon is opaque, which
     * tints the icon.
     */
    private void setupTargetBitmap(int alpha) {
        targetBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        targetCanvas = new Canvas(targetBitmap);
        targetPaint = new Paint();
        targetPaint.setColor(textColor);
        targetPaint.setAntiAlias(true);
        targetPaint.setDither(true);
        targetPaint.setAlpha(alpha);

        targetCanvas.drawRect(iconBounds, targetPaint);

        targetPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        targetPaint.setAlpha(255);

        targetCanvas.drawBitmap(inactiveIcon, null, iconBounds, targetPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Maps the stored 0–1 alpha to 0–255, rounding up; e.g. 0.5 gives 127.5, which becomes
        // 128.
        int alpha = (int) Math.ceil((255 * this.alpha));
        canvas.drawBitmap(isSelected ? activeIcon : inactiveIcon, null, iconBounds, null);
        if (isSelected)
            drawSelectedText(canvas, alpha);
        else
            drawNormalText(canvas, alpha);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The icon box is square, with the side taken from the inactive icon, or from the active
        // one when the inactive icon is null. At least one icon must be loaded.
        int icon_width = (inactiveIcon==null?activeIcon:inactiveIcon).getWidth();

        int left = getMeasuredWidth() / 2 - icon_width / 2;
        //左上角为坐标原点
        int top = (getMeasuredHeight() - textBounds.height()) / 2 - icon_width / 2 - DensityUtil.dip2px(getContext(), 5.333f);

        iconBounds.set(left, top, left + icon_width, top + icon_width);

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unwraps the Bundle written by onSaveInstanceState; any other Parcelable goes straight to
        // the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            alpha = bundle.getFloat("state_alpha");
            Parcelable parcelable = bundle.getParcelable("instance_state");
            super.onRestoreInstanceState(parcelable);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instance_state", super.onSaveInstanceState());
        bundle.putFloat("state_alpha", alpha);
        return bundle;
    }

    /**
     * 设置图标的透明度
     *
     * @param alpha
     */
    public void setIconAlpha(float alpha) {
        // Expected in the 0–1 range, since onDraw multiplies it by 255.
        this.alpha = alpha;
        invalidateView();// 重绘
    }

    public void setIconSelect(boolean isS) {
        this.isSelected = isS;
        invalidateView();// 重绘
    }


}
