/*
 * Drives the connecting icon from a ConnectingScreenState. setStatus registers the state in
 * observed slot 0 and sets bit 0x1, so later value changes also arrive through onFieldChange as
 * bit 0x1. executeBindings reads the current ConnectingScreenModel and sets the icon image and its
 * visibility. It starts or clears an animation only when the animation id differs from
 * mBoundAnimation.
 */
package app.belrodex.binding;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.belrodex.BR;

import com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState;
import com.taldavo.sdk.internal.visit.model.ConnectingScreenModel;

/**
 * Shows the connecting state's icon and runs its animation; no icon hides the image.
 */
public class SpinnerBindingImpl extends SpinnerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // The animation now running on the icon, so an unchanged state does not restart it.
    private int mBoundAnimation;

    public SpinnerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // [0] root, [1] icon
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SpinnerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observed field: slot 0 is status.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            );
        ((android.view.View) bindings[0]).setTag(null);
        this.iconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        if (BR.status == variableId) {
            setStatus((ConnectingScreenState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStatus(@Nullable ConnectingScreenState Status) {
        // The registration happens before the field is stored, so observation moves from the old
        // state to the new one.
        updateLiveDataRegistration(0, Status);
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.status);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatus((ConnectingScreenState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatus(ConnectingScreenState Status, int fieldId) {
        switch (fieldId) {
            // Only BR._all is treated as a change; it sets bit 0x1 and returns true so that a
            // rebind is scheduled.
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
        ConnectingScreenState status = mStatus;
        ConnectingScreenModel statusValue = null;
        // Both values stay 0 when the state or its value is null, which is how the icon gets
        // hidden and the animation cleared.
        int icon = 0;
        int animation = 0;

        // 0x3 is the status bit (0x1) or the full-invalidate bit (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            if (status != null) {
                statusValue = status.getValue();
            }
            if (statusValue != null) {
                icon = statusValue.getIcon();
                animation = statusValue.getAnimation();
            }
            // An icon id of 0 clears the drawable instead of loading resource 0.
            if (icon == 0) {
                this.iconView.setImageDrawable(null);
            } else {
                this.iconView.setImageResource(icon);
            }
            // The visibility follows the same zero test, so an empty state collapses the view to
            // GONE instead of leaving a blank gap.
            this.iconView.setVisibility(icon == 0 ? android.view.View.GONE : android.view.View.VISIBLE);
            // The animation is restarted only when the id changes. For example, two states in a
            // row with animation id A start it once. A later value with 0 calls clearAnimation and
            // resets mBoundAnimation to 0.
            if (animation != mBoundAnimation) {
                mBoundAnimation = animation;
                if (animation == 0) {
                    this.iconView.clearAnimation();
                } else {
                    // The animation is loaded from the resource id with the icon's own context
                    // every time it changes; no loaded animation is kept.
                    this.iconView.startAnimation(AnimationUtils.loadAnimation(this.iconView.getContext(), animation));
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): status
        flag 1 (0x2L): null
    flag mapping end*/
}
