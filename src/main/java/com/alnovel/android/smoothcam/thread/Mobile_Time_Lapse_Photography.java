/*
 * Runs on its own thread to program a motion time-lapse into the device and start it. Commands are
 * sent in strict order: stop the point move, clear stored points, send every location as a
 * numbered point (or a single home point when the list is empty or null), then start. Each step
 * succeeds only if CameraActivity.communication, freshly replaced by resetResult, reports 1 after
 * the DeviceControl call returns. The first failure posts what=1 with an error string and ends the
 * run. After start, handler gets what=6 at once and what=0 after a computed delay.
 */
package com.alnovel.android.smoothcam.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.Communication;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.protocol.CameraTool;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd.CMD_TO_DEVICE;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd.INDEX_NUMBER;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class Mobile_Time_Lapse_Photography extends Thread {
    String logTag = Mobile_Time_Lapse_Photography.class.getSimpleName();
    private List<Location> locations;
    private Handler handler;
    private int currentIndex = 0;

    public Mobile_Time_Lapse_Photography(List<Location> locations, Handler handler) {
        this.locations = locations;
        this.handler = handler;
    }

    /**
     * Maps a zero-based position to its index constant, for example 3 gives INDEX_FOU. Values
     * outside 0 to 9 return null.
     */
    public static INDEX_NUMBER toIndexNumber(int i) {
        switch (i) {
            case 0:
                return INDEX_NUMBER.INDEX_ONE;
            case 1:
                return INDEX_NUMBER.INDEX_TWO;
            case 2:
                return INDEX_NUMBER.INDEX_THR;
            case 3:
                return INDEX_NUMBER.INDEX_FOU;
            case 4:
                return INDEX_NUMBER.INDEX_FIV;
            case 5:
                return INDEX_NUMBER.INDEX_SIX;
            case 6:
                return INDEX_NUMBER.INDEX_SEV;
            case 7:
                return INDEX_NUMBER.INDEX_EIG;
            case 8:
                return INDEX_NUMBER.INDEX_NIN;
            case 9:
                return INDEX_NUMBER.INDEX_TEN;
        }
        return null;
    }

    private void sendStatus(String error, Handler mHandler) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    /** 发送参数，当且仅当发送完毕后才返回*/
    private boolean sendPointAndWait(int pitch, int yall, int speed, int time, int index) {
        // Replaces the shared result first, so a value left over from an earlier command can't be
        // read as this point's result.
        resetResult();
        // Publishes this thread in CameraActivity.commandThread while the point command is
        // pending.
        CameraActivity.commandThread = currentThread();
        DeviceControl.rotateToCustomPoint(pitch, yall, speed, time, index);
        if (CameraActivity.communication.getResult() == 1) {
            CameraActivity.commandThread = null;
            return true;
        }
        // With a result of -1, the thread waits 2 seconds. Being interrupted during that wait
        // counts as success. If the full 2 seconds pass, or the result was any value other than 1
        // or -1, it returns false.
        if (CameraActivity.communication.getResult() == -1) {
            try {
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException e) {
                return true;
            }
        }
        CameraActivity.commandThread = null;
        return false;
    }

    /**
     * Success means the freshly reset communication result equals 1 when runDeviceCommand returns.
     */
    private boolean sendCommandAndCheck(CMD_TO_DEVICE cmdToDevice, INDEX_NUMBER index_number) {
        resetResult();
        DeviceControl.runDeviceCommand(cmdToDevice, index_number);
        return (CameraActivity.communication.getResult() == 1);
    }

    /** 重置执行结果*/
    public void resetResult() {
        // Gives every command its own result object in the shared static field.
        CameraActivity.communication = new Communication();// reset the result
    }

    /** 在做移动延时时使用*/
    @Override
    public void run() {
        boolean result;
        String error = "";
        // Each command in the chain runs only if the previous one succeeded. The error string
        // records which step failed for the final sendStatus.
        result = sendCommandAndCheck(CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP, INDEX_NUMBER.INDEX_ONE);
        if (result) {
            result = sendCommandAndCheck(CMD_TO_DEVICE.CMD_ROTATE_POINTS_CLEAR, INDEX_NUMBER.INDEX_TWO);
            if (result) {
                if (locations != null && locations.size() > 0) {
                    for (int i = 0; i < locations.size(); i++) {
                        // Speed and time are converted by MobileTimeDelayMessige. Advanced
                        // locations take their time from the whole location, and the others from
                        // their time value alone.
                        int speed = MobileTimeDelayMessige.getInstance().angleLabelToTenths(locations.get(i).getSpeed());// 在传入前需要处理
                        int time;
                        if (locations.get(i).isAdvanced_setup()) {
                            time = MobileTimeDelayMessige.getInstance().locationToSeconds(locations.get(i));
                        } else {
                            time = MobileTimeDelayMessige.getInstance().intervalValue(locations.get(i).getTime());
                        }
                        // ！！！！！！！！！！！！！第一次用极慢的速度传递，后需正常传递
                        result = sendPointAndWait(new Double(locations.get(i).getPitch()).intValue(), new Double(locations.get(i).getYall()).intValue(), i == 0 ? 600 : speed, time, i);
                        // Pitch and yaw are truncated to int through Double.intValue, so 12.7 is
                        // sent as 12 and -3.9 as -3. The first point always uses speed 600 instead
                        // of its own.
                        if (!result) {
                            Log.i(logTag, "getResult: !set" + i);
                            error = "set" + i + "信息失败";
                            sendStatus(error, handler);
                            return;
                        } else {
                            Log.i(logTag, "getResult: " + "i=" + i + "/" + "success" + "/pitch/" + locations.get(i).getPitch() + "/yall/" + locations.get(i).getYall() + "/speed/" + speed + "/time/" + time);
                        }
                    }
                } else {// 复位
                    // With no locations, a single point at pitch 0, yaw 0, speed 600, time 0,
                    // index 0 is stored, so start moves the device home.
                    result = sendPointAndWait(0,0,600,0,0);
                    if (!result) {
                        error = "复位失败";
                        sendStatus(error, handler);
                        return;
                    }
                }
                result = sendCommandAndCheck(CMD_TO_DEVICE.CMD_ROTATE_POINTS_START, INDEX_NUMBER.INDEX_THR);
                if (result) {
                    // 结束语句
                    if (this.locations == null) {
                        // On the home path (null list) the run ends after start without posting
                        // any message.
                        return;
                    }
                    List<Location> positions = MobileTimeDelayMessige.getInstance().getLocations();
                    // The delay needs two stored locations. With fewer than two, what=1 is posted
                    // without an error string.
                    if (positions.size() < 2) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    // Takes the stored last location as the start and the first as the target, so
                    // the delay covers the move from the end position back to the beginning.
                    Location first = positions.get(positions.size() - 1);
                    Location second = positions.get(0);
                    double time = CameraTool.calculateStepDelay(first, second, 2);
                    double pitchOffset = 0;// 角度超出补偿
                    double deviation = 500;
                    // Adds a fixed 500 ms margin and a zero pitch correction. For example, a step
                    // delay of 3000 gives what=0 after 3500 ms, and the int cast drops any
                    // fraction.
                    time += pitchOffset+deviation;
                    handler.sendEmptyMessage(6);
                    handler.sendEmptyMessageDelayed(0, (int) time);
                    return;
                } else {
                    error = "start失败";
                }
            } else {
                error = "clear失败";
            }
        } else {
            error = "stop失败";
        }
        sendStatus(error, handler);
    }
}
