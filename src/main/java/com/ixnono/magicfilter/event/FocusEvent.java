package com.ixnono.magicfilter.event;

/**
 * EventBus event about focusing; CameraActivity reads its type: 0 AE/AF locked, 1 go on with the
 * panorama.
 */
public class FocusEvent {

    private final int type;

    public FocusEvent(int type) {
        this.type = type;
    }

    /** The type of the event. */
    public int a() {
        return type;
    }
}
