package com.alnovel.android.smoothcam.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * One row of media info, a label and its value, bound by ItemMediaInfoBinding.
 */
public class MediaInfoItem extends BaseObservable {

    private String name;
    private String value;

    public MediaInfoItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Bindable
    public String getName() {
        return name;
    }

    @Bindable
    public String getValue() {
        return value;
    }

}
