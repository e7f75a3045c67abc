/*
 * Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView, not served by Maven
 * Central). Only what the app calls: two linked wheels, the second showing the options that belong
 * to the option turned to in the first.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel1;
    private final WheelView wheel2;
    private List<List<T>> options2Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        wheel1 = addWheel("");
        wheel2 = addWheel("");
        wheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (options2Items != null && index < options2Items.size()) {
                    wheel2.setItems(options2Items.get(index));
                }
            }
        });
    }

    public void setPicker(List<T> optionsItems, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        wheel1.setItems(optionsItems);
        wheel1.setCurrentItem(0);
        boolean linked = options2Items != null && !options2Items.isEmpty();
        wheel2.setVisibility(linked ? View.VISIBLE : View.GONE);
        if (linked) {
            wheel2.setItems(options2Items.get(0));
            wheel2.setCurrentItem(0);
        }
    }
}
