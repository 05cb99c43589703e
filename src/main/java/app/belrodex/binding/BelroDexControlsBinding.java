/*
 * Binds a connecting-screen state and a visit console view model onto a scrolling panel with three
 * buttons, a status view, title and subtitle texts and an included spinner layout. Each setter
 * stores its value, sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits and updates only the views whose inputs changed. The state is observed as
 * LiveData in slot 0, so each emission marks the state bit again. The same state is handed to the
 * spinner binding, whose pending work runs at the end of every pass.
 */
package app.belrodex.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.belrodex.BR;
import app.res.dimen.SdkLayoutIds;

import com.taldavo.sdk.internal.belrodex.view.FormattedButton;
import com.taldavo.sdk.internal.belrodex.view.FormattedTextView;

public class BelroDexControlsBinding extends ConnectionStatusBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 9 matches the count passed to mapBindings, which gives indices 0 to 8.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // The include sits inside the view at index 1, and its own binding is stored at index 8.
        // The layout id tells mapBindings which layout that include uses, and the constructor
        // later casts bindings[8] to SpinnerBinding.
        sIncludes.setIncludes(1, 
            new String[] {"awsdk_visit_console_spinner"},
            new int[] {8},
            new int[] {SdkLayoutIds.awsdk_visit_console_spinner});
        // No view is looked up by id alone, so every bound view is found through its layout tag.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    // listeners
    private SecondaryClickListener mViewModelOnSecondaryClickListener;
    /**
     * Each listener is created on first use in executeBindings and then reused, rebound to
     * whatever view model is current.
     */
    private PrimaryClickListener mViewModelOnPrimaryClickListener;
    private TertiaryClickListener mViewModelOnTertiaryClickListener;

    public BelroDexControlsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the 9-slot array that the private
        // constructor hands out to the fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private BelroDexControlsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed slots: 0 for the status LiveData and 1 for the spinner,
        // matching onFieldChange. Each array index must match the position mapBindings gave that
        // view.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (app.belrodex.binding.SpinnerBinding) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (FormattedButton) bindings[6]
            , (TextView) bindings[7]
            , (FormattedTextView) bindings[2]
            , (FormattedTextView) bindings[3]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // The tags that mapBindings used to locate each view are cleared once the view has been
        // found.
        this.mboundView0.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        // Marks the spinner as contained in this binding, so its rebind requests are routed
        // through this one.
        setContainedBinding(this.spinner);
        this.contentLayout.setTag(null);
        this.tertiaryButton.setTag(null);
        this.statusView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Until this call mDirtyFlags still holds its all-ones initial value. invalidateAll
        // replaces it with 0x8, which both masks in executeBindings include, so the first pass
        // binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough, because 0x8 alone already passes both the
                // 0x9 and the 0xc tests.
                mDirtyFlags = 0x8L;
        }
        // The included spinner keeps its own flags, so it has to be invalidated separately.
        spinner.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The spinner's pending work counts as well, since executeBindings runs it as part of this
        // binding.
        if (spinner.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.status == variableId) {
            setStatus((com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.taldavo.sdk.internal.d.q.VisitConsoleViewModel) variable);
        }
        else {
            // Unknown ids return false so the caller can tell this layout does not declare that
            // variable. A value of the wrong type fails at the cast with ClassCastException.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStatus(@Nullable com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState Status) {
        // Registering in slot 0 changes which state object is observed. Its later emissions arrive
        // through onFieldChange case 0 and set bit 0x1 again.
        updateLiveDataRegistration(0, Status);
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // requestRebind schedules executeBindings for later instead of running it now.
        notifyPropertyChanged(BR.status);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.taldavo.sdk.internal.d.q.VisitConsoleViewModel ViewModel) {
        // The view model is not observed, so replacing it is the only thing that sets bit 0x4, and
        // that bit refreshes only the click listeners.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the spinner's LiveData observers follow the same lifecycle as this binding.
        spinner.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the status state and slot 1 the spinner. Any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeStatus((com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState) object, fieldId);
            case 1 :
                return onChangeSpinner((app.belrodex.binding.SpinnerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatus(com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState Status, int fieldId) {
        switch (fieldId) {
            // Only the catch-all id, which a LiveData emission reports, marks the status bit.
            // Returning true makes the base class request a rebind; any other id leaves the
            // binding as it is.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSpinner(app.belrodex.binding.SpinnerBinding Spinner, int fieldId) {
        switch (fieldId) {
            // Bit 0x2 makes hasPendingBindings report work after the spinner changes.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step. A change that arrives while the views
        // are being updated therefore sets a fresh bit and leads to another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals so the whole pass works from one consistent pair of
        // values.
        com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState status = mStatus;
        com.taldavo.sdk.internal.d.q.VisitConsoleViewModel viewModel = mViewModel;
        java.lang.String titleTextArgument = null;
        int titleTextId = 0;
        int subtitleTextId = 0;
        int tertiaryTextId = 0;
        boolean primaryEnabled = false;
        boolean secondaryEnabled = false;
        boolean tertiaryEnabled = false;
        int primaryVisibility = 0;
        int secondaryVisibility = 0;
        int tertiaryVisibility = 0;
        int statusVisibility = 0;
        int subtitleVisibility = 0;
        SecondaryClickListener viewModelSecondaryClickListener = null;
        PrimaryClickListener viewModelPrimaryClickListener = null;
        TertiaryClickListener viewModelTertiaryClickListener = null;

        // Mask 0x9 is the status bit 0x1 plus the invalidate bit 0x8. After only setViewModel the
        // flags are 0x4: 0x4 & 0x9 is 0, so the status views are skipped, while 0x4 & 0xc is 4, so
        // the listeners are rebound.
        if ((dirtyFlags & 0x9L) != 0) {
                com.taldavo.sdk.internal.visit.model.ConnectingScreenModel statusValue = null;
                boolean primaryVisible = false;
                boolean subtitleVisible = false;
                boolean statusVisible = false;
                boolean secondaryVisible = false;
                boolean tertiaryVisible = false;

                // With no state or no current value, every flag stays false and every text id
                // stays 0. All three buttons then end up disabled, and together with the status
                // view and the subtitle they are GONE.
                if (status != null) {
                    statusValue = status.getValue();
                }
                if (statusValue != null) {
                    subtitleTextId = statusValue.getSubtitle();
                    primaryVisible = statusValue.isPrimaryVisible();
                    secondaryEnabled = statusValue.isSecondaryEnabled();
                    titleTextArgument = statusValue.getTextArgument();
                    subtitleVisible = statusValue.isSubtitleVisible();
                    statusVisible = statusValue.isStatusVisible();
                    tertiaryEnabled = statusValue.isTertiaryEnabled();
                    tertiaryTextId = statusValue.getButtonText();
                    secondaryVisible = statusValue.isSecondaryVisible();
                    primaryEnabled = statusValue.isPrimaryEnabled();
                    titleTextId = statusValue.getTitle();
                    tertiaryVisible = statusValue.isTertiaryVisible();
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= primaryVisible ? 0x80L : 0x40L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= subtitleVisible ? 0x20L : 0x10L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= statusVisible ? 0x200L : 0x100L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= secondaryVisible ? 0x800L : 0x400L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= tertiaryVisible ? 0x2000L : 0x1000L;
                }
                primaryVisibility = primaryVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                subtitleVisibility = subtitleVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                statusVisibility = statusVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                secondaryVisibility = secondaryVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                tertiaryVisibility = tertiaryVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            }

        // Mask 0xc is the view model bit 0x4 plus the invalidate bit 0x8.
        if ((dirtyFlags & 0xcL) != 0) {

                // With a null view model the listener locals stay null, and the setOnClickListener
                // calls below then clear the buttons' listeners.
                if (viewModel != null) {
                    // bindViewModel returns the reused listener itself here, because the view
                    // model is non-null.
                    viewModelSecondaryClickListener = (((mViewModelOnSecondaryClickListener == null) ? (mViewModelOnSecondaryClickListener = new SecondaryClickListener()) : mViewModelOnSecondaryClickListener).bindViewModel(viewModel));
                    viewModelPrimaryClickListener = (((mViewModelOnPrimaryClickListener == null) ? (mViewModelOnPrimaryClickListener = new PrimaryClickListener()) : mViewModelOnPrimaryClickListener).bindViewModel(viewModel));
                    viewModelTertiaryClickListener = (((mViewModelOnTertiaryClickListener == null) ? (mViewModelOnTertiaryClickListener = new TertiaryClickListener()) : mViewModelOnTertiaryClickListener).bindViewModel(viewModel));
                }
            }
        if ((dirtyFlags & 0x9L) != 0) {
            this.primaryButton.setEnabled(primaryEnabled);
            this.primaryButton.setVisibility(primaryVisibility);
            this.secondaryButton.setEnabled(secondaryEnabled);
            this.secondaryButton.setVisibility(secondaryVisibility);
            // The included spinner receives the same state object and binds its own views from it.
            this.spinner.setStatus(status);
            com.taldavo.sdk.internal.belrodex.view.FormattedButtonBindings.bindText(this.tertiaryButton, tertiaryTextId);
            this.tertiaryButton.setEnabled(tertiaryEnabled);
            this.tertiaryButton.setVisibility(tertiaryVisibility);
            this.statusView.setVisibility(statusVisibility);
            // The title combines a text id with the state's text argument. The subtitle below uses
            // its id alone with a null argument.
            FormattedTextView.bindText(this.titleView, titleTextId, titleTextArgument);
            this.subtitleView.setVisibility(subtitleVisibility);
            FormattedTextView.bindText(this.subtitleView, subtitleTextId, null);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.primaryButton.setOnClickListener(viewModelPrimaryClickListener);
            this.secondaryButton.setOnClickListener(viewModelSecondaryClickListener);
            this.tertiaryButton.setOnClickListener(viewModelTertiaryClickListener);
        }
        // Runs the spinner's pending bindings after this binding's own views, whatever bits were
        // set.
        executeBindingsOn(spinner);
    }
    /**
     * Forwards secondary-button clicks to onCallBackClicked on the bound view model. bindViewModel
     * returns null for a null model, so no listener gets installed.
     */
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        public SecondaryClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCallBackClicked(arg0);
        }
    }
    /**
     * Same pattern for the primary button, forwarding to onRefreshVideoClicked.
     */
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        public PrimaryClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRefreshVideoClicked(arg0);
        }
    }
    /**
     * Same pattern for the tertiary button, forwarding to onCancelClicked.
     */
    public static class TertiaryClickListener implements android.view.View.OnClickListener{
        private com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value;
        public TertiaryClickListener bindViewModel(com.taldavo.sdk.internal.d.q.VisitConsoleViewModel value) {
            this.value = value;
            return value == null ? null:this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCancelClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): status
        flag 1 (0x2L): spinner
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
