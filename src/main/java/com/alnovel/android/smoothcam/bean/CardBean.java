package com.alnovel.android.smoothcam.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One entry of an options picker: the text shown for it.
 */
public class CardBean implements IPickerViewData {

    private String name;

    public CardBean(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

}
