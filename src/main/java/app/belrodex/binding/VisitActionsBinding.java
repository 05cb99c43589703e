/*
 * Declares the views and the bindable view model shared by implementations of the visit action
 * bar: switch-camera, camera and mic buttons and a frame layout. setViewModel is left to the
 * implementation.
 */
package app.belrodex.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class VisitActionsBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatButton actionSwitchCamera;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton cameraButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton micButton;
    @Bindable
    protected com.taldavo.sdk.internal.d.q.VisitConsoleViewModel mViewModel;
    @NonNull
    public final android.widget.FrameLayout frameSwitchCamera;

    /**
     * Only stores the four views. The observed-slot count is supplied by the implementation and
     * passed to the base class.
     */
    protected VisitActionsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatButton actionSwitchCamera
        , androidx.appcompat.widget.AppCompatButton cameraButton
        , androidx.appcompat.widget.AppCompatButton micButton
        , android.widget.FrameLayout frameSwitchCamera
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionSwitchCamera = actionSwitchCamera;
        this.cameraButton = cameraButton;
        this.micButton = micButton;
        this.frameSwitchCamera = frameSwitchCamera;
    }
    public abstract void setViewModel(@Nullable com.taldavo.sdk.internal.d.q.VisitConsoleViewModel ViewModel);
}
