// Stand-in for androidx.databinding.ObservableBoolean (data-binding runtime, not served by the
// registry): a boolean that tells its callbacks when it changes.
package androidx.databinding;

public class ObservableBoolean extends BaseObservable {
    private boolean mValue;

    public boolean get() {
        return mValue;
    }

    /** Stores the value; callbacks run only when it differs from the current one. */
    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
