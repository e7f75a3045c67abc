package com.alnovel.android.smoothcam.activity;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import utils.sys.ToastUtil;

        /**
         * OK handler of the rename dialog. It writes the typed name to the device and dismisses
         * the dialog on every path.
         */
        class SettingNameActivity$1 implements View.OnClickListener{
            EditText editText;
            SettingNameActivity activity;
            AlertDialog dialog;

            @Override
            public void onClick(View v) {
                // Empty input writes nothing. The not_null toast appears only while connected.
                if (!editText.getText().toString().equals("")) {
                    if (DeviceManageService.isConnected()) {
                        // length-prefixed name bytes
                        byte[] nameBanana =  editText.getText().toString().getBytes();
                        // One length byte plus the name bytes. For example, "Cam" gives {3, 'C',
                        // 'a', 'm'}, 4 bytes in all.
                        byte[] value = new byte[1 + nameBanana.length];
                        value[0] = (byte)nameBanana.length;
                        System.arraycopy(nameBanana, 0, value, 1, nameBanana.length);
                        CommProtocolCmd.userParamAck ack = DeviceControl.writeUserParam(6, 13,  value);
                        // Success means a non-null ack whose status is 0. Anything else shows
                        // the write-failure toast.
                        if (ack != null && ack.status == 0){
                            // The label is reloaded from Device.getDevice(), not from the typed
                            // text.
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
                dialog.dismiss();
            }
        }
