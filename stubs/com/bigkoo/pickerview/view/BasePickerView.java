/*
 * Stand-in for com.bigkoo.pickerview.view.BasePickerView (Android-PickerView, not served by Maven
 * Central). The common part of the pickers, as the app uses them: a panel at the bottom of the decor
 * view (the given ViewGroup, else the activity's content) holding a row of wheels, inside the custom
 * layout when one is given (a custom layout that is not a ViewGroup goes above the wheels). show()
 * adds it there; a touch outside the panel (when outside-cancelable) or the back key (when
 * key-back-cancelable) takes it away again. The app's select listeners fire from the library's
 * returnData(), which the app never calls, so that is not provided.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

public class BasePickerView {

    protected final PickerOptions mPickerOptions;
    private final FrameLayout rootView;
    private final LinearLayout wheelsRow;
    private boolean keyBackCancelable = true;

    protected BasePickerView(final PickerOptions options) {
        mPickerOptions = options;
        rootView = new FrameLayout(options.context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout contentContainer = new LinearLayout(options.context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(options.bgColorWheel);
        contentContainer.setClickable(true); // touches on the panel are not "outside"
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        wheelsRow = new LinearLayout(options.context);
        wheelsRow.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup wheelsParent = contentContainer;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
            if (custom instanceof ViewGroup) {
                wheelsParent = (ViewGroup) custom; // the custom layout is the picker: the wheels go in it
            }
        }
        wheelsParent.addView(wheelsRow, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && mPickerOptions.cancelable) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && keyBackCancelable && isShowing()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setKeyBackCancelable(true);
    }

    /** Adds a wheel, styled by the options, to the row of wheels. */
    protected WheelView addWheel(String label) {
        WheelView wheel = new WheelView(mPickerOptions.context);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                mPickerOptions.context.getResources().getDisplayMetrics()));
        wheel.setTextColorCenter(mPickerOptions.textColorCenter);
        wheel.setTextColorOut(mPickerOptions.textColorOut);
        wheel.setCyclic(mPickerOptions.cyclic);
        wheel.setLabel(label);
        wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void setKeyBackCancelable(boolean isCancelable) {
        keyBackCancelable = isCancelable;
        rootView.setFocusable(isCancelable);
        rootView.setFocusableInTouchMode(isCancelable);
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decorView = mPickerOptions.decorView != null ? mPickerOptions.decorView
                : (ViewGroup) ((Activity) mPickerOptions.context).getWindow().getDecorView().findViewById(android.R.id.content);
        decorView.addView(rootView);
        if (keyBackCancelable) {
            rootView.requestFocus();
        }
    }

    private boolean isShowing() {
        return rootView.getParent() != null;
    }

    private void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
