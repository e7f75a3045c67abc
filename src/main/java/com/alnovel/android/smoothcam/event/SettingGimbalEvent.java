/*
 * Carries an int mode and an optional View; the one-argument constructor leaves the view null.
 */
package com.alnovel.android.smoothcam.event;

import android.view.View;

public class SettingGimbalEvent {

    private int mode;
    private View view;

    public SettingGimbalEvent(int mode) {
        this.mode = mode;
    }

    public SettingGimbalEvent(int mode, View view) {
        this.view = view;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public View getView() {
        return view;
    }

}
