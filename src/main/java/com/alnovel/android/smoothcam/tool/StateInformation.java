package com.alnovel.android.smoothcam.tool;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connected gimbal's activation record. requestState asks the main controller for its state
 * (command 4) and uploads it, with the phone's last known place, through
 * FileOpration.uploadHolderFile, once per gimbal: a record already kept on the phone is not sent
 * again. locationX and locationY are the longitude and latitude, 0 until the phone's location is
 * read.
 */
public class StateInformation {
    public static double locationX = 0;
    public static double locationY = 0;

    /**
     * Returns at once; the record is made when the reply arrives. Does nothing when not connected.
     */
    public static void requestState(Context context) {
        final BluetoothDevice device = Device.getDevice();
        if (!DeviceManageService.isConnected() || device == null) {
            return;
        }
        final String fileName = device.getAddress().replace(":", "");
        if (FileOpration.holderFileExists(fileName)) {
            return;
        }
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String finalAppVersion = appVersion;

        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.data = null;
        frame.frameType = 0;
        frame.cmdId = 4;
        frame.destination = 1;
        frame.source = 0;
        ProtocolService.getInstance().sendRequest(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame recvFrame, int result) {
                if (result != 1) {
                    Log.d("StateInformation", "no state from the device");
                    return 0;
                }
                CommProtocolCmd.statusRequestAck ack = new CommProtocolCmd.statusRequestAck(recvFrame.data);
                JSONObject record = new JSONObject();
                try {
                    record.put("address", device.getAddress());
                    record.put("name", device.getName());
                    record.put("productCode", new String(ack.productCode));
                    record.put("productVersion", new String(ack.dataD));
                    record.put("firmwareVersion", ack.sequence);
                    record.put("longitude", locationX);
                    record.put("latitude", locationY);
                    record.put("phone", Build.MANUFACTURER + " " + Build.MODEL);
                    record.put("appVersion", finalAppVersion);
                    record.put("time", System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FileOpration.uploadHolderFile(fileName, record.toString(), true);
                return 0;
            }
        }, 3, 200);
    }
}
