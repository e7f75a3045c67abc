/*
 * Stand-in for com.contrarywind.interfaces.IPickerViewData (Android-PickerView's wheel library, not
 * served by Maven Central): an option that gives the text a picker wheel shows for it.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
