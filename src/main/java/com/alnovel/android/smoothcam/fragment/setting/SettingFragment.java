/*
 * Settings screen for a Bluetooth LE device: a connect button, three calibration buttons, a roll
 * offset slider and a joystick, all talking to the device through DeviceManageService and
 * ProtocolService. Connecting walks through location settings, Bluetooth enabling and device
 * picking via startActivityForResult, with request codes 1 to 3 routed back into onActivityResult.
 * Connection changes arrive from DeviceManageService as strings and are mirrored onto the connect
 * button, whose text in turn decides whether a click connects or disconnects. Commands go out as
 * cmdFrame objects with source 0 and destination 1, and the joystick feeds a background thread
 * that lives from onViewCreated until onDestroyView.
 */
package com.alnovel.android.smoothcam.fragment.setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.DeviceListActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.view.ViewJoystick;

import utils.sys.AppUtil;
import utils.sys.ToastUtil;

public class SettingFragment extends Fragment {
    /**
     * Its text doubles as the connection state for the click handler, so the text set here and in
     * the event handler must stay consistent.
     */
    private Button connectButton = null;
    /**
     * Joystick listener that owns the push thread; created in onViewCreated, stopped and dropped
     * in onDestroyView.
     */
    private myJoystickEvent joystickEvent = null;

