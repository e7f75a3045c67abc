// Stands in for androidx.databinding.adapters.TextViewBindingAdapter of the data-binding adapters
// library (databinding-adapters), which Maven Central does not serve.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /**
     * Sets the text only when it differs (null counts as empty), so an unchanged rebind leaves
     * the view alone.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (TextUtils.equals(text == null ? "" : text, oldText == null ? "" : oldText)) {
            return;
        }
        view.setText(text);
    }
}
