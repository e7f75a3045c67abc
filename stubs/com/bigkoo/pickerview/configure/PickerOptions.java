/*
 * Stand-in for com.bigkoo.pickerview.configure.PickerOptions (Android-PickerView, not served by Maven
 * Central): the settings the builders collect and the picker views read.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;

    public int layoutRes;
    public CustomListener customListener;
    public ViewGroup decorView;

    public int bgColorWheel = 0xFFFFFFFF;
    public int textSizeContent = 18; // sp
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public boolean cancelable = true; // a touch outside the picker closes it
    public boolean cyclic = false;

    // Time picker: which of year, month, day, hours, minutes, seconds are shown, their labels, the start time.
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] labels = new String[6];
    public Calendar date;
}
