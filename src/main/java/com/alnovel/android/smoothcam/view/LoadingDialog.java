/*
 * Wraps a Dialog built from the loading layout, which the user cannot cancel or dismiss by
 * touching outside, sized to the screen width and to the screen height less the status bar.
 * createDialog must run first; until then showDialog and hideDialog do nothing and isShowing
 * returns false. Calling createDialog again replaces both the dialog and the view.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alnovel.android.smoothcam.R;

import utils.sys.ScreenUtil;

public class LoadingDialog {
    private Dialog dialog;
    private View dialogView;

    public LoadingDialog createDialog(Context context) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        dialog = new Dialog(context, R.style.LoadDialogStyle);
        dialog.setContentView(dialogView);
        // An empty listener makes the content view clickable, so taps on it are consumed.
        dialogView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtil.getScreenWidth();
        params.height = ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight(context);
        window.setAttributes(params);
        return this;
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public View getDialogView() {
        return dialogView;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
