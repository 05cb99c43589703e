/*
 * Serves as the SDK's central entry point. It checks an API key against a base URL, fetches the
 * initialization data that most other calls read, and then hands out managers, auth headers, visit
 * intents and configuration lists built from that data. Setup is a two-step asynchronous chain:
 * initialize validates the key and stores the returned REST links, then the private
 * getInitialization follows the "initialization" link and stores the result, and only then does
 * isInitialized report true. The base URL, client key, REST links and initialization object are
 * the shared state that later calls depend on. The authentication, two-factor, legal-text,
 * platform-type and remote-log methods each take a URL from that state and enqueue a Retrofit call
 * whose RestCallback reports back to the caller. saveInstanceState and restoreInstanceState carry
 * this state across recreation through a Bundle.
 */
package com.taldavo.sdk.internal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.SystemConfiguration;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.authentication.AuthenticationMarker;
import com.taldavo.sdk.entity.billing.CreditCardType;
import com.taldavo.sdk.entity.consumer.PlatformType;
import com.taldavo.sdk.entity.consumer.ReminderOption;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.PracticeSearchType;
import com.taldavo.sdk.exception.AWSDKInitializationException;
import com.taldavo.sdk.exception.AWSDKInstantiationException;
import com.taldavo.sdk.exception.UnsupportedLocaleException;
import com.taldavo.sdk.exception.UnsupportedVideoPlatformException;
import com.taldavo.sdk.internal.api.AuthenticationAPI;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.callback.EmptyCallback;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.InitializationImpl;
import com.taldavo.sdk.internal.entity.LanguageImpl;
import com.taldavo.sdk.internal.entity.RestLink;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.SDKLaunchParamsImpl;
import com.taldavo.sdk.internal.entity.UploadAttachmentImpl;
import com.taldavo.sdk.internal.entity.authentication.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.authentication.AuthenticationRequestImpl;
import com.taldavo.sdk.internal.entity.authentication.TwoFactorAuthenticationImpl;
import com.taldavo.sdk.internal.entity.authentication.TwoFactorAuthenticationRequest;
import com.taldavo.sdk.internal.entity.consumer.BiologicalSexImpl;
import com.taldavo.sdk.internal.entity.logging.LogMessageEntity;
import com.taldavo.sdk.internal.entity.logging.LogMessageParamEntity;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.InitializationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalTextBodyWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SDKAuthenticationWrapper;
import com.taldavo.sdk.internal.logging.SdkLogger;
import com.taldavo.sdk.internal.service.AppointmentService;
import com.taldavo.sdk.internal.service.ConsumerService;
import com.taldavo.sdk.internal.service.DevicePairingManager;
import com.taldavo.sdk.internal.service.InsuranceManager;
import com.taldavo.sdk.internal.service.PaymentManager;
import com.taldavo.sdk.internal.service.PharmacyManager;
import com.taldavo.sdk.internal.service.PracticeProviderManager;
import com.taldavo.sdk.internal.service.SecureMessageManagerImpl;
import com.taldavo.sdk.internal.service.VisitManager;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.AuthStorage;
import com.taldavo.sdk.internal.util.DeviceInfo;
import com.taldavo.sdk.internal.util.DnsLookupUtil;
import com.taldavo.sdk.internal.util.ManagerFactory;
import com.taldavo.sdk.internal.util.ParcelableUtil;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;
import com.taldavo.sdk.internal.belrodex.view.ConsumerChatActivity;
import com.taldavo.sdk.internal.belrodex.view.ConsumerVideoActivity;
import com.taldavo.sdk.internal.belrodex.view.GuestVideoActivity;

import app.callback.ListenerMarker;
import app.callback.ResultCallback;
import app.callback.ServiceMarker;
import app.callback.ViewMarker;
import app.callback.ResponseMarker;
import app.sdk.api.callback.SubscriptionMarker;
import app.callback.RequestMarker;
import app.callback.ActionMarker;
import app.callback.ConsumerServiceContract;
import app.callback.PaymentMethodCallback;
import app.payment.CreditCardValidator;
import app.res.dimen.TelehealthSdk;
import app.sdk.api.BooleanResourceIds;
import app.sdk.api.IntegerResourceIds;
import app.res.dimen.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

public class AWSDKImpl implements TelehealthSdk {

    /**
     * Holds the application context rather than the context passed in. Shared preferences,
     * resources, the logger and the visit intents all use it.
     */
    private final Context appContext;
    /**
     * Set by initialize or restoreInstanceState and null before that. isInitialized requires it,
     * and clearAuthentication uses it as the key when clearing stored tokens.
     */
    String baseServiceUrl;
    /**
     * The API key from initialize param 1. It is used for the anonymous auth header, validateSdk
     * and every authentication request, so it must be set before any of these run.
     */
    String clientKey;

    /**
     * Stays null until the initialization fetch succeeds or a saved Bundle restores it. Many
     * getters dereference it, and isInitialized treats null as not initialized.
     */
    private InitializationImpl initialization;
    private final DeviceInfo configUtil;
    /**
     * Built from the deep-link Uri passed to initialize, restored from a Bundle, or replaced by
     * updateLaunchParams. Before any of these it is null, even though the getter is marked
     * non-null.
     */
    private SDKLaunchParamsImpl launchParams;
    /**
     * Recorded in initialize and read by getSdkInitTimeLog once the initialization data arrives,
     * to report how long setup took.
     */
    private long sdkInitStartTime;
    /**
     * Not final because setPreferredLocale releases this factory and installs a new one after a
     * locale change.
     */
    private ApiClientFactory apiFactory;
    private APIUtil apiUtil = new APIUtil();
    private final ParcelableUtil parcelableUtil = new ParcelableUtil();
    /**
     * Receives this instance so the managers it creates can reach back into the SDK. Each manager
     * getter casts the returned object to the interface it exposes.
     */
    private final ManagerFactory managerFactory = new ManagerFactory(this);
    @NonNull
    private final String[] REQUIRED_PERMISSIONS_BASE;
    /**
     * Maps link names to endpoints and is filled from the validateSdk response. It stays null
     * until then, so getBaseLink and every URL lookup before initialize completes would
     * dereference null.
     */
    private Map<String, RestLink> restLinks = null;
    private boolean ignorePropagation = false;
    private boolean enableHighContrastMode = false;
    private static final String PREFS_NAME = "awsdk.sharedpreferences";
    private static final String KEY_PREFS_DEVICETOKEN = "deviceToken";
    /**
     * Caches the last token read, but getDeviceToken reads shared preferences again on every call.
     */
    private String deviceToken = "";
    /**
     * Starts as the JVM default at construction time. forceLocale updates it, and
     * saveInstanceState persists it.
     */
    private Locale preferredLocale = Locale.getDefault();


