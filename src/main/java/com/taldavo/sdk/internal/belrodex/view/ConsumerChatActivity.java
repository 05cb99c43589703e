/*
 * Runs a text chat visit screen. The static factory packs a visit config and an optional follow-up
 * intent into an Intent, and onCreate reads the config back, applies its locale, binds the layout
 * to a ChatViewModel and subscribes to that model's LiveData streams. The streams drive the UI:
 * action codes open confirm dialogs or a toast, new chat items are added to the list, and a
 * finished signal sends the outcome either to the follow-up intent or back to a result caller.
 * Dialog buttons come back through onDialogResult, which maps each request code to a view model
 * call. initViews must run before observeViewModel, because initViews is where the view model
 * field is assigned.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.belrodex.config.ConsumerVideoConfig;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;
import com.taldavo.sdk.internal.ui.adapter.ChatItemAdapter;
import com.taldavo.sdk.internal.console.extension.ExtensionOffer;
import com.taldavo.sdk.internal.console.viewmodel.ChatViewModel;
import com.taldavo.sdk.internal.console.dialog.confirm.ConfirmDialogBuilder;
import com.taldavo.sdk.internal.console.dialog.confirm.ConsoleDialogListener;

import app.res.dimen.DimenRes;
import app.belrodex.binding.ChatActivityBinding;
import app.res.dimen.ColorIds;
import app.res.dimen.ViewIds;
import app.res.dimen.SdkLayoutIds;
import app.res.dimen.StringResourceIds;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ConsumerChatActivity extends AppCompatActivity implements ConsoleDialogListener {
    private static final String logTag = ConsumerChatActivity.class.getName();
    /**
     * Set to true in onCreate only when the config asks for high contrast, and otherwise left
     * false.
     */
    private boolean highContrast;

    private RecyclerView chatList;
    private ChatItemAdapter chatAdapter;
    /**
     * Stays null until initViews assigns it, so getViewModel and every observer registration
     * depend on initViews having run first.
     */
    private ChatViewModel viewModel = null;

    /**
     * Built from the JVM default locale when the activity object is constructed. applyLocale only
     * changes the resource configuration, so it does not change how this formatter renders
     * amounts.
     */
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    /**
     * The follow-up intent is optional and is stored only when it is non-null. onCreate rejects
     * this extra when the activity is started for a result, so callers using
     * startActivityForResult must pass null.
     */
    public static Intent createIntent(Context context, VisitImpl visit, AWSDKImpl sdk, Intent visitFinishedIntent) {
        Intent intent = new Intent(context, ConsumerChatActivity.class);
        if (visitFinishedIntent != null) {
            intent.putExtra("awsdkVisitFinishedIntent", visitFinishedIntent);
        }

        // The config travels as a Parcelable extra under the same key that onCreate reads and
        // casts back to VideoConfig.
        intent.putExtra("awsdkVideoVisitConfig", new ConsumerVideoConfig(sdk, visit));
        return intent;
    }

    /**
     * Tints the end button's background with the high-contrast color. onCreate calls it only after
     * initViews has set the content view, which the findViewById lookup needs.
     */
    private void tintEndButton() {
        int colorInt = ContextCompat.getColor(this, ColorIds.awsdk_visit_high_contrast_button_end);
        AppCompatButton endButton = findViewById(ViewIds.awsdk_button_end);
        endButton.setBackgroundTintList(ColorStateList.valueOf(colorInt));
    }

    /**
     * Overridable resource hook that confirmEnd reads when it builds the end-visit dialog,
     * together with the positive-button hook and getConfirmEndMessage.
     */
    @StringRes
    protected int getConfirmEndNegButtonMessage() {
        Logger.debug("VISIT", logTag, "getConfirmEndNegButtonMessage");
        return StringResourceIds.awsdk_console_cancel;
    }

    @StringRes
    protected int getConfirmEndPosButtonMessage() {
        Logger.debug("VISIT", logTag, "getConfirmEndPosButtonMessage");
        return StringResourceIds.awsdk_console_end;
    }

    public ChatViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Observers use this activity as lifecycle owner, so they are delivered only while it is
     * started and are removed on destroy. Overrides must call super, and getViewModel must already
     * return the instance that initViews created.
     */
    @CallSuper
    protected void observeViewModel() {
        getViewModel().getVisitAction().observe(this, this::onActionChanged);

        getViewModel().getVisitFinished()
                .observe(this, this::onVisitFinished);

        getViewModel().getData().observe(this, this::updateChatItems);
        viewModel.getExtensionOffer().observe(this, this::onExtensionChanged);
    }

    /**
     * The tag lookup keeps a second warning from stacking when the action is reported again or
     * when the fragment survived recreation. Request code 550 is the one that onDialogResult
     * treats as a no-op.
     */
    public void showEndNearDialog() {
        Logger.debug("VISIT", logTag, "show end near");
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("awsdkVisitNearEndFragment");
        if (dialog == null) {
            new ConfirmDialogBuilder(550)
                    .setMessage(getString(StringResourceIds.awsdk_console_the_end_is_near_message))
                    .setNeutralButtonText(getString(StringResourceIds.awsdk_console_the_end_is_near_neutral_button))
                    .setCancelable(false)
                    .build()
                    .show(getSupportFragmentManager(), "awsdkVisitNearEndFragment");
            // Records on the view model that the warning has been shown, and only when a new
            // dialog was actually created.
            viewModel.setNearEndDialogShown(true);
        }
    }

    public void showExtensionError() {
        Logger.debug("VISIT", logTag, "show extension error");
        Toast t = Toast.makeText(getApplicationContext(), StringResourceIds.awsdk_visit_error_confirmextend, Toast.LENGTH_LONG);
        t.show();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored.
    }

    /**
     * When the activity receives a configuration change directly, the end margin is read again
     * from resources, so a dimension that varies by configuration takes effect without recreating
     * the views. The params object is changed in place and then passed back to setLayoutParams so
     * that a new layout pass runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Button endButton = findViewById(ViewIds.awsdk_button_end);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) endButton.getLayoutParams();
        params.setMarginEnd(getResources().getDimensionPixelSize(DimenRes.awsdk_visit_button_bar_margin_end));
        endButton.setLayoutParams(endButton.getLayoutParams());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug("VISIT", logTag, "onCreate");
        setTitle(StringResourceIds.awsdk_visit_chat_console_title);
        // A result caller and a follow-up intent cannot be combined. onVisitFinished prefers the
        // follow-up intent and would then never set a result, so this combination fails at once.
        if (getCallingActivity() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("awsdkVisitFinishedIntent")) {
            throw new IllegalArgumentException("video console cannot be called for result and also contain VISIT_FINISHED_INTENT");
        }

        // The config is required and comes from createIntent. The locale is applied before
        // initViews so that the layout inflated there resolves its strings in the preferred
        // locale.
        VideoConfig config = (VideoConfig) getIntent().getParcelableExtra("awsdkVideoVisitConfig");
        config.init(getApplicationContext());
        applyLocale(config.getPreferredLocale());
        initViews(config);

        // observeViewModel needs the view model that initViews created, and restoreVisitIfResumed
        // calls that view model once the observers are attached.
        observeViewModel();
        restoreVisitIfResumed(savedInstanceState);

        // Runs after initViews because tintEndButton looks the button up in the inflated layout.
        if (config.isHighContrast()) {
            highContrast = true;
            tintEndButton();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("VISIT", logTag, "onResume");
        // Clears the background flag that onTrimMemory sets.
        getViewModel().setInBackground(false);
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN means the whole UI has left the screen, so the view model is
        // marked as backgrounded until onResume. All other trim levels are ignored.
        if (TRIM_MEMORY_UI_HIDDEN == level) {
            getViewModel().setInBackground(true);
        }
    }

    private void onVisitFinished(@NonNull Bundle bundle) {
        Logger.info("VISIT", logTag, "visitFinished");
        // The isFinishing guard keeps a repeated finished signal from starting the follow-up or
        // setting a result a second time.
        if (!isFinishing()) {
            Logger.info("VISIT", logTag, "start visitFinished");

            Intent extraIntent = getIntent().getExtras().getParcelable("awsdkVisitFinishedIntent");
            // The follow-up intent takes precedence over a result caller. When there is neither,
            // the activity just finishes.
            if (extraIntent != null) { //a request 'visitFinished' intent exists
                Logger.debug("VISIT", logTag, "Found a 'visit finished intent' - adding extras and starting it");
                extraIntent.putExtra("awsdkVisitFinishedExtras", bundle);
                startActivity(extraIntent);
            } else if (getCallingActivity() != null) {
                Logger.debug("VISIT", logTag, "No 'visit finished intent' found. Returning result code.");
                Intent result = new Intent();
                result.putExtra("awsdkVisitFinishedExtras", bundle);
                // getInt returns 0 when the key is absent, which equals Activity.RESULT_CANCELED.
                int resultCode = bundle.getInt("awsdkVisitResultCode");

                setResult(resultCode, result);
            }

            finish();
            Logger.info("VISIT", logTag, "end visitFinished");
        }
    }

    /**
     * The factory hands the config to the ChatViewModel. ViewModelProviders returns the existing
     * instance after a configuration recreate, so the chat state survives, for example, a
     * rotation.
     */
    protected void initViews(@NonNull VideoConfig config) {
        ChatActivityBinding binding = DataBindingUtil.setContentView(this, SdkLayoutIds.awsdk_chat_visit_console);
        ChatViewModel.ChatViewModelFactory factory = new ChatViewModel.ChatViewModelFactory(getApplication(), config);
        viewModel = ViewModelProviders.of(this, factory).get(ChatViewModel.class);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);

        chatAdapter = new ChatItemAdapter();
        chatList = binding.chatRecyclerView;
        chatList.setAdapter(chatAdapter);
        // Keeps the newest messages visible when the list's height changes; see
        // onChatLayoutChanged.
        chatList.addOnLayoutChangeListener(this::onChatLayoutChanged);

        binding.chatInput.setFilters(InputFilters.create());
    }

    private void onChatLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                     int oldBottom) {
        // When the list's bottom edge moves up, for example because the soft keyboard opens, the
        // list scrolls by the height it lost. A drop from 1800 to 1500 scrolls the content up 300
        // px. Growth is left alone.
        if (bottom < oldBottom) {
            chatList.scrollBy(0, oldBottom - bottom);
        }
    }

    /**
     * The LiveData carries an untyped value that is cast here. A null value reaches
     * showExtensionOffered, which ignores it.
     */
    private void onExtensionChanged(Object newValue) {
        showExtensionOffered((ExtensionOffer) newValue);
    }

    /**
     * Action codes reported by the view model: 3 asks to confirm ending with request code 551, 5
     * warns that the end is near, and 4 shows the extension error toast. Any other code is only
     * logged.
     */
    protected void onActionChanged(Integer newValue) {
        switch (newValue) {
            case 3:
                confirmEnd(551);
                break;
            case 5:
                showEndNearDialog();
                break;
            case 4:
                showExtensionError();
                break;
            default:
                Logger.error("VISIT", logTag, "Unknown action change reported");
                break;
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode) {
        boolean isConfirm;
        // Only RESULT_OK counts as yes. Any other result code, such as a negative button, passes
        // false to the view model.
        switch (requestCode) {
            case 551:    {
                isConfirm = resultCode == Activity.RESULT_OK;
                getViewModel().onEndVisitConfirmed(isConfirm);
                break;
            }
            case 555: {
                isConfirm = Activity.RESULT_OK == resultCode;
                Logger.info("VISIT", logTag, "clicked " + (isConfirm ? "YES" : "NO") + " to confirm visit extension");
                getViewModel().onExtensionConfirmed(isConfirm);
                break;
            }
            // Dismissing the end-near notice needs no view model call.
            case 550: { //NEUTRAL, but no state change from positive response
                break;
            }
            default:
                Logger.error("DEFAULT", logTag, "Unhandled dialog result.");
        }
    }

    @StringRes
    protected int getConfirmEndMessage() {
        Logger.debug("VISIT", logTag, "getConfirmEndMessage");
        return StringResourceIds.awsdk_console_end_visit_message;
    }

    /**
     * Built from the overridable string hooks and made non-cancelable, so the user must pick a
     * button. It is shown without a tag, so no existing-dialog check applies.
     */
    protected void confirmEnd(int requestCode) {
        Logger.debug("VISIT", logTag, "confirmEnd");
        new ConfirmDialogBuilder(requestCode)
                .setMessage(getString(getConfirmEndMessage()))
                .setPositiveButtonText(getString(getConfirmEndPosButtonMessage()))
                .setNegativeButtonText(getString(getConfirmEndNegButtonMessage()))
                .setCancelable(false)
                .build()
                .show(getSupportFragmentManager(), null);
    }

    protected void showExtensionOffered(ExtensionOffer offer) {
        Logger.debug("VISIT", logTag, "setExtensionOffered");
        // A null offer is ignored, and the tag check allows only one offer dialog at a time.
        if (offer != null) {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag("awsdkVisitExtensionFragment");

            if (dialog == null) {
                String providerName = offer.getProviderName();
                // In a US default locale a cost of 12.5 formats as "$12.50". The formatted cost is
                // passed with the provider name and the minutes as format arguments to the message
                // string.
                String extensionCost = currencyFormat.format(offer.getExtensionCost());
                int minutes = offer.getExtensionMinutes();
                new ConfirmDialogBuilder(555)
                        .setMessage(getString(StringResourceIds.awsdk_console_extension_message, providerName, extensionCost, minutes))
                        .setPositiveButtonText(getString(StringResourceIds.awsdk_console_extension_positive))
                        .setNegativeButtonText(getString(StringResourceIds.awsdk_console_extension_negative))
                        .setCancelable(false)
                        .build()
                        .show(getSupportFragmentManager(), "awsdkVisitExtensionFragment");
                // Recorded only when a new dialog was created.
                viewModel.setExtensionDialogShown(true);
            }
        }
    }

    private void restoreVisitIfResumed(Bundle savedInstanceState) {
        Bundle b = getIntent().getExtras();
        // A missing extras bundle counts as not resumed.
        boolean resumed = b != null && b.getBoolean("extraVisitResumedNotification");

        // The visit is resumed when the activity is being recreated from saved state or was
        // launched with the extraVisitResumedNotification flag. A fresh launch without the flag
        // resumes nothing here.
        if (savedInstanceState != null || resumed) {
            getViewModel().resumeVisit();
        }
    }

    private void applyLocale(final Locale preferredLocale){
        Logger.debug("DEFAULT", logTag, "Locale found. Attaching " + preferredLocale.getDisplayName() + " to res config.");

        // The configuration object is changed in place and pushed back through
        // updateConfiguration, so later getString calls on this activity's resources resolve in
        // the preferred locale. The default Java locale stays unchanged.
        final android.content.res.Configuration conf = getResources().getConfiguration();
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        conf.setLocale(preferredLocale);

        getResources().updateConfiguration(conf, dm);
    }

    private void updateChatItems(List<ChatItem> items) {
        Logger.info("VISIT", logTag, "update chat items");
        // Null or empty emissions are skipped. Otherwise the items go to the adapter's append
        // method and the list scrolls to the last position, so with 8 items in total it scrolls to
        // index 7.
        if (items != null && !items.isEmpty()) {
            chatAdapter.appendChatItems(items);
            chatList.smoothScrollToPosition(chatAdapter.getItemCount()-1);
        }
    }
}
