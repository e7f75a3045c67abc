package com.ixnono.magicfilter.event;

import android.view.MotionEvent;

/**
 * EventBus event from the camera view. Codes: 1 a drag goes on (start and current touch), 2 a drag
 * ended (start and last touch), 3 a tap (the touch down and up), 4 a finger went down, 5 the surface
 * changed (no touches), 6 a picture was saved (no touches).
 */
public class MagicViewEvent {

    private final int code;
    private final MotionEvent start;
    private final MotionEvent end;

    public MagicViewEvent(int code, MotionEvent start, MotionEvent end) {
        this.code = code;
        this.start = start;
        this.end = end;
    }

    /** The touch that started the gesture. */
    public MotionEvent a() {
        return start;
    }

    /** The latest (or last) touch of the gesture. */
    public MotionEvent b() {
        return end;
    }

    /** The code of the event. */
    public int c() {
        return code;
    }

    public MotionEvent getStart() {
        return start;
    }

    public MotionEvent getEnd() {
        return end;
    }
}
