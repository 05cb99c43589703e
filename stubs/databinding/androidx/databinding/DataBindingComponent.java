// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served by the
// registry). The data-binding compiler normally generates this interface with getters for instance
// binding adapters; the SDK has none, so it stays empty.
package androidx.databinding;

public interface DataBindingComponent {
}
