// Stands in for androidx.databinding.ObservableBoolean of the androidx data-binding runtime
// (databinding-runtime), which Maven Central does not serve.
package androidx.databinding;

/**
 * A boolean that tells its callbacks (property id 0) when set to a different value.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean mValue;

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyPropertyChanged(0);
        }
    }
}
