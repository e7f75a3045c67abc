package com.alnovel.android.smoothcam.event;

/**
 * A row of a camera panel list was tapped: the value is the row, the type what it opens (1 the
 * camera setting of that row, 2 the gimbal presets, 3 manual mode).
 */
public class SettingEvent {

    private int type;
    private int value;

    public SettingEvent(int value, int type) {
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
