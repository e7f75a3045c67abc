/*
 * Carries an int type plus one of an int value, a View or an enabled flag, depending on the
 * constructor used; the other fields keep their defaults.
 */
package com.alnovel.android.smoothcam.event;

import android.view.View;

public class SettingCameraEvent {

    private int type, value;
    private View view;
    private boolean enabled;

    public SettingCameraEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public SettingCameraEvent(int type, View view) {
        this.type = type;
        this.view = view;
    }

    public SettingCameraEvent(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

}
