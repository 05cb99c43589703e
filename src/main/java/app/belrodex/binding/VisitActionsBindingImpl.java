/*
 * Binds a visit console view model onto an action bar made of mic, camera and switch-camera
 * buttons inside a frame. The view model supplies four LiveData sources, each observed in its own
 * slot, and an emission sets that slot's bit. executeBindings then recomputes only the sections
 * whose masks include a changed bit. Each such section re-reads its LiveData value and updates the
 * enabled state, visibility, activation, descriptions or listeners. Replacing the view model or
 * invalidating sets a bit present in every mask, so every section runs and every registration is
 * redone against the new model.
 */
package app.belrodex.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.belrodex.BR;
import app.res.dimen.StringResourceIds;

public class VisitActionsBindingImpl extends VisitActionsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This layout has no included layouts and no views found by id alone, so mapBindings finds
        // all four views through their tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private CameraClickListener mViewModelOnCameraClickAndroidViewViewOnClickListener;
    /**
     * Each listener is created on first use in executeBindings and reused, rebound whenever the
     * view model changes.
     */
    private SwitchCameraClickListener mViewModelOnSwitchCameraClickAndroidViewViewOnClickListener;
    private MicClickListener mViewModelOnMicClickAndroidViewViewOnClickListener;

    public VisitActionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 is the size of the returned array, indices 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VisitActionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here 4 is the number of observed LiveData slots. Index 0 is the root frame, 1 the camera
        // button, 2 the mic button and 3 the switch-camera button; each must match the position
        // mapBindings gave that view.
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            );
        // The tags that mapBindings used to locate the views are cleared once the views have been
        // found.
        this.actionSwitchCamera.setTag(null);
        this.cameraButton.setTag(null);
        this.micButton.setTag(null);
        this.frameSwitchCamera.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x20 so the first pass binds every section.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask that executeBindings tests, so this one bit refreshes
                // all sections.
                mDirtyFlags = 0x20L;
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
            // Only viewModel is declared here. Any other id returns false so the caller knows it
            // was not set.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.taldavo.sdk.internal.d.q.VisitConsoleViewModel ViewModel) {
        // The view model itself is not observed. Bit 0x10 is what makes executeBindings fetch its
        // four LiveData sources again and rebuild the listeners.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        // The rebind is scheduled rather than run here, so several setter calls in a row lead to a
        // single pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers here must match the updateLiveDataRegistration calls in executeBindings: 0
        // comes from getMicState(), 1 from getSwitchCameraState(), 2 from getCameraState() and 3 from
        // getFrameState().
        switch (localFieldId) {
            case 0 :
                return onChangeMicStateLiveData((androidx.lifecycle.LiveData<com.taldavo.sdk.internal.d.o.DeviceButtonState>) object, fieldId);
            case 1 :
                return onChangeSwitchCameraStateLiveData((androidx.lifecycle.LiveData<com.taldavo.sdk.internal.d.o.SwitchCameraState>) object, fieldId);
            case 2 :
                return onChangeCameraStateLiveData((androidx.lifecycle.LiveData<com.taldavo.sdk.internal.d.o.DeviceButtonState>) object, fieldId);
            case 3 :
                return onChangeFrameStateLiveData((androidx.lifecycle.LiveData<com.taldavo.sdk.internal.d.o.FrameState>) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all, the id a LiveData emission arrives with, sets the mic bit 0x1, and returning
     * true asks the base class for a rebind. The three handlers below follow the same pattern with
     * bits 0x2, 0x4 and 0x8.
     */
    private boolean onChangeMicStateLiveData(androidx.lifecycle.LiveData<com.taldavo.sdk.internal.d.o.DeviceButtonState> MicStateLiveData, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSwitchCameraStateLiveData(androidx.lifecycle.LiveData<com.taldavo.sdk.internal.d.o.SwitchCameraState> SwitchCameraStateLiveData, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCameraStateLiveData(androidx.lifecycle.LiveData<com.taldavo.sdk.internal.d.o.DeviceButtonState> CameraStateLiveData, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeFrameStateLiveData(androidx.lifecycle.LiveData<com.taldavo.sdk.internal.d.o.FrameState> FrameStateLiveData, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
            // Copying and clearing under the lock means an emission that arrives mid-pass sets a
            // fresh bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once so every section in this pass uses the same instance.
        com.taldavo.sdk.internal.d.q.VisitConsoleViewModel viewModel = mViewModel;
        boolean micEnabled = false;
        boolean micActivated = false;
        int micVisibility = 0;
        java.lang.String micActionDescription = null;
        java.lang.String micContentDescription = null;
        int switchCameraVisibility = 0;
        int switchCameraMode = 0;
        boolean switchCameraEnabled = false;
        boolean switchCameraActivated = false;
        boolean cameraEnabled = false;
        boolean cameraActivated = false;
        int cameraVisibility = 0;
        java.lang.String cameraActionDescription = null;
        java.lang.String cameraContentDescription = null;
        int frameSwitchCameraVisibility = 0;
        CameraClickListener viewModelCameraClickListener = null;
        SwitchCameraClickListener viewModelSwitchCameraClickListener = null;
        MicClickListener viewModelMicClickListener = null;

        // 0x3f covers every bit from 0x1 to 0x20, so this block is skipped only when none of them
        // is set.
        if ((dirtyFlags & 0x3fL) != 0) {

                // 0x31 is the mic bit 0x1 plus the view model bit 0x10 and the invalidate bit
                // 0x20. If only the mic LiveData emits, the flags are 0x1: this section runs,
                // while 0x30, 0x32, 0x34 and 0x38 all give 0, so the listeners and the other
                // buttons stay as they are.
                if ((dirtyFlags & 0x31L) != 0) {
                    androidx.lifecycle.LiveData MicStateLiveData = null;
                    com.taldavo.sdk.internal.d.o.ButtonState micState = null;
                    boolean micVisible = false;

                    if (viewModel != null) {
                        MicStateLiveData = viewModel.getMicState();
                    }
                    // Moves the slot 0 observer to the current model's mic LiveData. With a null
                    // view model it drops the previous registration, so an old model's emissions
                    // no longer reach this binding.
                    updateLiveDataRegistration(0, MicStateLiveData);
                    if (MicStateLiveData != null) {
                        micState = (com.taldavo.sdk.internal.d.o.DeviceButtonState) MicStateLiveData.getValue();
                    }
                    // With no LiveData or no value yet, the mic stays disabled, not activated and
                    // invisible.
                    if (micState != null) {
                        micEnabled = micState.isEnabled();
                        micActivated = micState.isActivated();
                        micVisible = micState.isVisible();
                    }
                    if ((dirtyFlags & 0x31L) != 0) {
                        if (micActivated) {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x4000L;
                        }
                    }
                    if ((dirtyFlags & 0x31L) != 0) {
                        dirtyFlags |= micVisible ? 0x2000L : 0x1000L;
                    }
                    // The action description and the content description pick opposite-named
                    // strings. When the mic is activated, the action text is the
                    // action_mic_deactivated string and the content text is mic_activated; when it
                    // is not activated, the choice is reversed.
                    micActionDescription = ((micActivated) ? this.micButton.getResources().getString(StringResourceIds.awsdk_visit_action_mic_deactivated_wcag) : this.micButton.getResources().getString(StringResourceIds.awsdk_visit_action_mic_activated_wcag));
                    micContentDescription = ((micActivated) ? this.micButton.getResources().getString(StringResourceIds.awsdk_visit_mic_activated_wcag) : this.micButton.getResources().getString(StringResourceIds.awsdk_visit_mic_deactivated_wcag));
                    // INVISIBLE, unlike GONE, keeps the hidden button's space in the layout.
                    micVisibility = (micVisible) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                }
                // 0x32 adds the switch-camera bit 0x2 to the view model and invalidate bits; this
                // section uses slot 1.
                if ((dirtyFlags & 0x32L) != 0) {
                    androidx.lifecycle.LiveData SwitchCameraStateLiveData = null;
                    com.taldavo.sdk.internal.d.o.SwitchCameraState switchCameraState = null;
                    boolean switchCameraVisible = false;

                    if (viewModel != null) {
                        SwitchCameraStateLiveData = viewModel.getSwitchCameraState();
                    }
                    updateLiveDataRegistration(1, SwitchCameraStateLiveData);
                    if (SwitchCameraStateLiveData != null) {
                        switchCameraState = (com.taldavo.sdk.internal.d.o.SwitchCameraState) SwitchCameraStateLiveData.getValue();
                    }
                    if (switchCameraState != null) {
                        // The camera type and the enabled flag go to bindCameraType below instead
                        // of to setEnabled.
                        switchCameraMode = switchCameraState.getCameraType();
                        switchCameraVisible = switchCameraState.isVisible();
                        switchCameraEnabled = switchCameraState.isEnabled();
                        switchCameraActivated = switchCameraState.isActivated();
                    }
                    if ((dirtyFlags & 0x32L) != 0) {
                        if (switchCameraVisible) {
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x100000L;
                        }
                    }
                    switchCameraVisibility = (switchCameraVisible) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                }
                // 0x30 holds only the view model and invalidate bits, because the listeners depend
                // on which model is bound and not on any LiveData value.
                if ((dirtyFlags & 0x30L) != 0) {

                        // With a null view model the listener locals stay null, and
                        // setOnClickListener below then clears the buttons' listeners.
                        if (viewModel != null) {
                            // bindViewModel returns the reused listener itself here, because the
                            // view model is non-null.
                            viewModelCameraClickListener = (((mViewModelOnCameraClickAndroidViewViewOnClickListener == null) ? (mViewModelOnCameraClickAndroidViewViewOnClickListener = new CameraClickListener()) : mViewModelOnCameraClickAndroidViewViewOnClickListener).bindViewModel(viewModel));
                            viewModelSwitchCameraClickListener = (((mViewModelOnSwitchCameraClickAndroidViewViewOnClickListener == null) ? (mViewModelOnSwitchCameraClickAndroidViewViewOnClickListener = new SwitchCameraClickListener()) : mViewModelOnSwitchCameraClickAndroidViewViewOnClickListener).bindViewModel(viewModel));
                            viewModelMicClickListener = (((mViewModelOnMicClickAndroidViewViewOnClickListener == null) ? (mViewModelOnMicClickAndroidViewViewOnClickListener = new MicClickListener()) : mViewModelOnMicClickAndroidViewViewOnClickListener).bindViewModel(viewModel));
                        }
                }
                // 0x34 adds the camera bit 0x4. This section mirrors the mic one, using slot 2.
                if ((dirtyFlags & 0x34L) != 0) {
                    androidx.lifecycle.LiveData CameraStateLiveData = null;
                    com.taldavo.sdk.internal.d.o.ButtonState cameraState = null;
                    boolean cameraVisible = false;

                    if (viewModel != null) {
                        CameraStateLiveData = viewModel.getCameraState();
                    }
                    updateLiveDataRegistration(2, CameraStateLiveData);
                    if (CameraStateLiveData != null) {
                        cameraState = (com.taldavo.sdk.internal.d.o.DeviceButtonState) CameraStateLiveData.getValue();
                    }
                    if (cameraState != null) {
                        cameraActivated = cameraState.isActivated();
                        cameraVisible = cameraState.isVisible();
                        cameraEnabled = cameraState.isEnabled();
                    }
                    if ((dirtyFlags & 0x34L) != 0) {
                        if (cameraActivated) {
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x10000L;
                        }
                    }
                    if ((dirtyFlags & 0x34L) != 0) {
                        dirtyFlags |= cameraVisible ? 0x200L : 0x100L;
                    }
                    // Uses the same opposite-named string choice as the mic.
                    cameraActionDescription = ((cameraActivated) ? this.cameraButton.getResources().getString(StringResourceIds.awsdk_visit_action_camera_deactivated_wcag) : this.cameraButton.getResources().getString(StringResourceIds.awsdk_visit_action_camera_activated_wcag));
                    cameraContentDescription = ((cameraActivated) ? this.cameraButton.getResources().getString(StringResourceIds.awsdk_visit_camera_activated_wcag) : this.cameraButton.getResources().getString(StringResourceIds.awsdk_visit_camera_deactivated_wcag));
                    cameraVisibility = (cameraVisible) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                }
                // 0x38 adds the frame bit 0x8 and uses slot 3. Only the frame's visibility depends
                // on it.
                if ((dirtyFlags & 0x38L) != 0) {
                    androidx.lifecycle.LiveData FrameStateLiveData = null;
                    com.taldavo.sdk.internal.d.o.FrameState frameState = null;
                    boolean frameVisible = false;

                    if (viewModel != null) {
                        FrameStateLiveData = viewModel.getFrameState();
                    }
                    updateLiveDataRegistration(3, FrameStateLiveData);
                    if (FrameStateLiveData != null) {
                        frameState = (com.taldavo.sdk.internal.d.o.FrameState) FrameStateLiveData.getValue();
                    }
                    if (frameState != null) {
                        frameVisible = frameState.isVisible();
                    }
                    if ((dirtyFlags & 0x38L) != 0) {
                        if (frameVisible) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }
                    frameSwitchCameraVisibility = (frameVisible) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                }
            }
        // Each apply block tests the same mask as the section that computed its values. A pass
        // caused only by a LiveData emission therefore never writes the null listener locals or
        // other defaults onto the views.
        if ((dirtyFlags & 0x30L) != 0) {
            this.actionSwitchCamera.setOnClickListener(viewModelSwitchCameraClickListener);
            this.cameraButton.setOnClickListener(viewModelCameraClickListener);
            this.micButton.setOnClickListener(viewModelMicClickListener);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.actionSwitchCamera.setVisibility(switchCameraVisibility);
            // The switch-camera description is a fixed string. Only its activation and camera type
            // come from the switch-camera state.
            com.taldavo.sdk.internal.belrodex.view.ToggleButtonBindings.bindActivated(this.actionSwitchCamera, this.actionSwitchCamera.getResources().getString(StringResourceIds.awsdk_visit_action_switchCamera), switchCameraActivated);
            com.taldavo.sdk.internal.belrodex.view.CameraBindings.bindCameraType(this.actionSwitchCamera, switchCameraMode, switchCameraEnabled);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            if(getBuildSdkInt() >= 4) {
                this.cameraButton.setContentDescription(cameraContentDescription);
            }
            this.cameraButton.setEnabled(cameraEnabled);
            this.cameraButton.setVisibility(cameraVisibility);
            // bindActivated receives the action description chosen above from the activation
            // state.
            com.taldavo.sdk.internal.belrodex.view.ToggleButtonBindings.bindActivated(this.cameraButton, cameraActionDescription, cameraActivated);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            if(getBuildSdkInt() >= 4) {
                this.micButton.setContentDescription(micContentDescription);
            }
            this.micButton.setEnabled(micEnabled);
            this.micButton.setVisibility(micVisibility);
            com.taldavo.sdk.internal.belrodex.view.ToggleButtonBindings.bindActivated(this.micButton, micActionDescription, micActivated);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.frameSwitchCamera.setVisibility(frameSwitchCameraVisibility);
        }
    }
    /**
     * Forwards switch-camera clicks to onSwitchCameraClicked. bindViewModel returns null for a
     * null model, so no listener gets installed.
     */
    public static class SwitchCameraClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        public SwitchCameraClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSwitchCameraClicked(arg0);
        }
    }
    /**
     * Same pattern for the mic button, forwarding to onMicClicked.
     */
    public static class MicClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        public MicClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onMicClicked(arg0);
        }
    }
    /**
     * Same pattern for the camera button, forwarding to onCameraClicked.
     */
    public static class CameraClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        public CameraClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCameraClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): MicStateLiveData
        flag 1 (0x2L): SwitchCameraStateLiveData
        flag 2 (0x4L): CameraStateLiveData
        flag 3 (0x8L): FrameStateLiveData
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