    /**
     * Asks the user to turn location on, then opens the system location settings with request code
     * 3; the outcome comes back through onActivityResult.
     */
    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.location_tip);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent enableBtIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                SettingFragment.this.startActivityForResult(enableBtIntent, 3);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("main_activety", "protected void onDestroy()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("main_activety", "protected void onStop()");
    }

    @Override
    public void onDestroyView() {
        // Clearing running lets the push loop end after its current sleep of up to 100 ms; the
        // thread is neither interrupted nor joined.
        if (joystickEvent != null) {
            joystickEvent.running = false;
            joystickEvent = null;
        }
        super.onDestroyView();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String toast;

        switch (requestCode) {
            // device chosen in DeviceListActivity
            case 1: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker returns the address under the EXTRA_DEVICE key; the device object
                    // built from it is used only for logging, while connect takes the address
                    // itself.
                    String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                    Log.d("DeviceManageService", "... onActivityResultdevice.address=" + device + ",name=" + device.getName() + ",mserviceValue" + device);
                    // A refused connect is only logged; on success the toast only says the attempt
                    // started, and the button changes later when the connected event arrives.
                    if (!DeviceManageService.getInstance().connect(deviceAddress)) {
                        Log.d("DeviceManageService", "m_uart_service.connect(deviceAddress) == false");
                    } else {
                        toast = "连接中...";
                        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // Bluetooth enable request
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    toast = "蓝牙已打开";
                    Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d("DeviceManageService", "BT not enabled");
                    Toast.makeText(getActivity(), "请打开蓝牙", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // location settings
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    toast = "GPS已打开";
                    Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("DeviceManageService", "BT not enabled");
                }
                break;
            }
            // Codes other than 1 to 3 are only logged as errors.
            default:
                Log.e("DeviceManageService", "wrong request code");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the requestPermissions call in onViewCreated; permission results come
        // through this callback, apart from the activity result that also uses code 1.
        if (requestCode == 1) {
            // Only a denied first result shows the notice; a grant or an empty result array does
            // nothing, and the app asks again only on the next onViewCreated.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Functionality limited");
                builder.setMessage("Since location access has not been granted, this app will not be able to discover beacons when in the background.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }

                });
                builder.show();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connectButton = view.findViewById(R.id.button_connect_ble);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothAdapter mBluetoothAdapter;
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // Checks run in a fixed order: location off shows the location dialog, Bluetooth
                // off asks to enable it with code 2, and only with both on does the button text
                // choose between picking a device with code 1 and disconnecting. Each click takes
                // one step, so turning on location and Bluetooth can take separate clicks.
                if (!AppUtil.isLocationEnabled(getActivity())) {
                    showLocationDialog();
                } else if (!mBluetoothAdapter.isEnabled()) {
                    Log.i("蓝牙调试", "onClick - BT not enabled yet");
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    SettingFragment.this.startActivityForResult(enableIntent, 2);
                } else {
                    // Text equal to connect_device means not connected; any other text, such as
                    // the prefix plus the device name, means disconnect.
                    if (connectButton.getText().equals(getString(R.string.connect_device))) {
                        Intent newIntent = new Intent(getActivity(), DeviceListActivity.class);
                        newIntent.putExtra("request", 0);
                        SettingFragment.this.startActivityForResult(newIntent, 1);
                    } else {
                        DeviceManageService.getInstance().disconnect();
                    }
                }
            }
        });
        // Initial button state comes from the service directly, since this view saw no connection
        // events before the handler below was set.
        if (DeviceManageService.isConnected()) {
            connectButton.setEnabled(true);
            connectButton.setText(String.format("%s%s", getString(R.string.connect_to), Device.getDevice().getName()));
        } else {
            connectButton.setEnabled(true);
            connectButton.setText(R.string.connect_device);
        }
        // Connection state arrives as fixed strings mapped to a code. An unrecognised string maps
        // to -1 and is ignored. Connecting (1) and disconnecting (3) leave the button alone. A
        // lost device (4) resets it like a disconnect and adds a warning toast. Button changes go
        // through runOnUiThread so they happen on the UI thread whatever thread calls handleMessage.
        DeviceManageService.setEventHandler(new DeviceManageService.eventHandler() {
            @Override
            public void handleMessage(String data) {
                super.handleMessage(data);
                int con_change = 0;
                switch (data) {
                    case "Ble device connected.":
                        con_change = 0;
                        break;
                    case "Ble device connecting.":
                        con_change = 1;
                        break;
                    case "Ble device disconnected.":
                        con_change = 2;
                        break;
                    case "Ble device disconnecting.":
                        con_change = 3;
                        break;
                    case "Ble device lost.":
                        con_change = 4;
                        break;
                    default:
                        con_change = -1;
                }

                // Checked after mapping, so the handler can still be called when the fragment has
                // no activity; the button is then left as is.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                switch (con_change) {
                    case 0:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                connectButton.setEnabled(true);
                                // The string comes from the captured Activity rather than the
                                // fragment, so the lookup does not go through the fragment.
                                connectButton.setText(String.format("%s%s", activity.getString(R.string.connect_to), Device.getDevice().getName()));
                            }
                        });
                        break;
                    case 1:
                        break;
                    case 2:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                connectButton.setEnabled(true);
                                connectButton.setText(R.string.connect_device);
                            }
                        });
                        break;
                    case 3:
                        break;
                    case 4:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                connectButton.setEnabled(true);
                                connectButton.setText(R.string.connect_device);
                                ToastUtil.show(activity, R.string.abnormal_disconnect_tip);
                            }
                        });
                        break;
                }
            }
        });

        // The listener starts its push thread as soon as it is constructed, before it is attached
        // to the joystick view.
        ViewJoystick view_joystick = view.findViewById(R.id.view_joystick);
        joystickEvent = new myJoystickEvent();
        view_joystick.setJoystickEvent(joystickEvent);
        Button button_save_joint_angle = view.findViewById(R.id.button_save_joint_angle);
        button_save_joint_angle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceManageService.isConnected()) {
                    // Each of the three buttons sets exactly one of the first three flags. All
                    // factory frames here use command 15 and go from node 0 to the main controller.
                    // Nothing is sent, and nothing is shown, while disconnected.
                    CommProtocolCmd.factoryControl cmd = new CommProtocolCmd.factoryControl(1, 0, 0, 0, null);
                    CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                    frame.data = cmd.toBytes();
                    frame.frameType = 0;
                    frame.cmdId = 15;
                    frame.destination = 1;
                    frame.source = 0;

                    ProtocolService.getInstance().sendFrame(frame);
                }
            }
        });
        Button button_save_gyro_bias = view.findViewById(R.id.button_save_gyro_bias);
        button_save_gyro_bias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceManageService.isConnected()) {
                    CommProtocolCmd.factoryControl cmd = new CommProtocolCmd.factoryControl(0, 1, 0, 0, null);
                    CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                    frame.data = cmd.toBytes();
                    frame.frameType = 0;
                    frame.cmdId = 15;
                    frame.destination = 1;
                    frame.source = 0;

                    ProtocolService.getInstance().sendFrame(frame);
                }
            }
        });
        Button button_save_acc_bias = view.findViewById(R.id.button_save_acc_bias);
        button_save_acc_bias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceManageService.isConnected()) {
                    CommProtocolCmd.factoryControl cmd = new CommProtocolCmd.factoryControl(0, 0, 1, 0, null);
                    CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                    frame.data = cmd.toBytes();
                    frame.frameType = 0;
                    frame.cmdId = 15;
                    frame.destination = 1;
                    frame.source = 0;

                    ProtocolService.getInstance().sendFrame(frame);
                }
            }
        });
        SeekBar seekBar_acc_roll_change = view.findViewById(R.id.seekBar_acc_roll_change);
        seekBar_acc_roll_change.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last computed offset, kept so the tracking start and stop logs can show it.
            private int angle = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Centres the slider on 50: progress 50 gives 0, 20 gives -30, 80 gives 30. The
                // byte cast keeps -128 to 127 exactly, so -30 goes out as the single byte 0xE2.
                angle = progress - 50;
                // Sends on every progress change, from the user or set in code; only the fourth
                // flag is set, with the offset as its one data byte.
                if (DeviceManageService.isConnected()) {
                    byte[] data = {(byte) angle};
                    CommProtocolCmd.factoryControl cmd = new CommProtocolCmd.factoryControl(0, 0, 0, 1, data);
                    CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                    frame.data = cmd.toBytes();
                    frame.frameType = 0;
                    frame.cmdId = 15;
                    frame.destination = 1;
                    frame.source = 0;

                    ProtocolService.getInstance().sendFrame(frame);
                    Log.d("seekbar_data", "send acc change data " + angle);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d("seekbar_data", "seekbar_data start at " + angle);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("seekbar_data", "seekbar_data end at " + angle);
            }
        });
        // From API 23 coarse location is a runtime permission; the explanation dialog comes first
        // and the request is made only on dismiss, with code 1 leading to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect beacons.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Marks the API 23 requestPermissions call, which the SDK_INT check above
                    // already guarantees.
                    @TargetApi(23)
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SettingFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }
                });
                builder.show();
            }
        }
    }


    /**
     * Joystick moves are turned into x and y values that the push thread reads and sends; the
     * fields are written in onMove and read by that thread, and volatile makes each write visible
     * to it.
     */
    class myJoystickEvent extends ViewJoystick.JoystickEvent {
        /**
         * Loop condition for the push thread; cleared from onDestroyView or finalize.
         */
        volatile boolean running = false;
        pushThread pusher = null;
        private volatile int joystickX = 0;
        private volatile int joystickY = 0;
        /**
         * Set on every move and cleared by the pusher when it sends, so a move back to centre
         * still yields one frame although x and y are then both 0.
         */
        private volatile boolean commandPending = false;

        myJoystickEvent() {
            super();
            pusher = new pushThread();
            // running must be true before start, or the new thread could test it, see false and
            // exit at once.
            running = true;
            pusher.start();
        }

        @Override
        public void onMove(float motionSpeed, float motionAngle) {
            // Polar to cartesian with motionAngle in radians, truncated toward zero: speed 10 at
            // angle 0 gives (10, 0), at pi/2 gives (0, 10), at pi/4 gives (7, 7).
            joystickX = (int) (Math.cos(motionAngle) * (double) motionSpeed);
            joystickY = (int) (Math.sin(motionAngle) * (double) motionSpeed);
            commandPending = true;
        }

        @Override
        protected void finalize() throws Throwable {
            running = false;
            super.finalize();
        }

        // sends the joystick position to the device every 100 ms while it moves
        private class pushThread extends Thread {
            @Override
            public void run() {
                while (running) {
                    if (DeviceManageService.isConnected()) {
                        // Sends while the stick is off centre, repeating every 100 ms even if it
                        // holds still, plus once for a pending move; centred and idle sends
                        // nothing. While disconnected a move stays pending until a connection
                        // appears.
                        if (commandPending || joystickY != 0 || joystickX != 0) {
                            // Cleared before reading x and y, so a move landing in between is
                            // still sent, now or on the next pass.
                            commandPending = false;
                            // Y is negated and goes ahead of x, with the first and last arguments
                            // fixed; e.g. x 7, y 7 goes out as (0, -7, 7, 1) under command 12.
                            CommProtocolCmd.customControl cmd = new CommProtocolCmd.customControl(0, -joystickY, joystickX, 1);
                            CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                            frame.data = cmd.toBytes();
                            frame.frameType = 0;
                            frame.cmdId = 12;
                            frame.destination = 1;
                            frame.source = 0;

                            ProtocolService.getInstance().sendFrame(frame);
                            Log.d("Joystick_event", "x = " + joystickX + "  y = " + joystickY);
                        }
                    }
                    // The sleep paces the loop at about ten passes a second; an interrupt is only
                    // logged and the loop goes on until running is cleared.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.d("Joystick_event", "x = " + joystickX + "  y = " + joystickY);
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
