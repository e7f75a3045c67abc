package com.alnovel.android.smoothcam.bean;

/**
 * A recorded gimbal position of the motion time-lapse: pitch and yaw, the speed and interval
 * indices chosen for it, and with advanced setup its own dwell time as hours, minutes, seconds.
 */
public class Location {

    private int h;
    private int m;
    private int s;
    private double pitch;
    private double yall;
    private int speed;
    private int time;
    private boolean advanced_setup;

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getYall() {
        return yall;
    }

    public void setYall(double yall) {
        this.yall = yall;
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

    public boolean isAdvanced_setup() {
        return advanced_setup;
    }

    public void setAdvanced_setup(boolean advanced_setup) {
        this.advanced_setup = advanced_setup;
    }

}
