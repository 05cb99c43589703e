/*
 * Declares the views of the video console screen for a subclass to fill in. The root is a
 * FadeOutCoordinatorLayout holding a main layout and an end button. Three included layouts are
 * held as nested bindings: the drawer, the connection status panel and the control bar. The one
 * @Bindable view model is set through the abstract setViewModel, and the subclass passes it on to
 * those nested bindings.
 */
package app.belrodex.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.taldavo.sdk.internal.belrodex.view.FadeOutCoordinatorLayout;

/**
 * Base binding for the video visit console (layout awsdk_visit_console): the fading root, the end button and the
 * included connecting panel, control bar and bottom sheet, all bound to one console view model.
 */
public abstract class VideoActivityBinding extends ViewDataBinding {

    @NonNull
    public final FadeOutCoordinatorLayout consoleLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mainLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton endButton;
    /**
     * These are nested bindings, so each one has its own variables and rebinds on its own; the
     * console view model reaches them only through the subclass.
     */
    @NonNull
    public final DrawerBinding drawer;
    @NonNull
    public final ConnectionStatusBinding connectionStatus;
    /**
     * Its type, VisitActionsBinding, is used as is; only its field name marks it as the control
     * bar.
     */
    @NonNull
    public final VisitActionsBinding controlBar;
    @Bindable
    protected com.taldavo.sdk.internal.d.q.VisitConsoleViewModel mViewModel;

    protected VideoActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FadeOutCoordinatorLayout consoleLayout
        , androidx.constraintlayout.widget.ConstraintLayout mainLayout
        , androidx.appcompat.widget.AppCompatButton endButton
        , DrawerBinding drawer
        , ConnectionStatusBinding connectionStatus
        , VisitActionsBinding controlBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.consoleLayout = consoleLayout;
        this.mainLayout = mainLayout;
        this.endButton = endButton;
        this.drawer = drawer;
        this.connectionStatus = connectionStatus;
        this.controlBar = controlBar;
    }

    /**
     * The subclass must implement this setter so the console view model is passed on to the nested
     * bindings.
     */
    public abstract void setViewModel(@Nullable com.taldavo.sdk.internal.d.q.VisitConsoleViewModel ViewModel);
}
