/*
 * Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView, not served by Maven
 * Central). Only what the app calls: one wheel for each shown part of the time (year, month, day,
 * hours, minutes, seconds); turning a wheel changes that part of the time and reports the new time
 * to the OnTimeSelectChangeListener.
 */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final WheelView[] wheels = new WheelView[FIELDS.length];
    private Calendar date;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < pickerOptions.type.length && pickerOptions.type[i]) {
                final int part = i;
                wheels[i] = addWheel(i < pickerOptions.labels.length ? pickerOptions.labels[i] : "");
                wheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        onWheelTurned(part, index);
                    }
                });
            }
        }
        setDate(pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            showPart(i);
        }
    }

    private int first(int part) {
        return part == 0 ? START_YEAR : part == 2 ? 1 : 0;
    }

    private void showPart(int part) {
        if (wheels[part] == null) {
            return;
        }
        int last;
        switch (part) {
            case 0: last = END_YEAR; break;
            case 1: last = 11; break;
            case 2: last = date.getActualMaximum(Calendar.DAY_OF_MONTH); break;
            case 3: last = 23; break;
            default: last = 59; break;
        }
        List<String> values = new ArrayList<>();
        for (int v = first(part); v <= last; v++) {
            // Months are counted from 0 by Calendar and shown from 1.
            values.add(String.format("%02d", part == 1 ? v + 1 : v));
        }
        wheels[part].setItems(values);
        wheels[part].setCurrentItem(date.get(FIELDS[part]) - first(part));
    }

    private void onWheelTurned(int part, int index) {
        if (part <= 1) {
            // A new year or month keeps the day, cut to the length of the new month.
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(FIELDS[part], first(part) + index);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            showPart(2);
        } else {
            date.set(FIELDS[part], first(part) + index);
        }
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(date.getTime());
        }
    }
}
