/*
 * Data-binding model for an entry: getters marked @Bindable expose its fields, and each setter
 * stores the value, then calls notifyPropertyChanged with its own fixed integer id so bound views
 * re-read that property. clickable is the exception, with no @Bindable getter and no notification.
 */
package com.alnovel.android.smoothcam.bean;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class MyItem extends BaseObservable {
    private int mode;
    private String name;
    private int selectPosition;
    private int type;
    private String title;
    private String value;
    private int selectType;
    private Drawable drawable;
    private Drawable selectedDrawable;
    private boolean selected;
    /**
     * Starts true, unlike the other flags and numbers, which start false or 0; object fields start
     * null.
     */
    private boolean clickable = true;
    private boolean switchOn;

    @Bindable
    public int getType() { return type; }

    @Bindable
    public int getMode() { return mode; }

    @Bindable
    public int getSelectPosition() { return selectPosition; }

    @Bindable
    public String getTitle() { return title; }

    @Bindable
    public String getName() { return name; }

    @Bindable
    public String getValue() { return value; }

    @Bindable
    public int getSelectType() { return selectType; }

    @Bindable
    public Drawable getDrawable() { return drawable; }

    @Bindable
    public Drawable getSelectedDrawable() { return selectedDrawable; }

    @Bindable
    public boolean isSwitchOn() { return switchOn; }

    @Bindable
    public boolean isSelected() { return selected; }

    public boolean isClickable() { return clickable; }

    public void setType(int type) {
        this.type = type;
        // notifyPropertyChanged refreshes only bindings listening for this id, so each setter's
        // number has to match the id of the property it changed.
        notifyPropertyChanged(9);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(8);
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyPropertyChanged(11);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyPropertyChanged(10);
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        notifyPropertyChanged(15);
    }

    /**
     * Null is allowed, and the change is still notified.
     */
    public void setValue(@Nullable String value) {
        this.value = value;
        notifyPropertyChanged(17);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        notifyPropertyChanged(3);
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        notifyPropertyChanged(4);
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(13);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyPropertyChanged(19);
    }

    /**
     * Stores without notifying, so changing it does not by itself refresh bound views.
     */
    public void setClickable(boolean clickable) { this.clickable = clickable; }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
        notifyPropertyChanged(14);
    }
}
