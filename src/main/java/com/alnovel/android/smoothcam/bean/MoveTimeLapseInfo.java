package com.alnovel.android.smoothcam.bean;

import android.graphics.Bitmap;

import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

/**
 * One keyframe of the motion time-lapse list: its preview picture, interval and speed indices,
 * whether it is selected, and the gimbal push taken when it was added.
 */
public class MoveTimeLapseInfo {

    private Bitmap bitmap;
    private int time;
    private int speed;
    private boolean select;
    private CommProtocolCmd.appPush appPush;

    public MoveTimeLapseInfo() {
    }

    public MoveTimeLapseInfo(Bitmap bitmap, int time, int speed, boolean select) {
        this.bitmap = bitmap;
        this.time = time;
        this.speed = speed;
        this.select = select;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public CommProtocolCmd.appPush getAppPush() {
        return appPush;
    }

    public void setAppPush(CommProtocolCmd.appPush appPush) {
        this.appPush = appPush;
    }

}
