/*
 * Carries a calibration step number and an optional View; the one-argument constructor leaves the
 * view null.
 */
package com.alnovel.android.smoothcam.event;

import android.view.View;

public class CalibrationEvent {

    private int step;

    private View view;

    public CalibrationEvent(int step) {
        this.step = step;
    }

    public CalibrationEvent(int step, View view) {
        this.step = step;
        this.view = view;
    }

    public int getStep() {
        return step;
    }

    public View getView() {
        return view;
    }

}
