/*
 * Declares the spinner's icon view and its @Bindable connecting state. A subclass implements
 * setStatus, which is the only way a state reaches the icon.
 */
package app.belrodex.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState;

/**
 * Base binding for the connecting spinner (layout awsdk_visit_console_spinner): the state's icon over a progress ring.
 */
public abstract class SpinnerBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView iconView;
    @Bindable
    protected ConnectingScreenState mStatus;

    /**
     * The single icon view comes from the subclass, which also reports its count of observed
     * fields.
     */
    protected SpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iconView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
    }

    /**
     * The subclass decides whether this state is observed for changes or only read once.
     */
    public abstract void setStatus(@Nullable ConnectingScreenState Status);
}
