package com.alnovel.android.smoothcam.event;

/**
 * Beauty change: type 1 switches the beauty filter on (value 1) or off (0), 2 sets its level,
 * 3 carries the exposure step set on the focus view.
 */
public class BeautyEvent {

    private int type;
    private int value;

    public BeautyEvent(int type, int value) {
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
