package com.alnovel.android.smoothcam.event;

/**
 * A row of the camera settings list was tapped: the type is the row, the value its mode.
 */
public class SettingEvent {

    private int type;
    private int value;

    public SettingEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

}
