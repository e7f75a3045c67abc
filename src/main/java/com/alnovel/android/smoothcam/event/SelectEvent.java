package com.alnovel.android.smoothcam.event;

/**
 * An entry picked in a camera panel list: the type says which list (2 white balance, 3 grid,
 * 4 gimbal preset, 5 gimbal follow mode), the value is the entry's position.
 */
public class SelectEvent {

    private int type;
    private int value;

    public SelectEvent(int type, int value) {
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
