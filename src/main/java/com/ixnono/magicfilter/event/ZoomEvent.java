package com.ixnono.magicfilter.event;

/**
 * EventBus event posted when the camera zoom changed step by step, for the zoom bar.
 */
public class ZoomEvent {

    private final int zoom;
    private final int maxZoom;

    public ZoomEvent(int zoom, int maxZoom) {
        this.zoom = zoom;
        this.maxZoom = maxZoom;
    }

    /** The zoom now. */
    public int a() {
        return zoom;
    }

    /** The largest zoom of the camera. */
    public int b() {
        return maxZoom;
    }
}
