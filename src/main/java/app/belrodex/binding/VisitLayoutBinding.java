/*
 * Declares the views of the visit screen layout for an implementation to bind: a root constraint
 * layout, four buttons, an overlay frame, an image view and the nested action bar binding. It also
 * holds the bindable view model, with setViewModel left to the implementation.
 */
package app.belrodex.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class VisitLayoutBinding extends ViewDataBinding {

    /**
     * The action bar is a nested VisitActionsBinding that keeps its own view model variable and
     * its own dirty flags.
     */
    @NonNull
    public final VisitActionsBinding actionBar;

    @Bindable
    protected com.taldavo.sdk.internal.d.q.VisitConsoleViewModel mViewModel;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton primaryButton;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton secondaryButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton quaternaryButton;
    @NonNull
    public final android.widget.FrameLayout overlayFrame;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton tertiaryButton;

    @NonNull
    public final android.widget.ImageView imageView;

    /**
     * The parameters come in a different order from the field declarations, so an implementation
     * must pass the views in this parameter order. The constructor only stores them.
     */
    protected VisitLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout
        , androidx.appcompat.widget.AppCompatButton secondaryButton
        , androidx.appcompat.widget.AppCompatButton primaryButton
        , androidx.appcompat.widget.AppCompatButton tertiaryButton
        ,androidx.appcompat.widget.AppCompatButton quaternaryButton
        , VisitActionsBinding actionBar
        , FrameLayout overlayFrame
        ,ImageView imageView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.secondaryButton = secondaryButton;
        this.primaryButton = primaryButton;
        this.tertiaryButton = tertiaryButton;
        this.quaternaryButton = quaternaryButton;
        this.actionBar = actionBar;
        this.overlayFrame = overlayFrame;
        this.imageView  =imageView;
    }
    public abstract void setViewModel(@Nullable com.taldavo.sdk.internal.d.q.VisitConsoleViewModel ViewModel);
}