    /**
     * Bundle keys used by saveInstanceState and restoreInstanceState. A value written under one
     * key must be read back under the same key.
     */
    private static final String BUNDLE_BASE_SERVICE_URL = "awsdkBaseServiceUrl";
    private static final String BUNDLE_CLIENT_KEY = "awsdkClientKey";
    private static final String BUNDLE_INITIALIZATION = "awsdkInitialization";
    private static final String BUNDLE_LAUNCH_PARAMS = "awsdkLaunchParams";
    private static final String BUNDLE_REST_LINKS = "awsdkRestLinks";
    private static final String BUNDLE_PREFERRED_LOCALE = "awsdkPreferredLocale";
    private static final String BUNDLE_LOG_LEVEL = "awsdkDefaultLoggerLevel";
    private static final String BUNDLE_LOG_CATEGORIES = "awsdkDefaultLoggerCategories";
    private static final String BUNDLE_ENABLE_HIGH_CONTRAST_MODE = "awsdkEnableHighContrastMode";
    private static final String BUNDLE_CALLER_ID = "awsdkCallerId";

    private static final String LOG_TAG = AWSDKImpl.class.getName();


    /**
     * Sets up logging and device info, then logs the build and resource configuration. It does no
     * network work; initialize must be called afterwards before most methods can be used.
     */
    public AWSDKImpl(@NonNull Context context) throws AWSDKInstantiationException {
        appContext = context.getApplicationContext();
        // Computed before anything else so that the permission line logged further down has data
        // to print.
        REQUIRED_PERMISSIONS_BASE = getPermissionsBase();
        apiFactory = new ApiClientFactory(this);
        configUtil = new DeviceInfo(context);

        Resources resources = context.getResources();
        // The SDK logger must be installed before the first Logger call below; otherwise those
        // early messages would not go through it.
        Logger.setLogger(SdkLogger.getInstance(context));
        // The default priority comes from an integer resource, so the app can tune log verbosity
        // without changing code.
        getDefaultLogger().setPriority(resources.getInteger(IntegerResourceIds.awsdk_default_logger_level));

        // log construction info
        Logger.info(LOG_TAG, "AWSDK instance constructed");
        Logger.info(LOG_TAG, "AWSDK version: " + configUtil.getSdkVersion());
        Logger.info(LOG_TAG, "AWSDK device name: " + configUtil.getDeviceName());
        Logger.info(LOG_TAG, "AWSDK device model: " + configUtil.getDeviceModel());
        Logger.info(LOG_TAG, "AWSDK device os: " + configUtil.getDeviceOs());
        Logger.info(LOG_TAG, "AWSDK supported ABI: " + configUtil.getSupportedAbis());
        Logger.info(LOG_TAG, "AWSDK initial connection type: " + configUtil.getConnectionType());
        Logger.info(LOG_TAG, "AWSDK caller id: " + configUtil.getCallerId());
        Logger.info(LOG_TAG, "AWSDK supported oc versions: " + resources.getString(StringResourceIds.supported_onlinecare_versions));
        Logger.info(LOG_TAG, "AWSDK app id: " + context.getPackageName());
        if (resources.getBoolean(BooleanResourceIds.awsdk_internal_build)) {
            Logger.info(LOG_TAG, "AWSDK internal build");
        }
        Logger.info(LOG_TAG, "AWSDK build type: amwell");
        Logger.info(LOG_TAG, "AWSDK build debug: false");
        Logger.info(LOG_TAG, "AWSDK debug logging enabled: " + resources.getBoolean(BooleanResourceIds.awsdk_enable_debug_logging));
        if (resources.getBoolean(BooleanResourceIds.awsdk_dev_ssl_allow_all)) {
            Logger.info(LOG_TAG, "AWSDK dev mode - allow all ssl connections");
        }
        // Joins the permissions with trailing spaces. On API 23 and above this gives "AWSDK
        // required permissions: android.permission.CAMERA android.permission.RECORD_AUDIO ".
        StringBuilder permissionsStringBuilder = new StringBuilder();
        permissionsStringBuilder.append("AWSDK required permissions: ");
        for (String permission : getRequiredPermissions()) {
            permissionsStringBuilder.append(permission).append(" ");
        }
        Logger.info(LOG_TAG, permissionsStringBuilder.toString());
        Logger.info(LOG_TAG, "AWSDK force video portrait: " + resources.getBoolean(BooleanResourceIds.awsdk_video_force_portrait));
        Logger.info(LOG_TAG, "AWSDK ivr callback enabled: " + resources.getBoolean(BooleanResourceIds.awsdk_enable_ivr_callback));
        Logger.info(LOG_TAG, "AWSDK visit mute background audio enabled: " + resources.getBoolean(BooleanResourceIds.awsdk_enable_visit_mute_background_audio));
        Logger.info(LOG_TAG, "AWSDK okhttp connect timeout ms: " + resources.getInteger(IntegerResourceIds.awsdk_okhttp_connect_timeout_ms));
        Logger.info(LOG_TAG, "AWSDK okhttp read timeout ms: " + resources.getInteger(IntegerResourceIds.awsdk_okhttp_read_timeout_ms));
        Logger.info(LOG_TAG, "AWSDK Enable Automatic Gain Control: " + resources.getBoolean(BooleanResourceIds.awsdk_enable_audio_automatic_gain_control));
        Logger.info(LOG_TAG, "AWSDK Hide disabled buttons in the video console: " + resources.getBoolean(BooleanResourceIds.awsdk_enable_video_console_hide_disabled_buttons));
        Logger.info(LOG_TAG, "AWSDK Enable alert on visit start: " + resources.getBoolean(BooleanResourceIds.awsdk_enable_visit_alert_on_start));
        Logger.info(LOG_TAG, "AWSDK Enable vibrate on visit start: " + resources.getBoolean(BooleanResourceIds.awsdk_enable_visit_vibrate_on_start));
        Logger.info(LOG_TAG, "AWSDK video console visit text max lines: " + resources.getInteger(IntegerResourceIds.awsdk_video_console_visit_text_max_lines));
        Logger.info(LOG_TAG, "AWSDK visitor connect timeout ms: " + resources.getInteger(IntegerResourceIds.awsdk_visitor_connect_timeout_ms));
        Logger.info(LOG_TAG, "AWSDK provider connect timeout ms: " + resources.getInteger(IntegerResourceIds.awsdk_provider_connect_timeout_ms));
        Logger.info(LOG_TAG, "AWSDK Enable certificate pinning: " + resources.getBoolean(BooleanResourceIds.awsdk_enable_certificate_pinning));


        // These two flags are read from resources at construction. restoreInstanceState can later
        // override the high-contrast flag from a Bundle, and setEnableHighContrastMode can change
        // it at runtime.
        this.ignorePropagation = resources.getBoolean(BooleanResourceIds.awsdk_ignore_parent_account_propagation);
        this.enableHighContrastMode = resources.getBoolean(BooleanResourceIds.awsdk_enable_high_contrast_mode);
        Logger.info(LOG_TAG, "AWSDK Enable WCAG high contrast mode: " + enableHighContrastMode);
    }

