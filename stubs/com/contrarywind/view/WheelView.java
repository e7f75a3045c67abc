/*
 * Stand-in for com.contrarywind.view.WheelView (Android-PickerView's wheel, not served by Maven
 * Central), used by the picker stand-ins in com.bigkoo.pickerview. A View that shows a column of
 * options around a selected one; dragging turns it (round and round when cyclic) and the option
 * that stops in the centre is reported.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private String label = "";
    private boolean cyclic;
    private int selected;
    private int selectedAtDown;
    private float offset;
    private float lastY;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        super(context);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        setTextColorCenter(0xFF2A2A2A);
        setTextColorOut(0xFFA8A8A8);
    }

    public void setItems(List<?> options) {
        items.clear();
        if (options != null) {
            for (Object option : options) {
                items.add(option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option));
            }
        }
        selected = items.isEmpty() ? 0 : Math.min(selected, items.size() - 1);
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        selected = items.isEmpty() ? 0 : Math.max(0, Math.min(items.size() - 1, index));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selected;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setTextSize(float px) {
        centerPaint.setTextSize(px);
        outPaint.setTextSize(px);
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, centerPaint.measureText(item));
        }
        int width = (int) (textWidth + 2 * centerPaint.measureText(label) + centerPaint.getTextSize() * 2);
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (cyclic) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = cy + i * itemHeight() + offset;
            boolean center = Math.abs(y - cy) < itemHeight() / 2f;
            canvas.drawText(items.get(index), cx, y + baseline, center ? centerPaint : outPaint);
            if (center && label.length() > 0) {
                float textRight = cx + centerPaint.measureText(items.get(index)) / 2f;
                canvas.drawText(label, textRight + centerPaint.measureText(label) / 2f + centerPaint.getTextSize() / 4f, y + baseline, centerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                selectedAtDown = selected;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                // Moving down by half an item brings the previous option to the centre, and up the next.
                while (offset > h / 2f && (cyclic || selected > 0)) {
                    selected = cyclic ? (selected - 1 + items.size()) % items.size() : selected - 1;
                    offset -= h;
                }
                while (offset < -h / 2f && (cyclic || selected < items.size() - 1)) {
                    selected = cyclic ? (selected + 1) % items.size() : selected + 1;
                    offset += h;
                }
                offset = Math.max(-h / 2f, Math.min(h / 2f, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (selected != selectedAtDown && listener != null) {
                    listener.onItemSelected(selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
