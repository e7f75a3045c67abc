/*
 * Runs gimbal calibration behind a rotatable square dialog that shows a progress bar and a
 * percentage label. onStart builds a protocol handler for progress pushes, writes a user parameter
 * to the device and registers the handler only if that write is acknowledged with status 0. Each
 * push is answered with a reply frame and, on the UI thread, either posts a CalibrationEvent,
 * moves the progress bar, or ends the run by removing the handler and dismissing the dialog.
 * onDestroy removes the handler again, so it does not stay registered once the fragment is gone.
 */
package com.alnovel.android.smoothcam.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.event.CalibrationEvent;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class GimbalCalibrationFragment extends DialogFragment {


    /**
     * Stores the rotation angle in the arguments that onCreateDialog reads back.
     */
    public static DialogFragment newInstance(int angle){

        GimbalCalibrationFragment fragment = new GimbalCalibrationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("angle",angle);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The most recently built handler, kept so onStart and onDestroy can remove it from
     * ProtocolService; null until onStart first runs.
     */
    ProtocolService.cmdHandler calibrationHandler;
    private ProgressBar progressBar;
    private TextView progressText;

    private void bindViews(View view){
        progressBar = view.findViewById(R.id.pb_calibration);
        progressText = view.findViewById(R.id.tv_progress);
    }


    /**
     * Holds the progress bar's width in pixels from the last update, not a progress value.
     */
    private int currentProgress;
    /**
     * Called on the UI thread from the push handler. The label offset uses integer math: a 540 px
     * bar at progress 50 gives 540 * 50 / 108 = 250 px. Before layout getWidth() returns 0, so the
     * label stays at its start.
     */
    private void updateProgress(int progress){
        progressBar.setProgress(progress);
        currentProgress = progressBar.getWidth();
        // move the percentage label along with the progress bar
        progressText.setTranslationX(currentProgress * progress / 108);
        progressText.setText(String.format(Locale.ENGLISH,"%d%%",progress));

    }

    @Override
    public void onStart() {
        super.onStart();

        byte[] data = new byte[]{1};
        // Removing any earlier handler first means a repeated onStart leaves at most one of this
        // fragment's handlers registered.
        if(calibrationHandler != null){
            ProtocolService.getInstance().removeHandler(calibrationHandler);
        }
        calibrationHandler = new ProtocolService.cmdHandler(22, 0) {
            @Override
            public int handle(CommProtocol.cmdFrame frame) {

                final CommProtocolCmd.acaProgressPush push = new CommProtocolCmd.acaProgressPush(frame.data);
                // With no activity attached no UI work is done, but the reply below is still sent.
                if(getActivity() != null) {

                    // Views and the dialog must be touched on the UI thread, so all state handling
                    // is posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // State 0 posts event 2 and state 1 updates progress; state 2 posts
                            // event 3 and falls through into case 3, whose guard keeps event 4 for
                            // state 3 only, and both then unregister and dismiss. Other states are
                            // ignored.
                            switch (push.state) {
                                case 0:
                                    EventBus.getDefault().post(new CalibrationEvent(2));
                                    break;
                                case 1:
                                    int progress = push.progress;

                                    updateProgress(progress);

                                    break;
                                case 2:

                                    EventBus.getDefault().post(new CalibrationEvent(3));
                                case 3:

                                    if(push.state == 3){
                                        EventBus.getDefault().post(new CalibrationEvent(4));
                                    }
                                    ProtocolService.getInstance().removeHandler(calibrationHandler);
                                    getDialog().dismiss();

                                    break;
                            }
                        }
                    });
                }


                // reply to the sender of the progress push
                CommProtocol.cmdFrame frame1 = new CommProtocol.cmdFrame();
                frame1.data = null;
                frame1.frameType = 1;
                frame1.cmdId = 22;
                frame1.destination = frame.source;
                frame1.source = frame.destination;
                // Sent for every push, whatever its state and even when the activity is gone.
                ProtocolService.getInstance().sendFrame(frame1);

                return 0;
            }
        };
        // The handler is registered only if there is an ack with status 0. Otherwise no
        // progress is handled and the dialog stays open until closed another way.
        CommProtocolCmd.userParamAck ack = DeviceControl.writeUserParam(1, 5, data);
        if(ack!=null){
            if(ack.status == 0){
                ProtocolService.getInstance().addHandler(calibrationHandler);
            }

        }

    }

    @Override
    public void onDestroy() {
        // The handler is only removed on its own when calibration ends (state 2 or 3), so this
        // covers runs that are cut short.
        if(calibrationHandler != null){
            ProtocolService.getInstance().removeHandler(calibrationHandler);
        }
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Requires arguments as set by newInstance; a null bundle throws here.
        Bundle bundle = getArguments();
        int angle = bundle.getInt("angle");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LoadDialogStyle);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_calibration, null);
        // Sets progressBar and progressText, which updateProgress uses once pushes arrive.
        bindViews(dialogView);
        if(angle!= 0){
            dialogView.setRotation((float) angle);
        }

        // Event type 1 passes the inflated view to subscribers before the dialog is shown.
        EventBus.getDefault().post(new CalibrationEvent(1,dialogView));
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ScreenUtil.getScreenWidth()- DensityUtil.dip2px(getActivity(),56);
        layoutParams.height = ScreenUtil.getScreenWidth()- DensityUtil.dip2px(getActivity(),56);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setAttributes(layoutParams);




        return dialog;
    }
}
