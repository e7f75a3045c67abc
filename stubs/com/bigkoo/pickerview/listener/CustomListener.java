/*
 * Stand-in for com.bigkoo.pickerview.listener.CustomListener (Android-PickerView, not served by
 * Maven Central): gets the custom layout a picker inflated, to wire its views.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
