/*
 * Lets the user rename the connected device. initViews shows the current name from
 * Device.getDevice() when DeviceManageService reports a connection, and onClick builds an
 * AlertDialog with a text field whose buttons get RenameListener and CancelListener.
 * RenameListener encodes the entered text, writes it with DeviceControl.writeUserParam and checks
 * the returned ack, then refreshes nameText through the activity reference it holds. The listener
 * classes are static and receive their dialog, field and activity through package-private fields,
 * which are all set before the buttons can be tapped.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import utils.sys.ToastUtil;

/**
 * Shows the connected device's name; tapping it opens the rename dialog. Finish returns to the
 * camera screen.
 */
public class SettingNameActivity extends BaseActivity  implements View.OnClickListener{
    private RelativeLayout backLayout;
    private TextView finishText;
    TextView nameText;



    private void initViews(){
        nameText = findViewById(R.id.tv_name);
        // When disconnected, the name view keeps its layout text. It still gets a click listener,
        // so the dialog can open, but RenameListener then writes nothing.
        if (DeviceManageService.isConnected()) {
            nameText.setText(Device.getDevice().getName());
        }
        finishText =  findViewById(R.id.tv_finish);
        finishText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.tv_finish:
                Intent intent = new Intent(this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.tv_name:
                // The rename dialog: OK (RenameListener) writes the name and Cancel
                // (CancelListener) closes; both dismiss the dialog themselves.
                EditText editText = new EditText(this);
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.model).setView(editText)
                        .setPositiveButton(R.string.confirm, null).setNegativeButton(R.string.cancel, null).show();
                RenameListener ok = new RenameListener();
                ok.editText = editText;
                ok.activity = this;
                ok.dialog = dialog;
                // getButton returns the buttons only once show() has run, so the listeners are
                // swapped in after it; replacing the button's own listener also stops AlertDialog
                // from closing by itself when OK is pressed.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ok);
                CancelListener cancel = new CancelListener();
                cancel.dialog = dialog;
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(cancel);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.BLACK);
        if(!Bangjudge.hasNotch(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_device_name);
        initViews();
    }

    static class RenameListener implements View.OnClickListener{
        EditText editText;
        SettingNameActivity activity;
        AlertDialog dialog;

        @Override
        public void onClick(View v) {
            // Empty text skips the write. While connected it shows the not_null toast, and while
            // disconnected nothing is shown before the dialog closes.
            if (!editText.getText().toString().equals("")) {
                if (DeviceManageService.isConnected()) {
                    // length-prefixed name bytes
                    byte[] nameBytes =  editText.getText().toString().getBytes();
                    // Worked example: "Cam" encodes to 3 bytes with the platform default charset,
                    // giving value {3, 'C', 'a', 'm'}. Only the low 8 bits of the length survive
                    // the byte cast, so a 300-byte name would carry a prefix of 44.
                    byte[] value = new byte[1 + nameBytes.length];
                    value[0] = (byte)nameBytes.length;
                    System.arraycopy(nameBytes, 0, value, 1, nameBytes.length);
                    CommProtocolCmd.userParamAck ack = DeviceControl.writeUserParam(6, 13,  value);
                    // Success means a non-null ack whose status is 0. Anything else shows
                    // the write-failure toast.
                    if (ack != null && ack.status == 0){
                        activity.nameText.setText(Device.getDevice().getName());
                        ToastUtil.show(activity, R.string.reconnect_to_reset);
                    }else {
                        ToastUtil.show(activity, R.string.tip_write_fail);
                    }
                }
            } else {
                if (DeviceManageService.isConnected()) {
                    ToastUtil.show(activity, R.string.not_null);
                }
            }
            // Runs on every path, including a failed write and empty input, because the swapped-in
            // listener replaced the dialog's automatic dismiss.
            dialog.dismiss();
        }
    }

    static class CancelListener implements View.OnClickListener{
        AlertDialog dialog;

        @Override
        public void onClick(View v) {

            dialog.dismiss();
        }
    }
}
