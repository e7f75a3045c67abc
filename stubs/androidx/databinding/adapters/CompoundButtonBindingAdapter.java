// Stands in for androidx.databinding.adapters.CompoundButtonBindingAdapter of the data-binding
// adapters library (databinding-adapters), which Maven Central does not serve.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
    /**
     * Checks or unchecks only on a change, so an unchanged rebind fires no checked listener.
     */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
