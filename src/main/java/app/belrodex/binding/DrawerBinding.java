/*
 * Binds the console's bottom drawer to a console view model. setViewModel marks bit 0x2, a change
 * in the model's speakerOn LiveData marks bit 0x1 through onFieldChange, and invalidateAll marks
 * bit 0x4. executeBindings reads and clears those bits under the lock, re-registers the speaker
 * LiveData and sets the speaker button's activated state. It installs the four click listeners
 * only when the model or the whole binding changed. Each listener keeps a reference to the model
 * and forwards its click to one model method.
 */
package app.belrodex.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.belrodex.BR;

/**
 * Binds the console's bottom sheet (layout awsdk_visit_console_drawer): reload, invite guest, speaker and device
 * setup clicks go to the view model; the speaker button is activated while the speaker is on.
 */
public class DrawerBinding extends ViewDataBinding  {

    /**
     * Both are null, so mapBindings fills only the five tagged slots listed in the constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton reloadButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton inviteGuestButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton speakerButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton deviceSetupButton;
    @Bindable
    protected com.taldavo.sdk.internal.d.q.VisitConsoleViewModel mViewModel;
    // listeners
    private ReloadClickListener mViewModelOnReloadClickedListener;
    /**
     * The listener objects are cached and reused across rebinds, so a new model is bound into the
     * same instances instead of allocating new ones.
     */
    private InviteGuestClickListener mViewModelOnInviteGuestClickedListener;
    private SpeakerClickListener mViewModelOnSpeakerClickedListener;
    private DeviceSetupClickListener mViewModelOnDeviceSetupClickedListener;

    public DrawerBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // [0] root, [1] reload, [2] invite guest, [3] speaker, [4] device setup
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DrawerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observed field: slot 0 is the speaker state.
        super(bindingComponent, root, 1);
        this.reloadButton = (androidx.appcompat.widget.AppCompatButton) bindings[1];
        this.inviteGuestButton = (androidx.appcompat.widget.AppCompatButton) bindings[2];
        this.speakerButton = (androidx.appcompat.widget.AppCompatButton) bindings[3];
        this.deviceSetupButton = (androidx.appcompat.widget.AppCompatButton) bindings[4];
        ((android.view.View) bindings[0]).setTag(null);
        this.reloadButton.setTag(null);
        this.inviteGuestButton.setTag(null);
        this.speakerButton.setTag(null);
        this.deviceSetupButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies in both the 0x7 and 0x6 masks, so a full invalidate refreshes the
                // speaker state and all four listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.taldavo.sdk.internal.d.q.VisitConsoleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.taldavo.sdk.internal.d.q.VisitConsoleViewModel ViewModel) {
        // The model is stored before bit 0x2 is set, so the rebind this call schedules reads the
        // new model and its speakerOn LiveData.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public com.taldavo.sdk.internal.d.q.VisitConsoleViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; notifications for any other slot are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeSpeakerOn((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSpeakerOn(androidx.lifecycle.LiveData<java.lang.Boolean> SpeakerOn, int fieldId) {
        switch (fieldId) {
            // Only BR._all counts as a change, and it returns true so that a rebind follows. For
            // example, speakerOn turning true sets bit 0x1, and 0x1 & 0x7 then updates the button.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.taldavo.sdk.internal.d.q.VisitConsoleViewModel viewModel = mViewModel;
        // Stays false when there is no model, no LiveData or no value, so the speaker button is
        // shown as not activated.
        boolean speakerOn = false;
        ReloadClickListener viewModelReloadClickListener = null;
        InviteGuestClickListener viewModelInviteGuestClickListener = null;
        SpeakerClickListener viewModelSpeakerClickListener = null;
        DeviceSetupClickListener viewModelDeviceSetupClickListener = null;

        // 0x7 is the speaker state (0x1), the view model (0x2) or a full rebind (0x4).
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSpeakerOn = null;
            java.lang.Boolean speakerOnValue = null;
            if (viewModel != null) {
                viewModelSpeakerOn = viewModel.getSpeakerOn();
            }
            // The registration is refreshed on every matching pass, so the model's current
            // speakerOn LiveData is the one observed in slot 0. With a null model, null is passed
            // in its place.
            updateLiveDataRegistration(0, viewModelSpeakerOn);
            if (viewModelSpeakerOn != null) {
                speakerOnValue = viewModelSpeakerOn.getValue();
            }
            // A null Boolean counts as off; only Boolean.TRUE makes speakerOn true.
            speakerOn = speakerOnValue != null && speakerOnValue;
        }
        // Listeners change only with the view model or a full rebind.
        if ((dirtyFlags & 0x6L) != 0) {
            if (viewModel != null) {
                // Each listener is created the first time it is needed. bindViewModel returns the
                // listener itself, or null when the model is null.
                viewModelReloadClickListener = (((mViewModelOnReloadClickedListener == null) ? (mViewModelOnReloadClickedListener = new ReloadClickListener()) : mViewModelOnReloadClickedListener).bindViewModel(viewModel));
                viewModelInviteGuestClickListener = (((mViewModelOnInviteGuestClickedListener == null) ? (mViewModelOnInviteGuestClickedListener = new InviteGuestClickListener()) : mViewModelOnInviteGuestClickedListener).bindViewModel(viewModel));
                viewModelSpeakerClickListener = (((mViewModelOnSpeakerClickedListener == null) ? (mViewModelOnSpeakerClickedListener = new SpeakerClickListener()) : mViewModelOnSpeakerClickedListener).bindViewModel(viewModel));
                viewModelDeviceSetupClickListener = (((mViewModelOnDeviceSetupClickedListener == null) ? (mViewModelOnDeviceSetupClickedListener = new DeviceSetupClickListener()) : mViewModelOnDeviceSetupClickedListener).bindViewModel(viewModel));
            }
            // With a null model every listener variable is null here, so the buttons get null
            // click listeners.
            this.reloadButton.setOnClickListener(viewModelReloadClickListener);
            this.inviteGuestButton.setOnClickListener(viewModelInviteGuestClickListener);
            this.speakerButton.setOnClickListener(viewModelSpeakerClickListener);
            this.deviceSetupButton.setOnClickListener(viewModelDeviceSetupClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // This runs under the same 0x7 mask as the LiveData read, so speakerOn holds a
            // computed value whenever it is applied.
            this.speakerButton.setActivated(speakerOn);
        }
    }
    /**
     * Forwards clicks to the bound view model; a null model yields no listener.
     */
    public static class ReloadClickListener implements android.view.View.OnClickListener{
        /**
         * Holds the model that bindViewModel set; onClick calls through it without a null check.
         */
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        public ReloadClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller pass the result straight to
            // setOnClickListener.
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // This listener is installed only when bindViewModel returned it, which happens only
            // when value is non-null.
            this.value.onReloadClicked(arg0);
        }
    }
    public static class InviteGuestClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        public InviteGuestClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The click view is forwarded to the model unchanged.
            this.value.onInviteGuestClicked(arg0);
        }
    }
    public static class SpeakerClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        public SpeakerClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Only handles the click; whether the speaker button shows as activated is decided by
            // the speakerOn LiveData in executeBindings.
            this.value.onSpeakerClicked(arg0);
        }
    }
    public static class DeviceSetupClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        public DeviceSetupClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Same pattern as the other three listeners, forwarding to onDeviceSetupClicked.
            this.value.onDeviceSetupClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.speakerOn
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
