/*
 * Shows the camera settings as a square dialog with button groups for flash, HDR, grid, face
 * detection and self-timer delay, where each group highlights one chosen button with the
 * button_dialog_select background. onCreate prepares the preferences and the empty button lists,
 * and onCreateDialog inflates the view, calls bindViews to fill the lists and restore each
 * highlight from saved preferences, then sizes the window. onClick routes each button to a select
 * method by its list index. Flash and HDR choices are saved to preferences and passed to
 * CameraEngine.b and CameraManager.setSceneMode, while face, grid and delay choices are only
 * posted as SettingCameraEvent objects on the default EventBus.
 */
package com.alnovel.android.smoothcam.fragment.camera;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraManager;
import com.alnovel.android.smoothcam.event.SettingCameraEvent;
import com.ixnono.magicfilter.camera.CameraEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class CameraSettingFragment extends DialogFragment implements View.OnClickListener{


    private SharedPreferences preferences;
    private Button flashAutoButton, flashOnButton, flashOffButton;
    private Button  hdrOnButton,hdrOffButton, faceOnButton, faceOffButton;
    private Button griddingOnButton, griddingOffButton;
    private Button delay1sButton, delay2sButton, delay4sButton;
    /**
     * One list per setting group; a button's position in its list is the index that onClick passes
     * to the select methods, so list order and the onClick cases must agree.
     */
    private List<Button> flashButtons, hdrButtons, griddingButtons, delayButtons,faceButtons;

    /**
     * Index of the restored flash button in both flashButtons and flashLabelIds; it keeps its
     * prior value, 0 (auto) on a new instance, when no stored label matches.
     */
    private int selectedFlashIndex;

    private View dialogView;

    /**
     * Ordered auto, off, on to line up with flashButtons and the flash cases in onClick; the label
     * text, not the index, is what gets stored under flash_mode.
     */
    private static final int[] flashLabelIds = {
            R.string.flash_auto,
            R.string.flash_off,
            R.string.flash_on
    };

    /**
     * Needs onCreate to have run first, since it adds to the lists and reads the preferences
     * created there; it appends to the lists without clearing them.
     */
    private void bindViews(View view){


        flashOnButton = view.findViewById(R.id.bt_flash_on);
        flashOffButton = view.findViewById(R.id.bt_flash_off);
        flashAutoButton = view.findViewById(R.id.bt_flash_auto);

        flashOnButton.setOnClickListener(this);
        flashOffButton.setOnClickListener(this);
        flashAutoButton.setOnClickListener(this);


        flashButtons.add(flashAutoButton);
        flashButtons.add(flashOffButton);
        flashButtons.add(flashOnButton);


        // The default is the R.string.off text, compared against the flash label strings below;
        // the loop has no break, so if two labels were equal the last match would win.
        String flashLabel = preferences.getString("flash_mode",getString(R.string.off));
        for(int i = 0; i < flashLabelIds.length;i++){
            if(getString(flashLabelIds[i]).equals(flashLabel)){
                selectedFlashIndex = i;
            }
        }



        flashButtons.get(selectedFlashIndex).setBackgroundResource(R.drawable.button_dialog_select);


        hdrOnButton = view.findViewById(R.id.bt_hdr_on);
        hdrOffButton = view.findViewById(R.id.bt_hdr_off);



        hdrOnButton.setOnClickListener(this);
        hdrOffButton.setOnClickListener(this);


        hdrButtons.add(hdrOnButton);
        hdrButtons.add(hdrOffButton);

        // Any stored scene_mode other than "hdr", including the "auto" default, highlights the HDR
        // off button.
        String mode = preferences.getString("scene_mode","auto");
        if(mode.equals("hdr")){

            hdrOnButton.setBackgroundResource(R.drawable.button_dialog_select);

        }else{
            hdrOffButton.setBackgroundResource(R.drawable.button_dialog_select);
        }

        griddingOnButton = view.findViewById(R.id.bt_gridding_on);
        griddingOffButton = view.findViewById(R.id.bt_gridding_off);



        griddingOnButton.setOnClickListener(this);
        griddingOffButton.setOnClickListener(this);


        griddingButtons.add(griddingOnButton);
        griddingButtons.add(griddingOffButton);


        if(preferences.getBoolean("gridding_status",false)){
            griddingOnButton.setBackgroundResource(R.drawable.button_dialog_select);
            // Both branches push the same scene mode to CameraManager, taken from the stored
            // scene_mode, so opening the dialog reapplies HDR or auto whatever the grid setting
            // is.
            CameraManager.setSceneMode(mode.equals("hdr") ? "hdr" : "auto");

        }else{

            griddingOffButton.setBackgroundResource(R.drawable.button_dialog_select);
            CameraManager.setSceneMode(mode.equals("hdr") ? "hdr" : "auto");
        }

        faceOnButton = view.findViewById(R.id.bt_face_on);
        faceOffButton = view.findViewById(R.id.bt_face_off);


        faceOnButton.setOnClickListener(this);
        faceOffButton.setOnClickListener(this);


        faceButtons.add(faceOnButton);
        faceButtons.add(faceOffButton);


        if(preferences.getBoolean("face_detect",false)){


            faceOnButton.setBackgroundResource(R.drawable.button_dialog_select);

        }else{

            faceOffButton.setBackgroundResource(R.drawable.button_dialog_select);
        }



        delay1sButton = view.findViewById(R.id.bt_delay_1s);
        delay2sButton = view.findViewById(R.id.bt_delay_2s);
        delay4sButton = view.findViewById(R.id.bt_delay_4s);

        delay1sButton.setOnClickListener(this);
        delay2sButton.setOnClickListener(this);
        delay4sButton.setOnClickListener(this);
        delayButtons.add(delay1sButton);
        delayButtons.add(delay2sButton);
        delayButtons.add(delay4sButton);


        // Stored values 0 to 2 are used directly as the button index; larger values are divided by
        // 3 with integer division, e.g. 4 gives 1 (the 2s button) and 6 gives 2. The result must
        // be 0, 1 or 2, as the list holds three buttons.
        int time = preferences.getInt("delay_time",0);

        if (time > 2){
            time /= 3;
        }

        delayButtons.get(time).setBackgroundResource(R.drawable.button_dialog_select);
    }


    /**
     * Resets every flash button's background before highlighting the chosen one, saves that
     * button's label under flash_mode with apply(), which writes asynchronously, and passes the
     * same index on. The index must be 0 to 2.
     */
    private void selectFlash(int index){

        for(Button b:flashButtons){

            b.setBackgroundResource(R.drawable.button_dialog);
        }

        flashButtons.get(index).setBackgroundResource(R.drawable.button_dialog_select);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("flash_mode",getString(flashLabelIds[index]));
        editor.apply();

        CameraEngine.b(index);

    }


    /**
     * Posts event type 3 with true for the on button (index 0); face_detect is only read in
     * bindViews and is not written here.
     */
    private void selectFace(int index){
        for(Button b:faceButtons){
            b.setBackgroundResource(R.drawable.button_dialog);
        }

        faceButtons.get(index).setBackgroundResource(R.drawable.button_dialog_select);

        EventBus.getDefault().post(new SettingCameraEvent(3, index == 0));

    }



    /**
     * Posts event type 2 with the raw button index 0, 1 or 2 rather than a number of seconds;
     * delay_time is only read in bindViews.
     */
    private void selectDelay(int index){
        for(Button b:delayButtons){
            b.setBackgroundResource(R.drawable.button_dialog);
        }

        delayButtons.get(index).setBackgroundResource(R.drawable.button_dialog_select);

        EventBus.getDefault().post(new SettingCameraEvent(2, index));

    }

    /**
     * Posts event type 4 with true for the on button (index 0); gridding_status is not written
     * here.
     */
    private void selectGridding(int index){
        for(Button b:griddingButtons){
            b.setBackgroundResource(R.drawable.button_dialog);
        }

        griddingButtons.get(index).setBackgroundResource(R.drawable.button_dialog_select);

        EventBus.getDefault().post(new SettingCameraEvent(4, index == 0));

    }

    /**
     * Index 0 is the on button and stores "hdr", index 1 stores "auto"; both branches save the
     * mode under scene_mode and pass it to CameraManager.setSceneMode, so the value bindViews
     * restores matches what was applied.
     */
    private void selectHdr(int index){


        for(Button b:hdrButtons){
            b.setBackgroundResource(R.drawable.button_dialog);
        }

        hdrButtons.get(index).setBackgroundResource(R.drawable.button_dialog_select);
        String mode = "auto";

        if(index == 0){
            mode = "hdr";
            preferences.edit().putString("scene_mode",mode).apply();
            CameraManager.setSceneMode(mode);

        }else {

            preferences.edit().putString("scene_mode",mode).apply();
            CameraManager.setSceneMode(mode);
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up here because bindViews, called from onCreateDialog, relies on the preferences and
        // lists being ready.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        flashButtons = new ArrayList<>();
        hdrButtons = new ArrayList<>();
        griddingButtons = new ArrayList<>();
        faceButtons = new ArrayList<>();
        delayButtons = new ArrayList<>();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The caller must supply arguments: a null bundle throws here, and a missing "angle" key
        // reads as 0, which leaves the view unrotated.
        Bundle bundle = getArguments();
        int angle = bundle.getInt("angle");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LoadDialogStyle);
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_camera, null);

        if(angle!= 0) {
            dialogView.setRotation(angle);
        }

        // Event type 1 hands the inflated, rotated view to subscribers before the buttons are
        // bound and before the dialog is shown.
        EventBus.getDefault().post(new SettingCameraEvent(1,dialogView));

        bindViews(dialogView);

        ImageView close = dialogView.findViewById(R.id.iv_close);
        close.setOnClickListener(this);

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // square dialog with a 56dp margin
        layoutParams.width = ScreenUtil.getScreenWidth()- DensityUtil.dip2px(getActivity(),56);
        // Height repeats the width formula; e.g. on a 1080 px wide screen where dip2px gives 168
        // for 56dp, each side is 1080 - 168 = 912 px.
        layoutParams.height = ScreenUtil.getScreenWidth()- DensityUtil.dip2px(getActivity(),56);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setAttributes(layoutParams);


        return dialog;

    }

    /**
     * Close dismisses the dialog; every other case maps a button to its list index in the matching
     * select method, and any other id does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_close:
                this.getDialog().dismiss();
                break;

            case R.id.bt_flash_auto:
                selectFlash(0);
                break;
            case R.id.bt_flash_off:
                selectFlash(1);
                break;
            case R.id.bt_flash_on:
                selectFlash(2);
                break;
            case R.id.bt_face_on:
                selectFace(0);
                break;
            case R.id.bt_face_off:
                selectFace(1);
                break;
            case R.id.bt_delay_1s:
                selectDelay(0);
                break;
            case R.id.bt_delay_2s:
                selectDelay(1);
                break;
            case R.id.bt_delay_4s:
                selectDelay(2);
                break;
            case R.id.bt_gridding_on:
                selectGridding(0);
                break;
            case R.id.bt_gridding_off:
                selectGridding(1);
                break;
            case R.id.bt_hdr_on:
                selectHdr(0);
                break;
            case R.id.bt_hdr_off:
                selectHdr(1);
                break;



        }

    }
}
