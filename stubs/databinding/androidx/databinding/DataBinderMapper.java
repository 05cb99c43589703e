// Stand-in for androidx.databinding.DataBinderMapper (data-binding runtime, not served by the
// registry): maps a layout id (and the "layout/<name>_0" tag of its root) to a binding class.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The binding for a layout inflated into view, or null when this mapper has no such layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** The binding for a merge layout whose top views are views, or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId);

    /** The layout id for a root tag "layout/<name>_0", or 0 (the generated mapper knows its own). */
    public int getLayoutId(String tag) {
        // A fixed 0 here; in the data-binding runtime this method is abstract, so each mapper
        // supplies its own.
        return 0;
    }

    /** The name of a BR field id, or null (the generated mapper knows its own). */
    public String convertBrIdToString(int id) {
        return null;
    }

    /** Mappers this one needs as well (a library's mappers). */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
