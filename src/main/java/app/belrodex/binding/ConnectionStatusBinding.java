/*
 * Declares the views and bindable variables of the connecting panel for a subclass to fill in. The
 * constructor takes every view from that subclass and stores it in a final field. It also holds an
 * included SpinnerBinding, so the spinner's views are reached through that binding rather than
 * directly. The subclass must implement setStatus and setViewModel, and those setters are how the
 * status and view model reach this panel and its spinner.
 */
package app.belrodex.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.taldavo.sdk.internal.belrodex.view.FormattedButton;
import com.taldavo.sdk.internal.belrodex.view.FormattedTextView;
import com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState;

/**
 * Base binding for the connecting panel (layout awsdk_visit_console_connection_status): primary (refresh video),
 * secondary (call me back) and tertiary (cancel or end visit) buttons, title, subtitle, status note and spinner.
 */
public abstract class ConnectionStatusBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatButton primaryButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton secondaryButton;
    /**
     * This field is a nested binding, not a view, so the spinner icon is reached through
     * spinner.iconView.
     */
    @NonNull
    public final SpinnerBinding spinner;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    @NonNull
    public final FormattedButton tertiaryButton;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final FormattedTextView titleView;
    @NonNull
    public final FormattedTextView subtitleView;
    @Bindable
    protected ConnectingScreenState mStatus;
    @Bindable
    protected com.taldavo.sdk.internal.d.q.VisitConsoleViewModel mViewModel;

    /**
     * _localFieldCount tells the base class how many observed-field slots the subclass uses; the
     * views are stored in the order they are passed.
     */
    protected ConnectionStatusBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatButton primaryButton
        , androidx.appcompat.widget.AppCompatButton secondaryButton
        , SpinnerBinding spinner
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , FormattedButton tertiaryButton
        , TextView statusView
        , FormattedTextView titleView
        , FormattedTextView subtitleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.spinner = spinner;
        this.contentLayout = contentLayout;
        this.tertiaryButton = tertiaryButton;
        this.statusView = statusView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /**
     * The panel's single state input; the subclass decides how it reaches the spinner and the text
     * views.
     */
    public abstract void setStatus(@Nullable ConnectingScreenState Status);

    public abstract void setViewModel(@Nullable com.taldavo.sdk.internal.d.q.VisitConsoleViewModel ViewModel);
}
