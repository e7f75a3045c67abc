/*
 * Settings screen for a connected gimbal. It shows and edits pan and tilt reversal, an h/v mode, a
 * rapid configuration and horizontal and vertical speed, and runs calibration and reset. Each
 * setting is a one-byte user parameter read and written through DeviceControl. Values are cached
 * in the "SettingGimbal" preferences under the connected device's name. On start, onCreate binds
 * the views and restores either the cache or the device's values before it attaches listeners, so
 * restoring does not trigger writes. After that, each user change is written to the device and
 * saved to the cache, while the ignore flags keep values applied from a device read from being
 * written back.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.fanrunqi.waveprogress.WaveProgressView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import info.hoang8f.android.segmented.SegmentedGroup;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;
import utils.sys.ToastUtil;

public class SettingGimbalActivity extends BaseActivity implements View.OnClickListener{

    // set while values read from the device are applied, so the change is not written back
    private boolean ignoreVerSpeedChange;
    /**
     * Each flag pairs with one segmented group. syncParamsFromDevice sets it on its worker thread
     * before posting a check() and clears it on the UI thread once check() has run. The matching
     * listener skips its write while the flag is true.
     */
    private boolean ignoreHorSpeedChange;
    private boolean ignoreHvModeChange;
    private boolean ignoreRapidConfigChange;
    private Button calibrateButton;
    private Button manualAdjustButton;
    private TextView finishText;
    /**
     * Kept in a field so onDestroy can unregister it. Each calibration run replaces it with a new
     * instance.
     */
    ProtocolService.cmdHandler calibrationHandler;
    private RelativeLayout backLayout;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    // gimbal
    private Switch panReverseSwitch;
    private Switch tiltReverseSwitch;
    private LinearLayout resetLayout;
    // rapid config
    private SegmentedGroup rapidConfigGroup;
    // h/v mode
    private SegmentedGroup hvModeGroup;
    // speed hor
    private SegmentedGroup speedHorGroup;
    // speed ver
    private SegmentedGroup speedVerGroup;

    /**
     * Cache keys, used as they stand. nameKey holds the device name. speedKey holds pan reverse
     * (param 9), directionKey tilt reverse (param 8), verticalKey h/v mode (param 10),
     * horizontalKey rapid config (param 7), followKey horizontal speed (param 3) and vsKey
     * vertical speed (param 2).
     */
    private String nameKey = "equipName";
    private String speedKey = "equipSpeed";
    private String directionKey = "equipDirection";
    private String horizontalKey = "equipHorizontal";
    private String verticalKey = "equipVertiacl";
    private String followKey = "equipFollow";
    private String vsKey = "equipVS";

    /**
     * Writes 1 to user parameter 5 and, if the device accepts it, listens for 0x16 progress pushes
     * that drive the wave progress view inside the given dialog. The handler unregisters itself
     * when the device reports success or failure, and it also unregisters when the dialog is
     * dismissed.
     */
    private void runCalibration(final AlertDialog dialog, View view) {
        // The single byte written to parameter 5 to start the run.
        final byte[] procByte = {1};


        final WaveProgressView progressView = (WaveProgressView)view.findViewById(R.id.waveProgressbar);

        // Shows the "prepare" text at 0% until the first push arrives, then sets the label colour
        // and text size.
        progressView.setCurrent(0, getString(R.string.device_calibration_prepare));
        progressView.setText("#ffc400",42);

        // The handler object is built before the write, but it is only registered with
        // ProtocolService if the write is acknowledged with status 0.
        calibrationHandler = new ProtocolService.cmdHandler(0x16, 0x00) {
            @Override
            public int handle(final CommProtocol.cmdFrame frame) {
                // Parses the frame payload into a state and a progress value. States 0 to 3 each
                // have a case below, and any other state changes nothing on screen.
                final CommProtocolCmd.acaProgressPush push = new CommProtocolCmd.acaProgressPush(frame.data);
                // The UI work is posted with runOnUiThread, so the views are touched on the UI
                // thread whichever thread delivers the frame. The acknowledgement below is sent
                // without waiting for that work to run.
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                switch (push.state) {
                                    case 0:
                                    {
                                        progressView.setCurrent(0, getString(R.string.device_calibration_start));
                                        break;
                                    }
                                    case 1:
                                    {
                                        // The progress is shown as a number and as its label, so a
                                        // push with progress 37 sets the wave to 37 and the text
                                        // to "37%".
                                        progressView.setCurrent(push.progress, push.progress + "%");
                                        break;
                                    }
                                    case 2:
                                    {
                                        progressView.setCurrent(100, getString(R.string.device_calibration_success));
                                        // Unregisters straight away so no more pushes are handled.
                                        // The dialog closes 1000 ms later so the success text
                                        // stays readable first.
                                        ProtocolService.getInstance().removeHandler(calibrationHandler);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        },1000);
                                        break;}
                                    case 3:
                                    {
                                        // Failure also fills the wave to 100, but with the failure
                                        // text. The handler is then removed and the dialog closes
                                        // after the same 1000 ms delay.
                                        progressView.setCurrent(100, getString(R.string.device_calibration_fail));
                                        ProtocolService.getInstance().removeHandler(calibrationHandler);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        },1000);
                                        break;}
                                }
                            }
                        });
                // acknowledge the progress push back to its sender
                CommProtocol.cmdFrame ack = new CommProtocol.cmdFrame();
                ack.data = null;
                ack.frameType = 1;
                ack.cmdId = 0x16;
                // The source and destination of the received frame are swapped so the ack goes
                // back to the node that sent the push. It carries no payload and uses frame type
                // 1.
                ack.destination = frame.source;
                ack.source = frame.destination;
                ProtocolService.getInstance().sendFrame(ack);
                return 0;
            }
        };

        // The call is synchronous and runs on the calling thread, which is the UI thread when this
        // comes from the confirm button. A null ack and a non-zero status both count as failure.
        CommProtocolCmd.userParamAck ack = DeviceControl.writeUserParam(1, 5, procByte);
        if (ack != null && ack.status == 0) {
            ProtocolService.getInstance().addHandler(calibrationHandler);
            // Captured in a final local so the dismiss listener removes this exact instance, even
            // if a later run has already put a new handler into calibrationHandler.
            final ProtocolService.cmdHandler registered = calibrationHandler;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    ProtocolService.getInstance().removeHandler(registered);
                }
            });
        }
        else {
            // On failure no handler is registered and the dialog stays open at the "prepare" text.
            // The toast shows the status number, or "null" when no ack came back.
            ToastUtil.show(this, "ack error" + (ack != null ? String.valueOf(ack.status) : "null"));
        }
    }

    /**
     * Writes a one-byte value to user parameter paramId (group 1) and returns true only for an ack
     * with status 0. It shows toasts directly, so it must be called on the UI thread. Callers pass
     * ints such as -103, which the byte cast keeps as the same signed byte.
     */
    private boolean writeParam(final int value, final int paramId) {
        if (!DeviceManageService.isConnected()) {
            ToastUtil.show(this, R.string.device_not_connect);
            return false;
        }
        CommProtocolCmd.userParamAck ack = DeviceControl.writeUserParam(1, paramId, new byte[]{(byte)value});
        if (ack == null || ack.status != 0) {
            ToastUtil.show(this, R.string.tip_write_fail);
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Counterpart of writeParam for use off the UI thread. It posts its toasts with runOnUiThread
     * and returns null when the device is disconnected or the ack is missing or has a non-zero
     * status. Callers read the result from ack.value[0].
     */
    private CommProtocolCmd.userParamAck readParam(final int paramId) {
        if (!DeviceManageService.isConnected()) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(SettingGimbalActivity.this,R.string.device_not_connect);
                        }
                    }
            );
            return null;
        }
        CommProtocolCmd.userParamAck ack = DeviceControl.readUserParam(1, paramId);
        if (ack == null || ack.status != 0) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(SettingGimbalActivity.this,R.string.tip_read_fail);
                        }
                    }
            );
            return null;
        }
        else {
            return ack;
        }
    }

    /**
     * Reads parameters 9, 8, 10, 7, 3 and 2 one after another on a new thread, because each
     * readParam call blocks. Each result is applied to its view and put into the editor inside a
     * runnable posted to the UI thread. A parameter that fails to read is skipped and its view
     * keeps its current state. Nothing runs if the device is not connected, so the cached name is
     * not updated either.
     */
    private void syncParamsFromDevice() {
        if (!DeviceManageService.isConnected()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The device name is stored with the values so that loadSavedParams trusts this
                // cache on a later start only for the same device.
                prefsEditor.putString(nameKey, Device.getDevice().getName());

                CommProtocolCmd.userParamAck ack = readParam(9);
                if (ack != null) {
                    final byte temp = ack.value[0];
                    Log.i("settinggimbal", String.valueOf(temp));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a value of exactly 1 turns the switch on, so any other byte,
                            // such as 0 or 2, leaves it off.
                            panReverseSwitch.setChecked((int)temp == 1);
                            prefsEditor.putInt(speedKey, (int) temp);
                        }
                    });

                }
                ack = readParam(8);
                if (ack != null) {
                    final byte temp = ack.value[0];
                    Log.i("settinggimbal", String.valueOf(temp));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tiltReverseSwitch.setChecked((int)temp == 1);
                            prefsEditor.putInt(directionKey, (int) temp);
                        }
                    });
                }
                ack = readParam(10);
                if (ack != null) {
                    // Set on the worker thread before the post, so it is already true when the UI
                    // thread runs check() and the h/v listener skips its write.
                    ignoreHvModeChange = true;
                    final byte temp = ack.value[0];
                    Log.i("settinggimbal", String.valueOf(temp));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Byte 0 maps to free mode and any other value maps to hv mode, which
                            // matches the 0 and 1 that the h/v listener writes.
                            if ((int) temp == 0) {
                                hvModeGroup.check(R.id.button_hv_mode_free);
                            } else {
                                hvModeGroup.check(R.id.button_hv_mode_hv);
                            }
                            ignoreHvModeChange = false;
                            prefsEditor.putInt(verticalKey, (int) temp);
                        }
                    });
                }
                ack = readParam(7);
                if (ack != null) {
                    ignoreRapidConfigChange = true;
                    final byte temp = ack.value[0];
                    Log.i("lllllll", temp + "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The three written values land in three ranges: -1 falls in (-103,
                            // -1] and selects quick, 77 falls in (-1, 77] and selects slow, and
                            // -103 fails both lower bounds and selects medium. Any byte from -128
                            // to -103 or from 78 to 127 also selects medium.
                            if ((int)temp > -103 && (int)temp <= -1) {
                                rapidConfigGroup.check(R.id.button_rapid_config_quick);
                            }
                            else if ((int)temp > -103 && (int)temp <= 77) {
                                rapidConfigGroup.check(R.id.button_rapid_config_slow);
                            }
                            else {
                                rapidConfigGroup.check(R.id.button_rapid_config_medium);
                            }
                            ignoreRapidConfigChange = false;
                            prefsEditor.putInt(horizontalKey, (int) temp);
                        }
                    });
                }
                ack = readParam(3);
                if (ack != null) {
                    ignoreHorSpeedChange = true;
                    final byte temp = ack.value[0];
                    Log.i("settinggimbal", String.valueOf(temp));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same range mapping as the rapid config for parameter 3. For example,
                            // a byte of 40 is above -103 and not at most -1, but it is at most 77,
                            // so slow is checked.
                            if ((int)temp > -103 && (int)temp <= -1) {
                                speedHorGroup.check(R.id.button_speed_quick_hor);
                            }
                            else if ((int)temp > -103 && (int)temp <= 77) {
                                speedHorGroup.check(R.id.button_speed_slow_hor);
                            }
                            else {
                                speedHorGroup.check(R.id.button_speed_medium_hor);
                            }
                            ignoreHorSpeedChange = false;
                            prefsEditor.putInt(followKey, (int) temp);
                        }
                    });
                }
                ack = readParam(2);
                if (ack != null) {
                    ignoreVerSpeedChange = true;
                    final byte temp = ack.value[0];
                    Log.i("settinggimbal", String.valueOf(temp));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same range mapping for parameter 2. Each result is cached under
                            // vsKey as the raw signed byte widened to int.
                            if ((int)temp > -103 && (int)temp <= -1) {
                                speedVerGroup.check(R.id.button_speed_quick_ver);
                            }
                            else if ((int)temp > -103 && (int)temp <= 77) {
                                speedVerGroup.check(R.id.button_speed_slow_ver);
                            }
                            else {
                                speedVerGroup.check(R.id.button_speed_medium_ver);
                            }
                            ignoreVerSpeedChange = false;
                            prefsEditor.putInt(vsKey, (int) temp);
                        }
                    });
                }
                // After the values the UI thread puts, so they are in the commit.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread from a worker thread queues this after the runnables
                        // posted above, so every put from this pass is written by this synchronous
                        // commit.
                        prefsEditor.commit();
                    }
                });
            }
        }).start();
    }

    /**
     * Attaches the write-on-change listeners. It runs after loadSavedParams, so restoring from the
     * cache does not write to the device. Later device reads are held back only by the ignore
     * flags, and only the four segmented groups have them.
     */
    private void setListeners() {
        panReverseSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("settinggimbal", String.valueOf("write swPanReverse " + isChecked));
                // Parameter 9 takes 1 for on and 0 for off, the same encoding syncParamsFromDevice
                // reads back into this switch.
                if (!writeParam(isChecked ? 1 : 0 , 9)) {
                    panReverseSwitch.setChecked(!isChecked);
                }
                prefsEditor.putInt(speedKey, isChecked ? 1 : 0);
                prefsEditor.commit();
            }
        });

        tiltReverseSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("settinggimbal", String.valueOf("write swTiltReverse " + isChecked));
                // Tilt reverse uses parameter 8 with the same 1 or 0 encoding as pan.
                if (!writeParam(isChecked ? 1 : 0 , 8)) {
                    tiltReverseSwitch.setChecked(!isChecked);
                }
                prefsEditor.putInt(directionKey, isChecked ? 1 : 0);
                prefsEditor.commit();
            }
        });

        rapidConfigGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The quick, medium and slow buttons write -1, -103 and 77. An id outside the
                // three buttons returns early, with no write and no cache update.
                if (!ignoreRapidConfigChange) {
                    int value;
                    Log.i("settinggimbal", String.valueOf("write " + checkedId));
                    switch (checkedId) {
                        case R.id.button_rapid_config_quick:
                            value = -1;
                            break;

                        case R.id.button_rapid_config_medium:
                            value = -103;
                            break;

                        case R.id.button_rapid_config_slow:
                            value = 77;
                            break;
                        default:
                            return;
                    }
                    // The same value goes to both parameter 6 and parameter 7, but only parameter
                    // 7 is read back. Each write's result is ignored here, so a failed write still
                    // updates the cache.
                    writeParam(value, 6);
                    writeParam(value, 7);
                    prefsEditor.putInt(horizontalKey, value);
                    prefsEditor.commit();
                }
                else {
                    // While the flag is set, the skipped change also schedules the flag to clear
                    // after 1000 ms on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ignoreRapidConfigChange = false;
                        }
                    }, 1000);
                }
            }
        });

        hvModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!ignoreHvModeChange) {
                    int value;
                    Log.i("settinggimbal", String.valueOf("write " + checkedId));
                    switch (checkedId) {
                        case R.id.button_hv_mode_free:
                            value = 0;
                            break;

                        case R.id.button_hv_mode_hv:
                            value = 1;
                            break;

                        default:
                            return;
                    }
                    // Free mode writes 0 and hv mode writes 1 to parameter 10. The cache is
                    // updated whether or not the write succeeds.
                    writeParam(value, 10);
                    prefsEditor.putInt(verticalKey, value);
                    prefsEditor.commit();
                }
                else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ignoreHvModeChange = false;
                        }
                    }, 1000);
                }

            }
        });

        speedHorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!ignoreHorSpeedChange) {
                    int value;
                    Log.i("settinggimbal", String.valueOf("write " + checkedId));
                    switch (checkedId) {
                        case R.id.button_speed_quick_hor:
                            value = -1;
                            break;

                        case R.id.button_speed_medium_hor:
                            value = -103;
                            break;

                        case R.id.button_speed_slow_hor:
                            value = 77;
                            break;

                        default:
                            return;
                    }
                    // The horizontal speed uses the same -1, -103 and 77 encoding, written only to
                    // parameter 3.
                    writeParam(value, 3);
                    prefsEditor.putInt(followKey, value);
                    prefsEditor.commit();
                }
                else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ignoreHorSpeedChange = false;
                        }
                    }, 1000);
                }
            }
        });

        speedVerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!ignoreVerSpeedChange) {
                    int value;
                    Log.i("settinggimbal", String.valueOf("write " + checkedId));
                    switch (checkedId) {
                        case R.id.button_speed_quick_ver:
                            value = -1;
                            break;

                        case R.id.button_speed_medium_ver:
                            value = -103;
                            break;

                        case R.id.button_speed_slow_ver:
                            value = 77;
                            break;

                        default:
                            return;
                    }
                    // The vertical speed uses the same encoding, written to parameter 2. Like the
                    // others, the new value is committed to the cache right away.
                    writeParam(value, 2);
                    prefsEditor.putInt(vsKey, value);
                    prefsEditor.commit();
                }
                else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ignoreVerSpeedChange = false;
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Opens the "SettingGimbal" preferences and the editor that the rest of the class shares. If
     * the cached name matches the current device, the views are set from the cache and the device
     * is not queried. Otherwise the values are fetched with syncParamsFromDevice.
     */
    private void loadSavedParams(){

        prefs = getSharedPreferences("SettingGimbal", MODE_PRIVATE);
        // the editor must exist before syncParamsFromDevice starts its thread
        prefsEditor = prefs.edit();
        // The cache counts only when the stored name equals the current device's name. With an
        // empty cache the default "" is compared, which leads to a device read unless the device
        // name equals it.
        if(Device.getDevice().getName().equals(prefs.getString(nameKey, ""))){
            if(prefs.getInt(speedKey, 0) == 1){
                panReverseSwitch.setChecked(true);
            }
            else {
                panReverseSwitch.setChecked(false);
            }
            if(prefs.getInt(directionKey, 0) == 1){
                tiltReverseSwitch.setChecked(true);
            }
            else {
                tiltReverseSwitch.setChecked(false);
            }
            // A missing key reads as 0 for every setting here. That gives free mode here, and both
            // reverse switches are left off.
            if(prefs.getInt(verticalKey, 0) == 0){
                hvModeGroup.check(R.id.button_hv_mode_free);
            }
            else {
                hvModeGroup.check(R.id.button_hv_mode_hv);
            }
            // Same range mapping as the device read. A missing key reads as 0, which is not at
            // most -1 but is at most 77, so slow is checked.
            if((int)prefs.getInt(horizontalKey, 0) > -103 && (int)prefs.getInt(horizontalKey, 0) <= -1) {
                rapidConfigGroup.check(R.id.button_rapid_config_quick);
            }
            else if ((int)prefs.getInt(horizontalKey, 0) > -103 && (int)prefs.getInt(horizontalKey, 0) <= 77) {
                rapidConfigGroup.check(R.id.button_rapid_config_slow);
            }
            else {
                rapidConfigGroup.check(R.id.button_rapid_config_medium);
            }
            if((int)prefs.getInt(followKey, 0) > -103 && (int)prefs.getInt(followKey, 0) <= -1) {
                speedHorGroup.check(R.id.button_speed_quick_hor);
            }
            else if ((int)prefs.getInt(followKey, 0) > -103 && (int)prefs.getInt(followKey, 0) <= 77) {
                speedHorGroup.check(R.id.button_speed_slow_hor);
            }
            else {
                speedHorGroup.check(R.id.button_speed_medium_hor);
            }
            if((int)prefs.getInt(vsKey, 0) > -103 && (int)prefs.getInt(vsKey, 0) <= -1) {
                speedVerGroup.check(R.id.button_speed_quick_ver);
            }
            else if ((int)prefs.getInt(vsKey, 0) > -103 && (int)prefs.getInt(vsKey, 0) <= 77) {
                speedVerGroup.check(R.id.button_speed_slow_ver);
            }
            else {
                speedVerGroup.check(R.id.button_speed_medium_ver);
            }
        }
        else {
            syncParamsFromDevice();
        }
    }

    /**
     * Looks up every view from activity_setting_gimbal and routes the reset row, both buttons, the
     * finish text and the back row to this activity's onClick. It must run before loadSavedParams,
     * which sets these views.
     */
    private void bindViews(){
        panReverseSwitch = (Switch) findViewById(R.id.sw_pan_reverse);
        tiltReverseSwitch = (Switch) findViewById(R.id.sw_tilt_reverse);
        resetLayout = (LinearLayout) findViewById(R.id.ll_gimbal_reset);
        resetLayout.setOnClickListener(this);
        rapidConfigGroup = (SegmentedGroup) findViewById(R.id.segmented_rapid_config);
        hvModeGroup = (SegmentedGroup) findViewById(R.id.segmented_hv_mode);
        speedHorGroup = (SegmentedGroup) findViewById(R.id.segmented_speed_hor);
        speedVerGroup = (SegmentedGroup) findViewById(R.id.segmented_speed_ver);
        calibrateButton = (Button) findViewById(R.id.bt_calibration);
        calibrateButton.setOnClickListener(this);
        manualAdjustButton = (Button) findViewById(R.id.bt_manual_adjust);
        manualAdjustButton.setOnClickListener(this);
        finishText = (TextView) findViewById(R.id.tv_finish);
        finishText.setOnClickListener(this);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
    }

    /**
     * Handles the five bound clicks. Calibration and reset first require a connected device and
     * show a confirm dialog; manual adjust, finish and back only navigate.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        View view;
        TextView textView;
        switch(v.getId()){
            case R.id.bt_calibration:
                if (!DeviceManageService.isConnected()) {
                    ToastUtil.show(this, getString(R.string.device_not_connect));
                    return;
                }
                view=getLayoutInflater().inflate(R.layout.gimbal_calibrtion_tip,null);
                final AlertDialog dialog=new AlertDialog.Builder(this).create();
                dialog.setView(view);
                dialog.show();
                Window window=dialog.getWindow();
                window.setWindowAnimations(R.style.dialogWindowAnim);
                android.view.WindowManager.LayoutParams params = window.getAttributes();
                int width = ScreenUtil.getScreenWidth();
                int height = ScreenUtil.getScreenHeight();
                // The dialog width is three quarters of the shorter screen side, so a 1080 by 2340
                // screen gives 810 in either orientation. The window attributes are changed after
                // show().
                if (width > height) {
                    params.width = height * 3 / 4;
                }
                else {
                    params.width = width * 3 / 4;
                }

                window.setAttributes(params);
                window.setBackgroundDrawableResource(android.R.color.transparent);

                textView = (TextView)view.findViewById(R.id.tv_confirm);
                textView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirming closes the tip dialog and opens the progress dialog, which
                        // starts the calibration write.
                        showCalibrationDialog();
                    }
                });
                textView = (TextView)view.findViewById(R.id.tv_cancel);
                textView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.bt_manual_adjust:
                // Opens CameraActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing CameraActivity
                // in the task is brought back instead of stacked. The "horizontal_adjust" extra is
                // set to true.
                intent = new Intent(this,CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("horizontal_adjust", true);
                startActivity(intent);
                break;
            case R.id.ll_gimbal_reset:
                if (!DeviceManageService.isConnected()) {
                    ToastUtil.show(this, R.string.device_not_connect);
                    return;
                }
                // The reset confirm uses the shared reset layout, with its message text replaced
                // by the gimbal-specific string.
                view=getLayoutInflater().inflate(R.layout.layout_reset_tip,null);
                final AlertDialog resetDialog=new AlertDialog.Builder(this).create();
                resetDialog.setView(view);
                resetDialog.show();
                window=resetDialog.getWindow();
                window.setWindowAnimations(R.style.dialogWindowAnim);
                params = window.getAttributes();
                width = ScreenUtil.getScreenWidth();
                height = ScreenUtil.getScreenHeight();
                if (width > height) {
                    params.width = height * 3 / 4;
                }
                else {
                    params.width = width * 3 / 4;
                }
                window.setAttributes(params);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                ((TextView)(view.findViewById(R.id.tv_reset))).setText(R.string.gimbal_reset_confirm);

                textView = (TextView)view.findViewById(R.id.tv_confirm);
                textView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // Writes 1 to parameter 11, then reads all settings back so the screen and
                        // cache follow the device. The read runs even if the write failed.
                        writeParam(1, 11);
                        syncParamsFromDevice();
                        resetDialog.dismiss();
                    }
                });
                textView = (TextView)view.findViewById(R.id.tv_cancel);
                textView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        resetDialog.dismiss();
                    }
                });
                break;
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.tv_finish:
                // Returns to CameraActivity with the same clear-top flag, but without the
                // horizontal adjust extra.
                intent = new Intent(this,CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Shows a 150 dp square dialog, with the size converted to pixels by DensityUtil, then starts
     * calibration with it. runCalibration needs this dialog's view to find the progress widget and
     * needs the dialog to dismiss it.
     */
    public void showCalibrationDialog(){
        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        final View view =  getLayoutInflater().inflate(R.layout.dialog_calibration1, null);
        dialog.setView(view);
        AlertDialog dialog1 = dialog.create();
        dialog1.show();
        Window window = dialog1.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.dip2px(this,150);
        params.height = DensityUtil.dip2px(this,150);
        window.setAttributes(params);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        runCalibration(dialog1,view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The black status bar and keep-screen-on are both applied only on Lollipop and later,
        // since both calls sit inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Fullscreen is used only when Bangjudge reports no notch, so the status bar stays visible
        // on notched screens.
        if(!Bangjudge.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_setting_gimbal);
        // The order matters: the views must exist before cached values are applied, and listeners
        // come last so that applying them writes nothing.
        bindViews();
        loadSavedParams();
        setListeners();
    }

    /**
     * Unregisters any calibration handler still attached so pushes stop reaching this activity's
     * dialog and views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (calibrationHandler != null) {
            ProtocolService.getInstance().removeHandler(calibrationHandler);
        }
        super.onDestroy();
    }
}
