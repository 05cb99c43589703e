/*
 * Implements the video console binding on the data binding runtime. Setters and observed changes
 * OR bits into mDirtyFlags and request a rebind. executeBindings then takes and clears those bits
 * under the lock, pushes values to the views and runs the three included bindings. The connecting
 * state is LiveData read from the view model and registered in local slot 0, so its changes return
 * through onFieldChange. The includes are invalidated, given the lifecycle owner and executed
 * together with this binding, so they always rebind in the same pass.
 */
package app.belrodex.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.belrodex.BR;
import app.res.dimen.SdkLayoutIds;

import com.taldavo.sdk.internal.belrodex.view.FadeOutCoordinatorLayout;
import com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState;
import com.taldavo.sdk.internal.visit.model.ConnectingScreenModel;

/**
 * Binds the video console: hands the view model to the included panel, control bar and sheet, shows the connecting
 * panel while its state is visible (the root starts fading the controls once it is hidden) and sends end clicks to
 * the view model.
 */
public class BelroDexBinding extends VideoActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six bound views: [0] root (includes the sheet at [3]), [1] main layout (includes the connecting panel at
        // [4] and the control bar at [5]), [2] end button.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"awsdk_visit_console_drawer"},
            new int[] {3},
            new int[] {SdkLayoutIds.awsdk_visit_console_drawer});
        sIncludes.setIncludes(1,
            new String[] {"awsdk_visit_console_connection_status", "awsdk_visit_console_control_bar"},
            new int[] {4, 5},
            new int[] {SdkLayoutIds.awsdk_visit_console_connection_status, SdkLayoutIds.awsdk_visit_console_control_bar});
        sViewsWithIds = null;
    }
    // listeners
    private EndClickListener mViewModelOnEndClickedListener;
    // The panel visibility last handed to the root, which restarts the fade only when the panel is newly hidden.
    private int mBoundConnectionVisibility = -1;

    /**
     * mapBindings walks the root and fills a six-slot array in the index order listed above; the
     * private constructor casts each slot to its view or binding type.
     */
    public BelroDexBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BelroDexBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observed field: slot 0 is the connecting state.
        super(bindingComponent, root, 1
            , (FadeOutCoordinatorLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (DrawerBinding) bindings[3]
            , (ConnectionStatusBinding) bindings[4]
            , (VisitActionsBinding) bindings[5]
            );
        // Once mapBindings has used the tags to find the bound views, they are cleared.
        this.consoleLayout.setTag(null);
        this.mainLayout.setTag(null);
        this.endButton.setTag(null);
        // Registering the includes as contained bindings routes their rebind requests through this
        // binding.
        setContainedBinding(this.drawer);
        setContainedBinding(this.connectionStatus);
        setContainedBinding(this.controlBar);
        setRootTag(root);
        // The first invalidateAll sets the full-rebind bit, so the first pass binds every view and
        // include.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 instead of OR-ing it replaces the initial all-ones value; 0x4 &
                // 0x7 and 0x4 & 0x6 are both nonzero, so a full rebind runs every block of
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        drawer.invalidateAll();
        connectionStatus.invalidateAll();
        controlBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any include counts as pending for the whole console.
        return drawer.hasPendingBindings() || connectionStatus.hasPendingBindings() || controlBar.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only viewModel is accepted; any other id returns false, telling the caller the variable
        // does not belong to this layout.
        if (BR.viewModel == variableId) {
            setViewModel((com.taldavo.sdk.internal.d.q.VisitConsoleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.taldavo.sdk.internal.d.q.VisitConsoleViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 rewires the listeners and includes, and because 0x2 also falls inside the
            // 0x7 mask, the connecting state is read again from the new model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        drawer.setLifecycleOwner(lifecycleOwner);
        connectionStatus.setLifecycleOwner(lifecycleOwner);
        controlBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the connecting state LiveData that executeBindings registers.
                return onChangeConnectingState((ConnectingScreenState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeConnectingState(ConnectingScreenState ConnectingState, int fieldId) {
        switch (fieldId) {
            // LiveData changes arrive as _all, so any change sets bit 0x1 and returns true to
            // schedule a rebind.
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
            // Flags are copied and cleared in one locked step, so a change that arrives during
            // binding sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.taldavo.sdk.internal.d.q.VisitConsoleViewModel viewModel = mViewModel;
        ConnectingScreenState connectingState = null;
        int connectionVisibility = android.view.View.GONE;
        EndClickListener viewModelEndClickListener = null;

        // 0x7 is the connecting state (0x1), the view model (0x2) or a full rebind (0x4).
        if ((dirtyFlags & 0x7L) != 0) {
            ConnectingScreenModel connectingStateValue = null;
            if (viewModel != null) {
                connectingState = viewModel.getConnectingState();
            }
            // Registering slot 0 on every such pass moves the observer to the current model's
            // state, and removes it when there is no model or no state.
            updateLiveDataRegistration(0, connectingState);
            if (connectingState != null) {
                connectingStateValue = connectingState.getValue();
            }
            // GONE, not INVISIBLE: the hidden panel gives its space back to the video.
            connectionVisibility = (connectingStateValue != null && connectingStateValue.isVisible())
                    ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // 0x6 is the view model (0x2) or a full rebind (0x4).
        if ((dirtyFlags & 0x6L) != 0) {
            if (viewModel != null) {
                // One listener object is reused across rebinds and pointed at the new model; with
                // a null model the end button gets a null listener.
                viewModelEndClickListener = (((mViewModelOnEndClickedListener == null) ? (mViewModelOnEndClickedListener = new EndClickListener()) : mViewModelOnEndClickedListener).bindViewModel(viewModel));
            }
            this.endButton.setOnClickListener(viewModelEndClickListener);
            this.drawer.setViewModel(viewModel);
            // connectingState is always current here, because the first block runs whenever this
            // one does (0x6 lies inside 0x7).
            this.connectionStatus.setStatus(connectingState);
            this.connectionStatus.setViewModel(viewModel);
            this.controlBar.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The panel's own visibility is set on every state change, but the root is told only
            // when the value changes. Starting from -1, the first VISIBLE is sent, a repeated
            // VISIBLE is not, and a later GONE is sent once.
            this.connectionStatus.getRoot().setVisibility(connectionVisibility);
            if (connectionVisibility != mBoundConnectionVisibility) {
                mBoundConnectionVisibility = connectionVisibility;
                this.consoleLayout.setConnectionViewVisibility(connectionVisibility);
            }
        }
        // The includes are executed after their variables were set above, so they bind the new
        // values in this same pass.
        executeBindingsOn(drawer);
        executeBindingsOn(connectionStatus);
        executeBindingsOn(controlBar);
    }
    /**
     * Forwards end clicks to the bound view model; a null model yields no listener.
     */
    public static class EndClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        /**
         * Stores the model, even a null one, and returns this listener, or null when the model is
         * null.
         */
        public EndClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onEndClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.connectingState
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