    /**
     * Runs the full constructor first, then overlays any state saved by saveInstanceState. A null
     * Bundle leaves the freshly constructed state unchanged.
     */
    public AWSDKImpl(@NonNull Context context, Bundle savedInstanceState) throws AWSDKInstantiationException {
        this(context);
        restoreInstanceState(savedInstanceState);
    }

    /**
     * Changes the process-wide default Locale and the application resources' configuration, so it
     * affects every later resource lookup in the app, not just this SDK. It also records the
     * locale so saveInstanceState can persist it.
     */
    private void forceLocale(Locale newLocale){
        Locale.setDefault(newLocale);
        Resources resources = appContext.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.setLocale(newLocale);
        resources.updateConfiguration(configuration, displayMetrics);
        this.preferredLocale = newLocale;
        Logger.log("DEFAULT", LOG_TAG, "forced configuration locale to " + newLocale.toString());

    }

    /**
     * Common method used by all authentication requests in order to process the result.
     *
     * @param callback The callback to report SDK errors to.
     * @return A wrapped callback containing proper logic to handle the API result.
     */
    private RestCallback<AuthenticationWrapper, SDKErrorImpl> getAuthenticationCallback(
            @NonNull final ResultCallback<Authentication, SDKError> callback) {
        // Only the success path is customized here: it unwraps the body and reports it to the
        // caller, then sends a remote log entry. Error responses fall through to the base
        // RestCallback handling.
        return new RestCallback<AuthenticationWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(final Call<AuthenticationWrapper> call,
                                   final Response<AuthenticationWrapper> response) {
                if (response.isSuccessful()) {
                    // Assumes a successful response always carries a body; a successful empty body
                    // would throw at getWrapped.
                    final AuthenticationImpl authImpl = response.body().getWrapped();
                    Logger.debug(LOG_TAG, "attempted to authenticate - consumer is fully enrolled? " +
                            !authImpl.getNeedsToCompleteEnrollment());
                    callback.onResponse(authImpl, null);
                    // Runs after the caller has been notified. remoteLog has its own
                    // initialization check and makes its own network call.
                    remoteLog("authentication succeeded", "member");
                } else {
                    super.onResponse(call, response);
                }
            }
        };
    }

    /**
     * Fetches the initialization data.
     *
     * @param callback The callback to report SDK errors to.
     */
    private void getInitialization(@Nullable final ResultCallback<Void, SDKError> callback) {
        Logger.debug(LOG_TAG, "fetching initialization data");
        // Requires restLinks to be filled already, which is why initialize stores the links before
        // calling this. The request uses the anonymous header because no user is signed in yet at
        // this stage.
        final String url = restLinks.get("initialization").getUrl();
        apiFactory.createApi(url, ConfigurationAPI.class)
                .getInitialization(
                        getAnonymousAuth(), apiUtil
                                .getEndpoint(url)).enqueue(
                new RestCallback<InitializationWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(final Call<InitializationWrapper> call,
                                           final Response<InitializationWrapper> response) {
                        if (response.isSuccessful()) {
                            Logger.debug(LOG_TAG, "initialization fetched");
                            // The result is stored before the callback runs, so isInitialized
                            // already returns true when the caller is told initialization
                            // succeeded.
                            initialization = response.body().getWrapped();
                            callback.onResponse(null, null);
                            // output dns lookup info
                            DnsLookupUtil dnsLookupUtil = DnsLookupUtil.getInstance(appContext);
                            // The DNS lookup started in initialize is only reported remotely when
                            // the lookup utility is enabled.
                            if (dnsLookupUtil.isEnabled()) {
                                remoteLog(dnsLookupUtil.getLookupResult(), "member");
                            }
                            // This also runs when setPreferredLocale re-fetches initialization. In
                            // that case the time is measured from the original initialize start.
                            String initLog = getSdkInitTimeLog();
                            Logger.debug(LOG_TAG, initLog);
                            remoteLog(initLog, "member");
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * Construct the permissions array required by the SDK
     *
     * @return a String[] containing names of permissions required by the SDK
     */
    private static String[] getPermissionsBase() {
        // Camera and microphone are always required. The extra permission is added only on older
        // platforms.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        // LOLLIPOP_MR1 is API 22. On API 22 or lower the array has 3 entries; on later versions it
        // has 2.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        return permissions.toArray(new String[]{});
    }

    private SharedPreferences getPrefs() {
        // MODE_PRIVATE keeps the device token file limited to this app's UID.
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getSdkInitTimeLog() {

        // Example: if the elapsed time is 4200 and the configured timeout is 3000, the message
        // becomes "initialization succeeded (4200ms) - warning this exceeded configured
        // initialization timeout of 3000ms". At 2500 the warning part is left off.
        int sdkInitTimeout = appContext.getResources().getInteger(IntegerResourceIds.awsdk_initialization_timeout_ms);
        StringBuilder sdkInitLogBuilder = new StringBuilder();
        long sdkInitTimeMs = System.currentTimeMillis() - sdkInitStartTime;
        sdkInitLogBuilder.append("initialization succeeded (" + sdkInitTimeMs + "ms)");
        if (sdkInitTimeMs > sdkInitTimeout) {
            sdkInitLogBuilder.append(" - warning this exceeded configured initialization timeout of " + sdkInitTimeout + "ms");
            // The message is logged here only when the timeout is exceeded. The caller logs the
            // returned string in either case.
            Logger.debug(LOG_TAG, sdkInitLogBuilder.toString());
        }
        return sdkInitLogBuilder.toString();
    }

    @NonNull
    private TwoFactorAuthenticationRequest.Builder newTwoFactorAuthenticationRequest() {
        // Shared base for the three two-factor calls: client key, device token and device name.
        // Each caller then adds its own fields before build.
        return new TwoFactorAuthenticationRequest.Builder()
                .clientKey(getClientKey())
                .deviceToken(getDeviceToken())
                .deviceName(configUtil.getDeviceName());
    }

    /**
     * Requires a finished initialize. The parameters are cast to AuthenticationRequestImpl, so
     * they are expected to come from newAuthenticationRequest; any other implementation would fail
     * the cast.
     */
    public void authenticate(AuthenticationMarker authenticationParameters, @NonNull ResultCallback<Authentication, SDKError> callback) {
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));

        // Uses the "userAuthWithCredentials" link received during initialize. The result goes
        // through getAuthenticationCallback like the other login paths.
        final String url = this.restLinks.get("userAuthWithCredentials").getUrl();
        apiFactory
                .createApi(url, AuthenticationAPI.class).authenticate(
                apiUtil.getEndpoint(url),
                (AuthenticationRequestImpl) authenticationParameters
        )
                .enqueue(getAuthenticationCallback(callback));
    }

    public void authenticateMutual(@NonNull String mutualAuthKey, @NonNull ResultCallback<Authentication, SDKError> callback) {

        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));

        // Uses the "mutualUserAuthWithKey" link. The key, client key, device token and device name
        // are sent as separate arguments instead of a request object.
        final String url = this.restLinks.get("mutualUserAuthWithKey").getUrl();

        apiFactory
                .createApi(url, AuthenticationAPI.class).authenticateMutual(
                apiUtil.getEndpoint(url),
                getClientKey(),
                mutualAuthKey,
                getDeviceToken(),
                configUtil.getDeviceName()
        ).enqueue(getAuthenticationCallback(callback));
    }

    /**
     * Clears tokens for every base URL held by AuthStorage. It needs no initialization, unlike
     * clearAuthentication.
     */
    public void clearAllAuthentication() {
        AuthStorage.getInstance().clearAll();
    }

    /**
     * Clears only the token stored for the current base URL. Whatever the initialization check
     * raises is rewrapped as UnsupportedOperationException.
     */
    public void clearAuthentication() throws UnsupportedOperationException {
        try {
            Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));
        } catch (Exception e) {
            throw new UnsupportedOperationException(e);
        }
        AuthStorage.getInstance().clear(baseServiceUrl);
    }

    /**
     * Fetches platform types from the server with the stored user token. getPlatformTypes, by
     * contrast, returns the copy cached in the initialization data.
     */
    public void fetchPlatformTypes(@NonNull final ResultCallback<List<PlatformType>, SDKError> callback) {

        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));

        final String url = getBaseLink("platformTypes").getUrl();

        apiFactory.createApi(url, ConfigurationAPI.class)
                .getPlatformTypes(
                        getUserAuth(url),
                        apiUtil.getEndpoint(url)).enqueue(new RestCallback<>(callback));
    }

    /**
     * Builds the anonymous header from the client key, so it depends on initialize or a restore
     * having set clientKey.
     */
    public String getAnonymousAuth() {
        return this.apiUtil.getSdkAnonymousAuthorization(this.clientKey);
    }

    public Context getApplicationContext() {
        return this.appContext;
    }

    /**
     * Returns null for a name the server did not send. Callers such as remoteLog call getUrl on
     * the result directly.
     */
    public RestLink getBaseLink(@NonNull String linkName) {
        return this.restLinks.get(linkName);
    }

    public String getClientKey() {
        return this.clientKey;
    }

    @NonNull
    public SystemConfiguration getConfiguration() {
        // The configuration comes from the cached initialization data and is not refetched.
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));
        return initialization.getSystemConfiguration();
    }

    @NonNull
    public ServiceMarker getConsumerAppointmentManager() {
        // Each manager getter asks the factory for an implementation class and casts the result to
        // the interface the SDK exposes for it.
        return (ServiceMarker) managerFactory.getManager(AppointmentService.class);
    }

    @NonNull
    public ConsumerServiceContract getConsumerManager() {
        return (ConsumerServiceContract) managerFactory.getManager(ConsumerService.class);
    }

    @NonNull
    public PaymentMethodCallback getConsumerPaymentManager() {
        return (PaymentMethodCallback) managerFactory.getManager(PaymentManager.class);
    }

    @NonNull
    public ResponseMarker getConsumerPharmacyManager() {
        return (ResponseMarker) managerFactory.getManager(PharmacyManager.class);
    }

    @NonNull
    public SubscriptionMarker getConsumerSubscriptionManager() {
        return (SubscriptionMarker) managerFactory.getManager(InsuranceManager.class);
    }

    @Nullable
    public Country getCountryWithStates(@NonNull Country country) {
        // getSupportedCountries enforces the initialization check. The match relies on the Country
        // type's equals.
        List<Country> possibleCountries = getSupportedCountries();
        int countryIndex = possibleCountries.indexOf(country);
        if (countryIndex >= 0) {
            // Returns the element from the initialization list rather than the argument, because
            // that is the copy that carries the states list.
            return possibleCountries.get(countryIndex);
        } else
            return null;
    }

    @NonNull
    public List<CreditCardType> getCreditCardTypes() {
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));
        // The double cast reinterprets the list's element type without copying it.
        return (List<CreditCardType>) (List) initialization.getCreditCardTypes();
    }

    @NonNull
    public CreditCardValidator getCreditCardUtil() {
        // A new validator is built on every call from the current card types.
        return new CreditCardValidator(getCreditCardTypes());
    }

    /**
     * Each symbol's first character becomes its acronym. For example, ("Male", "Female") gives
     * acronyms "M" and "F". An empty symbol gives an empty acronym and does not throw. The list
     * always has exactly two entries, male first.
     */
    public List<Object> getDefaultBiologicalSexes(@NonNull final String maleSymbol, @NonNull final String femaleSymbol) {
        List<Object> biologicalSexes = new ArrayList<>();
        String maleAcronym = "";
        if (!TextUtils.isEmpty(maleSymbol)) {
            maleAcronym += maleSymbol.charAt(0);
        }
        String femaleAcronym = "";
        if (!TextUtils.isEmpty(femaleSymbol)) {
            femaleAcronym += femaleSymbol.charAt(0);
        }
        biologicalSexes.add(new BiologicalSexImpl("MALE", maleSymbol, maleAcronym));
        biologicalSexes.add(new BiologicalSexImpl("FEMALE", femaleSymbol, femaleAcronym));
        return biologicalSexes;
    }

    @NonNull
    @Override
    public app.log.Logger getDefaultLogger() {
        // Returns the same SdkLogger the constructor installed as the global Logger.
        return SdkLogger.getInstance(getApplicationContext());
    }

    @NonNull
    public RequestMarker getDevicePairingManager() {
        return (RequestMarker) managerFactory.getManager(DevicePairingManager.class);
    }

    public String getDeviceToken() {
        // Reads the stored token on every call. When none exists it creates a random UUID and
        // saves it, so later calls and later app launches get the same value.
        deviceToken = getPrefs().getString(KEY_PREFS_DEVICETOKEN, "");
        if(TextUtils.isEmpty(deviceToken)) {
            deviceToken = UUID.randomUUID().toString();
            Logger.debug(LOG_TAG, "generated new device token, saved to shared prefs - " + deviceToken);
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(KEY_PREFS_DEVICETOKEN, deviceToken);
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new value for the next read.
            editor.apply();
        } else {
            Logger.debug(LOG_TAG, "fetched device token from shared prefs - " + deviceToken);
        }
        return deviceToken;
    }

    public boolean getIgnorePropagation(){
        return ignorePropagation;
    }

    @NonNull
    public List<Language> getLanguages() {
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));
        // The raw List type lets the language entries be sorted with the implementation's
        // comparator and then returned as List<Language>.
        List languages = initialization.getLanguages();
        Collections.sort(languages, new LanguageImpl.LanguageComparator());
        return languages;
    }

    @NonNull
    public SDKLaunchParams getLaunchParams() {
        return launchParams;
    }

    public void getLegalText(@NonNull LegalText legalText,
                             @NonNull final ResultCallback<String, SDKError> callback) {
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));

        // The legal text entity is cast to AbsSDKEntity to read its "getText" link, so only
        // SDK-created legal text objects work here.
        final String url = ((AbsSDKEntity) legalText).getLink("getText").getUrl();

        apiFactory.createApi(url, ConfigurationAPI.class)
                .getLegalTextBody(
                        getAnonymousAuth(),
                        apiUtil.getEndpoint(url)).enqueue(new RestCallback<LegalTextBodyWrapper, SDKErrorImpl>(callback){
            @Override
            public void onResponse(final Call<LegalTextBodyWrapper> call, final Response<LegalTextBodyWrapper> response) {
                // Success is judged by a non-null body rather than by the status code; a response
                // without a body goes to the base error handling.
                if(response.body() != null){
                    callback.onResponse(response.body().getWrapped().getText(), null);
                } else {
                    super.onResponse(call, response);
                }

            }
        });
    }

    @NonNull
    public Address getNewAddress() {
        return new AddressImpl();
    }

    @NonNull
    public UploadAttachment getNewUploadAttachment() {
        return new UploadAttachmentImpl();
    }

    public List<PlatformType> getPlatformTypes() {

        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));

        // Reads the copy cached at initialization without a network call; see fetchPlatformTypes
        // for the live request.
        return (List<PlatformType>) (List) initialization.getPlatformTypes();
    }

    @NonNull
    public ViewMarker getPracticeProvidersManager() {
        return (ViewMarker) managerFactory.getManager(PracticeProviderManager.class);
    }

    @NonNull
    public List<PracticeSearchType> getPracticeSearchTypes() {
        // Unlike most getters, this one runs no initialization check, so it dereferences
        // initialization directly.
        return (List<PracticeSearchType>) (List) initialization.getPracticeSearchTypes();
    }

    @NonNull
    public Locale getPreferredLocale() {
        return preferredLocale;
    }

    @NonNull
    public List<ReminderOption> getReminderOptions() {
        // Calls the public no-argument getInitialization, not the private fetch overload with a
        // callback.
        return (List<ReminderOption>) (List) getInitialization().getReminderOptions();
    }

    @NonNull
    public String[] getRequiredPermissions() {
        // The same array instance is returned each time.
        return REQUIRED_PERMISSIONS_BASE;
    }

    @NonNull
    public ListenerMarker getSecureMessageManager() {
        return (ListenerMarker) this.managerFactory.getManager(SecureMessageManagerImpl.class);
    }

    public State getStateByCode(@NonNull String stateCode) {
        // Linear scan over all states in the initialization data. The code comparison is
        // case-sensitive. When nothing matches it returns null, including for an empty list.
        for (State state : this.initialization.getStates()) {
            if (state.getCode().equals(stateCode)) {
                return state;
            }
        }
        return null;
    }

    public List<State> getStates(@NonNull Country country) {
        // Returns null when the country is not supported, rather than an empty list.
        final Country countryWithStates = getCountryWithStates(country);
        if (countryWithStates != null) {
            return countryWithStates.getStates();
        } else {
            return null;
        }
    }

    @NonNull
    public List<Country> getSupportedCountries() {
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));

        return (List<Country>) (List) this.initialization.getCountries();
    }

    @NonNull
    public List<Locale> getSupportedLocales() {
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));
        List<Locale> supportedLocales = new ArrayList<>();
        // Also calls getConfiguration, which repeats the initialization check.
        for (String supportedLocaleString : this.getConfiguration().getSupportedLocalesAsString()) {
            final StringTokenizer stringTokenizer = new StringTokenizer(supportedLocaleString, "_");
            // Each configured string is split on "_" into language and region, so "en_US" becomes
            // new Locale("en", "US"). Any tokens after the second are ignored, so "en_US_POSIX"
            // also gives ("en", "US"), and "en" gives ("en", "").
            final String lang = stringTokenizer.nextToken();
            // Empty region when the string holds only a language. An empty string would make
            // nextToken above throw.
            final String region = stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken() : "";
            supportedLocales.add(new Locale(lang, region));
        }
        return supportedLocales;
    }

    public String getUserAuth(@NonNull String url) {
        // Tokens are looked up by request URL. A missing or empty token yields null, so callers
        // may send no Authorization header. Example: the token "abc" becomes "Bearer abc".
        final String authToken = AuthStorage.getInstance().getToken(url);
        if (!TextUtils.isEmpty(authToken)) {
            return "Bearer " + authToken;
        } else {
            return null;
        }
    }

    public String getUserOrAnonymousAuth(@NonNull String url) {
        // Prefers the user's bearer token and falls back to the client-key header. getUserAuth is
        // called twice when a token exists.
        return !TextUtils.isEmpty(getUserAuth(url)) ? getUserAuth(url) : getAnonymousAuth();
    }

    @NonNull
    public ActionMarker getVisitManager() {
        return (ActionMarker) managerFactory.getManager(VisitManager.class);
    }

    /**
     * Params are keyed by integer: 0 is the base URL and 1 is the API key, and both are required.
     * 2 is the deep-link Uri and 3 is the caller UUID, and both may be absent. Completion is
     * reported only after the second request, the initialization fetch, finishes.
     */
    @Override
    public void initialize(@NonNull Map<Integer, Object> params,
                           @NonNull final ResultCallback<Void, SDKError> callback)
            throws AWSDKInitializationException {
        Logger.debug(LOG_TAG, "starting initialize");

        // Only the presence of keys 0 and 1 is checked. A null value stored under either key
        // passes this check.
        Preconditions.checkConditions(new Preconditions.ConditionValidation(
                "initParams.baseServiceUrl", params.containsKey(0)), new Preconditions.ConditionValidation(
                "initParams.apiKey", params.containsKey(1)));

        this.baseServiceUrl = (String) params.get(0);
        this.clientKey = (String) params.get(1);
        this.launchParams = new SDKLaunchParamsImpl((Uri) params.get(2));
        final UUID callerId = (UUID) params.get(3);
        // Without a supplied caller id, a random one is created for this run.
        this.configUtil.setCallerId(callerId == null ? UUID.randomUUID() : callerId);

        DnsLookupUtil dnsLookupUtil = DnsLookupUtil.getInstance(appContext);
        if (dnsLookupUtil.isEnabled()) {
            // The lookup result is reported remotely later in getInitialization, once the server
            // can accept logs.
            dnsLookupUtil.lookup(this.baseServiceUrl);
        } else {
            Logger.info(LOG_TAG, "DNS lookup disabled");
        }

        // record sdk start time
        sdkInitStartTime = System.currentTimeMillis();

        // The first request goes to the bare base URL because no REST links exist yet; the links
        // come back in this response.
        apiFactory.createApi(this.baseServiceUrl,
                ConfigurationAPI.class)
                .validateSdk(this.clientKey).enqueue(new RestCallback<SDKAuthenticationWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<SDKAuthenticationWrapper> call,
                                   Response<SDKAuthenticationWrapper> response) {
                if (response.body() != null) {
                    Logger.debug(LOG_TAG, "api key validated, fetching configuration");
                    // The links are stored first because getInitialization reads the
                    // "initialization" link from them.
                    AWSDKImpl.this.restLinks = response.body().getRestLinks();
                    AWSDKImpl.this.getInitialization(callback);
                } else {
                    // A missing body here, including any failed status, goes to the base
                    // RestCallback error handling, and the initialization fetch is never started.
                    super.onResponse(call, response);
                }
            }
        });
    }

    public boolean isEnableHighContrastMode() {
        return enableHighContrastMode;
    }

    @Override
    public boolean isInitialized() {
        // All three must be present. baseServiceUrl and clientKey are set right away in
        // initialize, but initialization only arrives with the second response.
        return (this.baseServiceUrl != null) && (this.clientKey != null) && (this.initialization != null);
    }

    public Intent makeConsumerVisitIntent(@NonNull VisitImpl visit,
                                          Intent finishActivityIntent)
            throws UnsupportedVideoPlatformException {
        Intent consumerVisitIntent;
        // Chooses the activity from the visit's platform type: "CHAT" opens the chat activity and
        // the video type in the next branch opens the video activity. A null platform or any other
        // type throws.
        if ((visit.getVideoPlatform() != null) && ("CHAT".equals(visit.getVideoPlatform().getPlatformType()))) {
            consumerVisitIntent = ConsumerChatActivity.createIntent(
                    getApplicationContext(), visit, this, finishActivityIntent);
        } else if ((visit.getVideoPlatform() != null) && ("PEXIP_RTC_VIDEO".equals(visit.getVideoPlatform().getPlatformType()))) {
            consumerVisitIntent = ConsumerVideoActivity.createIntent(
                    getApplicationContext(), visit, this, finishActivityIntent);
        } else {
            throw new UnsupportedVideoPlatformException();

        }
        return consumerVisitIntent;
    }

    public Intent makeGuestVideoVisitIntent(@NonNull VideoParticipantImpl videoParticipant,
                                            Intent finishActivityIntent)
            throws UnsupportedVideoPlatformException {
        Intent guestVideoVisitIntent;
        // Guests can only join the one video platform type checked here. A null platform or chat
        // type throws.
        if ((videoParticipant.getVideoPlatform() != null) && ("PEXIP_RTC_VIDEO".equals(videoParticipant.getVideoPlatform().getPlatformType()))) {
            guestVideoVisitIntent = GuestVideoActivity.makeIntent(
                    getApplicationContext(), videoParticipant, this, finishActivityIntent);
        } else {
            throw new UnsupportedVideoPlatformException();
        }
        return guestVideoVisitIntent;
    }

    @NonNull
    public AuthenticationMarker newAuthenticationRequest(@NonNull String username,
                                                         @NonNull String password) {
        // Fills in the client key, device token and device name so that authenticate can send the
        // request object as it is.
        final AuthenticationRequestImpl authRequest = new AuthenticationRequestImpl(username, password);
        authRequest.setClientKey(getClientKey());
        authRequest.setDeviceToken(getDeviceToken());
        authRequest.setDeviceName(configUtil.getDeviceName());
        return authRequest;
    }

    public void remoteLog(@NonNull String message, @NonNull String type) {
        // Overloads chain downward: this one passes null entity info, and the next one adds the
        // "INFO" level.
        remoteLog(message, null, type);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        // A null Bundle is ignored, so the constructor's state stays as it is.
        if (savedInstanceState != null) {
            this.baseServiceUrl = savedInstanceState.getString(BUNDLE_BASE_SERVICE_URL);
            this.clientKey = savedInstanceState.getString(BUNDLE_CLIENT_KEY);
            this.initialization = savedInstanceState.getParcelable(BUNDLE_INITIALIZATION);
            this.launchParams = savedInstanceState.getParcelable(BUNDLE_LAUNCH_PARAMS);
            this.enableHighContrastMode = savedInstanceState.getBoolean(BUNDLE_ENABLE_HIGH_CONTRAST_MODE, false);
            // The REST links were flattened to a nested Bundle by saveInstanceState and are
            // rebuilt here through ParcelableUtil.
            this.restLinks = parcelableUtil.toRestLinks(savedInstanceState.getBundle(BUNDLE_REST_LINKS));
            this.configUtil.setCallerId((UUID) savedInstanceState.getSerializable(BUNDLE_CALLER_ID));
            // saveInstanceState writes nothing unless the SDK is initialized, so restoring such a
            // bundle leaves the restored fields null and keeps the logger's priority and categories.
            this.getDefaultLogger().setPriority(savedInstanceState.getInt(BUNDLE_LOG_LEVEL, this.getDefaultLogger().getPriority()));
            // Falls back to the logger's current categories when none were saved, so they are left
            // unchanged.
            final String[] logCategories = savedInstanceState.containsKey(BUNDLE_LOG_CATEGORIES)
                    ? savedInstanceState.getStringArray(BUNDLE_LOG_CATEGORIES) : this.getDefaultLogger().getLogCategories();
            this.getDefaultLogger().setLogCategories(logCategories);
            // This must run after initialization, baseServiceUrl and clientKey are restored,
            // because setPreferredLocale checks isInitialized. It also re-fetches initialization
            // data, with a null callback.
            if (savedInstanceState.containsKey(BUNDLE_PREFERRED_LOCALE)) {
                final Locale locale = (Locale) savedInstanceState.getSerializable(BUNDLE_PREFERRED_LOCALE);
                if (locale != null) {
                    try {
                        setPreferredLocale(locale, null);
                    } catch (UnsupportedLocaleException e) {
                        // An unsupported saved locale is only logged, so the restore still
                        // completes.
                        Logger.log("DEFAULT", LOG_TAG, "unsupported locale", e);
                    }
                }
            }
            Logger.debug(LOG_TAG, "AWSDK - restored instance state");
        }
    }

    public void saveInstanceState(Bundle outState) {
        // Writes only once initialization has completed. A Bundle saved earlier stays empty for
        // these keys.
        if (outState != null && isInitialized()) {
            outState.putString(BUNDLE_BASE_SERVICE_URL, this.baseServiceUrl);
            outState.putString(BUNDLE_CLIENT_KEY, this.clientKey);
            outState.putParcelable(BUNDLE_INITIALIZATION, this.initialization);
            outState.putParcelable(BUNDLE_LAUNCH_PARAMS, this.launchParams);
            // RestLink objects go through ParcelableUtil into a nested Bundle;
            // restoreInstanceState reverses this with toRestLinks.
            outState.putBundle(BUNDLE_REST_LINKS, this.parcelableUtil.toBundle(this.restLinks));
            if(this.preferredLocale != null) {
                outState.putSerializable(BUNDLE_PREFERRED_LOCALE, this.preferredLocale);
            }
            // The logger's priority and categories are saved as well, because the logger keeps
            // them across restore.
            outState.putInt(BUNDLE_LOG_LEVEL, this.getDefaultLogger().getPriority());
            outState.putStringArray(BUNDLE_LOG_CATEGORIES, this.getDefaultLogger().getLogCategories());
            outState.putBoolean(BUNDLE_ENABLE_HIGH_CONTRAST_MODE, this.enableHighContrastMode);
            outState.putSerializable(BUNDLE_CALLER_ID, this.configUtil.getCallerId());
            Logger.debug(LOG_TAG, "AWSDK - saved instance state");
        }
    }

    public void sendTwoFactorAuthenticationCode(@NonNull Authentication authentication, @NonNull final ResultCallback<Authentication, SDKError> callback) {
        Logger.debug(LOG_TAG, "sendTwoFactorAuthenticationCode started");

        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));

        final TwoFactorAuthenticationImpl twoFactorAuthentication = (TwoFactorAuthenticationImpl) authentication.getTwoFactorAuthentication();
        // The code is sent only when the required action is "LOGIN", compared without regard to
        // case. Otherwise the callback gets an error.
        if ("LOGIN".equalsIgnoreCase(twoFactorAuthentication.getRequiredAction())) {
            // Uses the "validateVerificationCode" link from the two-factor entity, not a base
            // link, and authenticates with the user token stored for that URL.
            final String url = twoFactorAuthentication.getLink("validateVerificationCode").getUrl();
            final AuthenticationAPI authenticationAPI = this.apiFactory.createApi(url, AuthenticationAPI.class);
            final TwoFactorAuthenticationRequest request = newTwoFactorAuthenticationRequest().build();

            authenticationAPI.sendTwoFactorAuthenticationCode(
                    getUserAuth(url),
                    apiUtil.getEndpoint(url),
                    request).enqueue(new RestCallback<>(callback));
        } else {
            Logger.debug(LOG_TAG, "sendTwoFactorAuthenticationCode called when no login needed");
            // A mismatched action is reported through the callback rather than thrown, with the
            // reason "AUTH_TWO_FACTOR_NOT_EXPECTED".
            callback.onResponse(null, twoFactorNotExpected("no two-factor login needed"));
        }
    }

    public void setCustomLogger(@NonNull app.log.Logger logger) {
        // Sets the delegate on the shared SdkLogger instance, so the change applies to all SDK
        // logging in the process.
        SdkLogger.getInstance(getApplicationContext()).setDelegate(logger);
    }

    @Override
    public void setEnableHighContrastMode(boolean enableHighContrastMode) {
        // Changes only the in-memory flag. It is persisted only through saveInstanceState.
        this.enableHighContrastMode = enableHighContrastMode;
    }

    @VisibleForTesting
    public void setInitialization(InitializationImpl initialization) {
        this.initialization = initialization;
    }

    /**
     * Accepts only locales whose toString appears in the server's supported list. For example, new
     * Locale("en", "US") gives "en_US". new Locale("en") gives "en", which matches only if "en"
     * itself is listed.
     */
    public void setPreferredLocale(@NonNull Locale locale, @Nullable final ResultCallback<Void, SDKError> callback)
            throws UnsupportedLocaleException {
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));
        Logger.debug(LOG_TAG, "setting preferred locale to " + locale.toString());
        List<String> supportedLocales = getConfiguration().getSupportedLocalesAsString();
        final String localeString = locale.toString();
        if (supportedLocales.contains(localeString)) {
            // The locale is applied before the factory is rebuilt and the data refetched, so later
            // requests run under the new locale.
            forceLocale(locale);
            // The old factory is released and a new one is built, so later calls use API clients
            // created after the locale change.
            apiFactory.release();
            apiFactory = new ApiClientFactory(this);
            // Re-fetches the initialization data and replaces the cached copy. This wrapper
            // forwards results only when a callback was given, so restoreInstanceState can pass
            // null.
            getInitialization(new ResultCallback<Void, SDKError>() {
                @Override
                public void onResponse(@Nullable final Void result, @Nullable final SDKError error) {
                    if (callback != null) {
                        callback.onResponse(result, error);
                    }
                }

                @Override
                public void onFailure(@NonNull final Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(throwable);
                    }
                }
            });
        } else {
            final String logMessage = "Cannot set preferred locale to  " + localeString + " - not supported";
            Logger.error(LOG_TAG, logMessage);
            // The exception carries the rejected string and the supported list. Nothing is changed
            // in this case.
            throw new UnsupportedLocaleException(localeString, supportedLocales);
        }

    }

    public void setupTwoFactorAuthentication(@NonNull Authentication authentication, @NonNull String mobileNumber, boolean trustDevice, @NonNull final ResultCallback<Authentication, SDKError> callback) {
        Logger.debug(LOG_TAG, "setupTwoFactorAuthentication started");
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));

        final TwoFactorAuthenticationImpl twoFactorAuthentication = (TwoFactorAuthenticationImpl) authentication.getTwoFactorAuthentication();
        // Setup runs only when the required action is "SETUP", compared without regard to case.
        // Otherwise the callback gets an error.
        if ("SETUP".equalsIgnoreCase(twoFactorAuthentication.getRequiredAction())) {
            // Uses the "twoFactorAuthSetup" link. The mobile number and the trust flag are added
            // to the shared request fields.
            final String url = twoFactorAuthentication.getLink("twoFactorAuthSetup").getUrl();
            final AuthenticationAPI authenticationAPI = this.apiFactory.createApi(url, AuthenticationAPI.class);
            final TwoFactorAuthenticationRequest request = newTwoFactorAuthenticationRequest()
                    .mobileNumber(mobileNumber)
                    .trustDeviceOnSetup(trustDevice)
                    .build();

            authenticationAPI.setupTwoFactorAuthentication(
                    getUserAuth(url),
                    apiUtil.getEndpoint(url),
                    request).enqueue(new RestCallback<>(callback));
        } else {
            Logger.debug(LOG_TAG, "setupTwoFactorAuthentication called when no set up needed");
            callback.onResponse(null, twoFactorNotExpected("no two-factor setup needed"));
        }
    }

    /**
     * Builds the error returned when a two-factor call does not match the required action. It is
     * delivered through the callback instead of being thrown.
     */
    private static SDKErrorImpl twoFactorNotExpected(String message) {
        final SDKErrorImpl error = new SDKErrorImpl();
        error.setSDKErrorReason("AUTH_TWO_FACTOR_NOT_EXPECTED");
        error.setMessage(message);
        return error;
    }

    public void updateLaunchParams(@NonNull Uri deepLinkData) {
        // Replaces the launch params with data from a new deep link. It needs no initialization
        // check.
        launchParams = new SDKLaunchParamsImpl(deepLinkData);
    }

    public void validateAddress(@NonNull Address address, @NonNull Map<String, String> errorMap) {
        // Validation errors are collected into the caller's errorMap, using the multi-country
        // setting from configuration. checkErrors then acts on that map under the "address" name.
        Preconditions.validateAddress(true, true, address, getConfiguration().isMultiCountry(), errorMap, "address");
        Preconditions.checkErrors("address", errorMap);
    }

    public void validateTwoFactorAuthenticationCode(@NonNull Authentication authentication, @NonNull String verificationCode, boolean trustDevice, @NonNull final ResultCallback<Authentication, SDKError> callback) {
        Logger.debug(LOG_TAG, "validateTwoFactorAuthenticationCode started");
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));
        // Rejects a null or empty code before any network work.
        final Preconditions.ConditionValidation verificationCodeValidation = new Preconditions.ConditionValidation("verification code", !TextUtils.isEmpty(verificationCode));
        Preconditions.checkConditions(verificationCodeValidation);
        final TwoFactorAuthenticationImpl twoFactorAuthentication = (TwoFactorAuthenticationImpl) authentication.getTwoFactorAuthentication();
        String url;
        // "SETUP", in any case, selects the setup link. Any other action, not only "LOGIN",
        // selects the login link.
        if ("SETUP".equalsIgnoreCase(twoFactorAuthentication.getRequiredAction())) {
            url = twoFactorAuthentication.getLink("twoFactorAuthSetup").getUrl();
        } else { // LOGIN
            url = twoFactorAuthentication.getLink("twoFactorAuthLogin").getUrl();
        }
        final AuthenticationAPI authenticationAPI = this.apiFactory.createApi(url, AuthenticationAPI.class);
        final TwoFactorAuthenticationRequest request = newTwoFactorAuthenticationRequest()
                .verificationCode(verificationCode)
                .trustDevice(trustDevice)
                .build();

        // The endpoint is logged at info level, unlike the debug logs used elsewhere in this
        // method.
        Logger.info(LOG_TAG, "endpoint: " + apiUtil.getEndpoint(url));
        authenticationAPI.validateTwoFactorAuthenticationCode(
                getUserAuth(url),
                apiUtil.getEndpoint(url),
                request).enqueue(new RestCallback<>(callback));
    }

    /**
     * Sends at "INFO" level. Use the four-argument overload for any other level.
     */
    public void remoteLog(@NonNull String message, @Nullable String entityInfo, @NonNull String type) {
        remoteLog(message, entityInfo, type, "INFO");
    }

    public void remoteLog(@NonNull String message, @Nullable String entityInfo, @NonNull String type, @NonNull String level) {
        Logger.debug(LOG_TAG, "start remote log: \"" + message + "\"");
        // Requires initialization, so remote logging cannot be used during the first validateSdk
        // step. That is why it is only called from inside getInitialization and later.
        Preconditions.checkConditions(new Preconditions.ConditionValidation("sdk initialization", isInitialized()));
        // Requires a "logMessage" link. The user token may be null, in which case the log is sent
        // without a user header.
        final String url = getBaseLink("logMessage").getUrl();
        final String userAuth = getUserAuth(url);
        final ConfigurationAPI config = this.apiFactory.createApi(url, ConfigurationAPI.class);

        final LogMessageParamEntity logMessageParamEntity = new LogMessageParamEntity();
        logMessageParamEntity.setValue(entityInfo);
        logMessageParamEntity.setType(type);

        final LogMessageEntity logMessageEntity = new LogMessageEntity();
        // With entity info the message gets a "{0}" placeholder for the param value. For example,
        // "visit started" with info "42" sends "visit started {0}" with param value "42".
        if (!TextUtils.isEmpty(entityInfo)) {
            logMessageEntity.setMessage(message + " {0}");
        } else {
            logMessageEntity.setMessage(message);
        }
        logMessageEntity.setLevel(level);
        logMessageEntity.setParam(logMessageParamEntity);

        // The outcome is only logged locally; EmptyCallback means no caller is ever notified of
        // success or failure.
        config.logMessage(userAuth, apiUtil.getEndpoint(url), logMessageEntity).enqueue(new RestCallback<Void, SDKErrorImpl>(new EmptyCallback()) {
            @Override
            public void onFailure(final Call<Void> call, final Throwable t) {
                Logger.debug(LOG_TAG, "remote log message failed to send");
            }
            @Override
            public void onResponse(final Call<Void> call, final Response<Void> response) {
                if (response.isSuccessful()) {
                    Logger.debug(LOG_TAG, "remote log message sent");
                } else {
                    Logger.debug(LOG_TAG, "remote log message failed to send");
                }
            }
        });
    }

    /**
     * Public getter for the cached data, distinct from the private getInitialization(callback)
     * that fetches it. It returns null before initialization completes.
     */
    public InitializationImpl getInitialization() {
        return initialization;
    }

}
