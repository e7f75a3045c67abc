/*
 * Shows the gimbal settings menu as a rotatable square dialog with four option buttons and a close
 * icon. Each option click posts a SettingGimbalEvent with its own type code on the default
 * EventBus, and every click, close included, then dismisses the dialog, leaving the work behind
 * each choice to event subscribers.
 */
package com.alnovel.android.smoothcam.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class GimbalSettingFragment extends DialogFragment implements View.OnClickListener {
    private Button autoAdjustButton, manualAdjustButton, calibrationButton, remoteButton;
    private View dialogView;

    /**
     * Makes this fragment the click listener of all four buttons so onClick can tell them apart by
     * view id.
     */
    private void bindViews(View view) {
        autoAdjustButton = view.findViewById(R.id.bt_auto_adjust);
        manualAdjustButton = view.findViewById(R.id.bt_manual_adjust);
        calibrationButton = view.findViewById(R.id.bt_calibration);
        remoteButton = view.findViewById(R.id.bt_remote);

        autoAdjustButton.setOnClickListener(this);
        manualAdjustButton.setOnClickListener(this);
        calibrationButton.setOnClickListener(this);
        remoteButton.setOnClickListener(this);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must be set by the caller; a missing "angle" key reads as 0 and leaves the
        // view unrotated.
        Bundle bundle = getArguments();

        int angle = bundle.getInt("angle");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LoadDialogStyle);
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_gimbal, null);
        bindViews(dialogView);

        if(angle!= 0){
            dialogView.setRotation(angle);
        }

        // Event type 1 gives subscribers the inflated, possibly rotated view before the dialog is
        // shown.
        EventBus.getDefault().post(new SettingGimbalEvent(1,dialogView));

        ImageView close = dialogView.findViewById(R.id.iv_close);

        close.setOnClickListener(this);


        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Width and height share one value, giving a square whose side is the screen width minus
        // 56dp converted to pixels.
        layoutParams.width = ScreenUtil.getScreenWidth()- DensityUtil.dip2px(getActivity(),56);
        layoutParams.height = ScreenUtil.getScreenWidth()- DensityUtil.dip2px(getActivity(),56);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setAttributes(layoutParams);

        return dialog;
    }

    /**
     * Codes are 2 for auto adjust, 3 for manual adjust, 4 for calibration and 5 for remote; the
     * close icon matches no case, so it only reaches the dismiss below.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()){

            case R.id.bt_auto_adjust:
                EventBus.getDefault().post(new SettingGimbalEvent(2));
                break;
            case R.id.bt_calibration:
                EventBus.getDefault().post(new SettingGimbalEvent(4));
                break;
            case R.id.bt_manual_adjust:
                EventBus.getDefault().post(new SettingGimbalEvent(3));
                break;
            case R.id.bt_remote:
                EventBus.getDefault().post(new SettingGimbalEvent(5));
                break;


        }

        // Runs after the switch for every click, so choosing any option also closes the menu.
        this.getDialog().dismiss();
    }
}
