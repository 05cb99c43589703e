/*
 * Runs practice and provider lookups against a REST service and hands each result to a
 * caller-supplied ResultCallback. Each asynchronous method takes its URL either from the SDK's
 * base links or from a link carried by the entity passed in, and derives the auth header from that
 * URL. It then runs Preconditions checks, builds a PracticeProvidersAPI through the inherited
 * clientFactory and enqueues a Retrofit call wrapped in a RestCallback. The availability calls
 * convert returned date strings into Date objects before the callback fires. Synchronous helpers
 * filter provider lists, group practices by sub-category, and pick an image link to pass to
 * createImageLoader.
 */
package com.taldavo.sdk.internal.service;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.Category;
import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.internal.api.PracticeProvidersAPI;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.LanguageImpl;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.practice.FirstAvailableConfigurationImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.practice.SubCategoryImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderInfoImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl;
import com.taldavo.sdk.internal.entity.wrapper.AvailabilityWrapper;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;

import app.res.dimen.TelehealthSdk;
import app.callback.ResultCallback;
import app.callback.ViewMarker;
import app.callback.holder.CallbackHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

public class PracticeProviderManager extends BaseRequestHandler implements ViewMarker {
    private static final String TAG = ViewMarker.class.getName();

    public PracticeProviderManager(TelehealthSdk sdk) {
        super(sdk);
    }

    /**
     * Shared by findPractices and findPracticesBySourceId. The consumer and language filters are
     * sent as null when absent, so a source-id search sends only the source id. The request uses
     * user-or-anonymous auth, so a search with no consumer can still run.
     */
    private void searchPractices(@Nullable Consumer consumer, @Nullable Language language, @Nullable String sourceId, @NonNull ResultCallback<List<PracticeInfo>, SDKError> callback) {
        final String url = getSdk().getBaseLink("practiceSearch").getUrl();
        final String userAuth = getUserAuth(url);

        // Runs before the API is built, so a consumer/auth mismatch stops the call before any
        // network work starts.
        Preconditions.check(new Preconditions.ConsumerAuth(consumer, userAuth));

        final PracticeProvidersAPI api = clientFactory.createApi(url, PracticeProvidersAPI.class);

        final Call<List<PracticeInfo>> call = api.findPractices(
                getUserOrAnonymousAuth(url),
                getEndpoint(url),
                consumer != null ? ((ConsumerImpl) consumer).getId().getEncryptedId() : null,
                sourceId, language != null ? ((LanguageImpl) language).getKey() : null);

        call.enqueue(new RestCallback<>(callback));
    }

    /**
     * Asks the service which days have availability for a practice, optionally narrowed to a
     * specialty and language. The device's default time zone is used both to format the dates sent
     * and as the zone ID passed to the server.
     */
    public void findFutureAvailableDates(@NonNull Consumer consumer, @NonNull PracticeInfo practiceInfo, @Nullable String specialtyId, @Nullable Language language,
            @Nullable Date startDate, @Nullable Integer monthsInFuture, @Nullable Integer monthsInPast, @NonNull ResultCallback<List<Date>, SDKError> callback) {
        Logger.log(TAG, "findFutureAvailableDates starting");
        final String url = getSdk().getBaseLink("practiceFutureAvailabilitySearch").getUrl();
        final String userAuth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(userAuth));

        final PracticeProvidersAPI api = clientFactory.createApi(url, PracticeProvidersAPI.class);
        // Two dates go out: the optional caller start date (null if absent) and the current
        // moment, both formatted in the default zone. A null specialtyId is sent as an empty
        // string rather than omitted.
        final Call<AvailabilityWrapper> call = api.getFutureAvailableDates(
                userAuth, getEndpoint(url),
                ((AbsIdEntity) consumer).getId().getEncryptedId(),
                ((AbsIdEntity) practiceInfo).getId().getEncryptedId(),
                specialtyId != null ? specialtyId : "",
                language != null ? ((LanguageImpl) language).getKey() : null,
                (startDate != null ? Preconditions.formatDate(startDate, TimeZone.getDefault()) : null),
                Preconditions.formatDate(new Date(), TimeZone.getDefault()),
                TimeZone.getDefault().getID(), monthsInFuture, monthsInPast);
        // Subclasses RestCallback so successful bodies can be changed from date strings to Date
        // objects. Failed responses fall through to the base handling via super.onResponse.
        call.enqueue(new RestCallback<AvailabilityWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<AvailabilityWrapper> call, Response<AvailabilityWrapper> response) {
                if (response.isSuccessful()) {
                    final List<String> strDays = response.body().getDates();
                    final List<Date> result = new ArrayList<>();
                    // Converts each server day string with Preconditions.parseDate and keeps the
                    // server's order. For example, two strings give a two-element Date list in the
                    // same order.
                    for (String strDay : strDays) {
                        result.add(Preconditions.parseDate(strDay));
                    }
                    // The error argument is always null on this success path.
                    callback.onResponse(result, null);
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Sends the same parameters as findFutureAvailableDates to the provider availability link. The
     * body is passed through to the Object callback without any date parsing.
     */
    public void findFutureAvailableProviders(@NonNull Consumer consumer, @NonNull PracticeInfo practice, @Nullable String specialtyId, @Nullable Language language,
            @Nullable Date startDate, @Nullable Integer monthsInFuture, @Nullable Integer monthsInPast, @NonNull ResultCallback<Object, SDKError> callback) {
        Logger.log(TAG, "findFutureAvailableProviders starting");
        final String url = getSdk().getBaseLink("providerFutureAvailabilitySearch").getUrl();
        final String userAuth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(userAuth));

        PracticeProvidersAPI api = clientFactory.createApi(url, PracticeProvidersAPI.class);
        api.getFutureAvailableProviders(
                userAuth, getEndpoint(url),
                ((AbsIdEntity) consumer).getId().getEncryptedId(),
                ((AbsIdEntity) practice).getId().getEncryptedId(),
                specialtyId != null ? specialtyId : "",
                language != null ? ((LanguageImpl) language).getKey() : null,
                (startDate != null ? Preconditions.formatDate(startDate, TimeZone.getDefault()) : null),
                Preconditions.formatDate(new Date(), TimeZone.getDefault()), TimeZone.getDefault().getID(),
                monthsInFuture, monthsInPast)
                .enqueue(new RestCallback<>(callback));
    }

    /**
     * Searches practices with no source id, so only the optional consumer and language narrow the
     * result.
     */
    public void findPractices(@Nullable Consumer consumer, @Nullable Language language, @NonNull ResultCallback<List<PracticeInfo>, SDKError> callback) {
        Logger.log(TAG, "findPractices starting");
        searchPractices(consumer, language, null, callback);
    }

    /**
     * Searches by source id alone. Consumer and language are null, which leaves the
     * user-or-anonymous auth choice to the URL.
     */
    public void findPracticesBySourceId(@NonNull String sourceId, @NonNull ResultCallback<List<PracticeInfo>, SDKError> callback) {
        Logger.log(TAG, "findPracticesBySourceId starting");
        searchPractices(null, null, sourceId, callback);
    }

    /**
     * Picks one of two endpoints. A practice given with no name, specialty, state, type, language
     * or price filter uses the practice's own provider link. Any other combination goes to the
     * general provider search.
     */
    public void findProviders(@Nullable Consumer consumer, @Nullable PracticeInfo practice, @Nullable FirstAvailableConfiguration price, @Nullable String name, @Nullable Set<String> specialtyIds,
            @Nullable Set<ProviderType> providerTypes, @Nullable State state, @Nullable Language language, @Nullable Integer vpIntegrationId,
            @NonNull ResultCallback<List<ProviderInfo>, SDKError> callback) {
        Logger.log(TAG, "findProviders starting");

        // An empty-string name counts as no filter, but an empty specialty or type set is non-null
        // and sends the call to the advanced search. Consumer and vpIntegrationId never affect
        // which branch runs.
        if (practice != null
                && TextUtils.isEmpty(name)
                && specialtyIds == null
                && state == null
                && providerTypes == null
                && language == null && price == null) {
            // ensure name *is* empty
            // if we're not filtering by anything, use the "providersInPracticeSearch" link
            Logger.log(TAG, "using providers-in-practice search");
            final String url = ((AbsSDKEntity) practice).getLink("providersInPracticeSearch").getUrl();
            final String userAuth = getUserAuth(url);

            // Both checks run before the API is created. The link check guards the getLink call's
            // target on the practice.
            Preconditions.check(new Preconditions.LinkCheck((AbsSDKEntity) practice, "providersInPracticeSearch"),
                    new Preconditions.ConsumerAuth(consumer, userAuth));

            final PracticeProvidersAPI api = clientFactory.createApi(url, PracticeProvidersAPI.class);
            final Call<List<ProviderInfo>> call =
                    api.findProvidersInPractice(getUserOrAnonymousAuth(url), getEndpoint(url),
                            consumer != null ? ((ConsumerImpl) consumer).getId().getEncryptedId() : null,
                            vpIntegrationId != null ? vpIntegrationId : 0);
            call.enqueue(new RestCallback<>(callback));
        } else {
            Logger.log(TAG, "using advanced provider search");
            final String url = getSdk().getBaseLink("providerSearch").getUrl();
            final String userAuth = getUserAuth(url);

            Preconditions.check(new Preconditions.ConsumerAuth(consumer, userAuth));

            // if we should search all providers, start with search link
            final PracticeProvidersAPI api = clientFactory.createApi(url, PracticeProvidersAPI.class);

            // Provider types are turned into their string keys. Duplicate keys collapse in the
            // HashSet, and a null input set stays null so the filter is not sent.
            Set<String> strProviderTypes = null;
            if (providerTypes != null) {
                strProviderTypes = new HashSet<>();
                for (final ProviderType providerType : providerTypes) {
                    strProviderTypes.add(((ProviderTypeImpl) providerType).getKey());
                }
            }

            // Each optional entity becomes its encrypted id or null, and state is sent as its
            // code. The practice filter can be null here, unlike the first branch.
            final Call<List<ProviderInfo>> call = api.findProviders(getUserOrAnonymousAuth(url), getEndpoint(url),
                    consumer != null ? ((AbsIdEntity) consumer).getId().getEncryptedId() : null,
                    practice != null ? ((AbsIdEntity) practice).getId().getEncryptedId() : null,
                    price != null ? ((AbsIdEntity) price).getId().getEncryptedId() : null,
                    name, specialtyIds, strProviderTypes, state != null ? state.getCode() : null, language != null ? ((LanguageImpl) language).getKey() : null,
                    vpIntegrationId != null ? vpIntegrationId : 0);
            call.enqueue(new RestCallback<>(callback));
        }
    }

    /**
     * Keeps only providers whose visibility is "WEB_AVAILABLE" and keeps their order. It returns
     * null, not an empty list, when the input is null or nothing matches. For example, three
     * providers with one WEB_AVAILABLE give a one-element list, while none give null.
     */
    public List<ProviderInfo> getAvailableProviders(List<ProviderInfo> providerList) {
        List<ProviderInfo> availableProviderList = null;
        if (providerList != null) {
            availableProviderList = new ArrayList<>();
            for (ProviderInfo currentProvider : providerList) {
                if ("WEB_AVAILABLE".equals(currentProvider.getVisibility())) {
                    availableProviderList.add(currentProvider);
                }
            }
            if (availableProviderList.isEmpty()) {
                availableProviderList = null;
            }
        }
        return availableProviderList;
    }

    /**
     * Uses the provider's "estimatedCost" link and sends the consumer's encrypted id. The cost
     * body is delivered untyped through the Object callback.
     */
    public void getEstimatedVisitCost(@NonNull Consumer consumer, @NonNull Provider provider, @NonNull ResultCallback<Object, SDKError> callback) {
        Logger.log(TAG, "getEstimatedVisitCost starting");

        final String url = ((AbsSDKEntity) provider).getLink("estimatedCost").getUrl();
        final String userAuth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(userAuth), new Preconditions.LinkCheck((AbsSDKEntity) provider, "estimatedCost"));

        final PracticeProvidersAPI api = clientFactory.createApi(url, PracticeProvidersAPI.class);
        api.getEstimatedVisitCost(userAuth, getEndpoint(url),
                ((AbsIdEntity) consumer).getId().getEncryptedId())
                .enqueue(new RestCallback<>(callback));
    }

    /**
     * The service returns a list of configurations for the practice's specialties, filtered by the
     * optional name. The adapter below reduces it to one item.
     */
    public void getFirstAvailableConfiguration(@NonNull Consumer consumer, @NonNull PracticeInfo practiceInfo, @Nullable String name,
                                               @NonNull ResultCallback<FirstAvailableConfiguration, SDKError> callback) {
        Logger.log(TAG, "getFirstAvailableConfigurations starting");

        final String url = ((AbsSDKEntity) practiceInfo).getLink("specialtiesInPracticeSearch").getUrl();
        final String userAuth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(userAuth),
                new Preconditions.LinkCheck((AbsSDKEntity) practiceInfo, "specialtiesInPracticeSearch"));

        final PracticeProvidersAPI api = clientFactory.createApi(url, PracticeProvidersAPI.class);
        api.getFirstAvailableConfigurations(userAuth,
                getEndpoint(url), ((AbsIdEntity) consumer).getId().getEncryptedId(), name)
                .enqueue(new RestCallback<>(new ResultCallback<List<FirstAvailableConfiguration>, SDKError>() {
            @Override
            public void onResponse(@Nullable List<FirstAvailableConfiguration> responseItem, @Nullable SDKError error) {
                // Only the first configuration is forwarded. For a three-item list the caller gets
                // item 0, and for a null or empty list it gets null. The error is passed through
                // unchanged in both cases.
                if (responseItem != null && responseItem.size() > 0)
                    callback.onResponse(responseItem.get(0), error);
                else
                    callback.onResponse(null, error);
            }

            @Override
            public void onFailure(@NonNull Throwable failureCause) {
                // Transport failures bypass the list adapter and go straight to the caller.
                callback.onFailure(failureCause);
            }
        }));
    }

    /**
     * Fetches the practice from its own href with anonymous auth. No precondition runs, so no
     * signed-in user is needed.
     */
    public void getPractice(@NonNull PracticeInfo practiceInfo, @NonNull ResultCallback<Practice, SDKError> callback) {
        Logger.log(TAG, "getPractice starting");

        final String practiceUrl = ((AbsSDKEntity) practiceInfo).getHref();
        final PracticeProvidersAPI api = clientFactory.createApi(practiceUrl, PracticeProvidersAPI.class);
        final Call<Practice> call = api.getPractice(getAnonymousAuth(), getEndpoint(practiceUrl));
        call.enqueue(new RestCallback<>(callback));
    }

    /**
     * Lists the practices linked to the consumer. The token check requires a user, yet the request
     * itself is sent with user-or-anonymous auth for the URL.
     */
    public void getPractices(@NonNull Consumer consumer, @NonNull ResultCallback<List<Practice>, SDKError> callback) {
        Logger.log(TAG, "getPractices starting");

        final String url = ((AbsSDKEntity) consumer).getLink("practices").getUrl();
        final String userAuth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(userAuth),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "practices"));

        final PracticeProvidersAPI api = clientFactory.createApi(url, PracticeProvidersAPI.class);
        final Call<List<Practice>> call = api.getPractices(getUserOrAnonymousAuth(url), getEndpoint(url));
        call.enqueue(new RestCallback<>(callback));
    }

    /**
     * Works only on results whose runtime types are PracticeImpl and SubCategoryImpl. The
     * unchecked list casts move any mismatch to a ClassCastException inside the helpers. It builds
     * a sub-category index, then collects the practices under each sub-category of the category.
     */
    public List<Practice> getPracticesByCategory(@NonNull List<Practice> practices, @NonNull Category category) {
        Map<Id, List<Practice>> practiceMap = groupPracticesById((List<PracticeImpl>)(List<?>) practices);
        return collectPracticesBySubCategory(practiceMap, (List<SubCategoryImpl>)(List<?>) category.getSubCategories());
    }


    /**
     * Fetches the consumer's practices together with their categories through the
     * "practicesWithCategories" link. The body is returned untyped.
     */
    public void getPracticesWithCategories(@NonNull Consumer consumer, @NonNull ResultCallback<Object, SDKError> callback) {
        Logger.log(TAG, "getPractices starting");

        final String url = ((AbsSDKEntity) consumer).getLink("practicesWithCategories").getUrl();
        final String userAuth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(userAuth),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "practicesWithCategories"));

        final PracticeProvidersAPI api = clientFactory.createApi(url, PracticeProvidersAPI.class);
        api.getPracticesWithCategories(getUserOrAnonymousAuth(url), getEndpoint(url))
                .enqueue(new RestCallback<>(callback));
    }

    /**
     * Fetches the full provider from the summary's href. The consumer is optional and only takes
     * part in the ConsumerAuth check.
     */
    public void getProvider(@NonNull ProviderInfo provider, @Nullable Consumer consumer, @NonNull ResultCallback<Provider, SDKError> callback) {
        Logger.log(TAG, "getProvider starting");

        final String providerUrl = ((AbsSDKEntity) provider).getHref();
        final String userAuth = getUserAuth(providerUrl);

        Preconditions.check(new Preconditions.ConsumerAuth(consumer, userAuth));
        final PracticeProvidersAPI api = clientFactory.createApi(providerUrl, PracticeProvidersAPI.class);
        final Call<Provider> call = api.getProvider(getUserOrAnonymousAuth(providerUrl), getEndpoint(providerUrl));
        call.enqueue(new RestCallback<>(callback));
    }

    /**
     * Gets the available days for one provider over an optional window, from an optional start
     * date for numOfDays days. Strings are converted to Dates as in findFutureAvailableDates.
     */
    public void getProviderAvailability(@NonNull Consumer consumer, @NonNull Provider provider,
                                        @Nullable Date startDate, @Nullable Integer numOfDays,
                                        @NonNull ResultCallback<List<Date>, SDKError> callback) {
        Logger.log(TAG, "getProviderAvailability starting");

        final String url = ((AbsSDKEntity) provider).getLink("availability").getUrl();
        final String userAuth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(userAuth),
                new Preconditions.LinkCheck((AbsSDKEntity) provider, "availability"));

        final PracticeProvidersAPI api = clientFactory.createApi(url, PracticeProvidersAPI.class);
        // As with the practice availability call, both the optional start date and the current
        // time are formatted in the default time zone, and that zone's ID is sent alongside them.
        final Call<AvailabilityWrapper> call = api.getProviderAvailability(userAuth, getEndpoint(url),
                (startDate != null ? Preconditions.formatDate(startDate, TimeZone.getDefault()) : null),
                Preconditions.formatDate(new Date(), TimeZone.getDefault()), TimeZone.getDefault().getID(),
                numOfDays);
        // Successful bodies are parsed into Dates in server order. Unsuccessful responses are left
        // to RestCallback's own handling.
        call.enqueue(new RestCallback<AvailabilityWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<AvailabilityWrapper> call, Response<AvailabilityWrapper> response) {
                if (response.isSuccessful()) {
                    final List<String> strDays = response.body().getDates();
                    final List<Date> result = new ArrayList<>();
                    for (String strDay : strDays) {
                        result.add(Preconditions.parseDate(strDay));
                    }
                    callback.onResponse(result, null);
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Returns the provider types loaded during SDK initialization. The raw cast changes only the
     * element type the compiler sees and creates no new list.
     */
    @NonNull
    public List<ProviderType> getProviderTypes() {
        return (List<ProviderType>) (List) getSdk().getInitialization().getProviderTypes();
    }

    @NonNull
    public CallbackHolder.Token newImageLoader(@NonNull PracticeInfo info, @NonNull ImageView toView, @NonNull String toImageType) {
        String keyLabel = null;
        switch (toImageType) {
            case "LOGO_LARGE":
                keyLabel = "logo";
                break;
            case "LOGO_SMALL":
                keyLabel = "smallLogo";
                break;
            case "CARD_OVERLAY":
                keyLabel = "cardOverlay";
                break;
            // An unrecognized type is only logged. Execution continues to the link check with
            // keyLabel still null.
            default:
                String errorMsg = "The type of image:`" + toImageType + "` is not recognized";
                Logger.log(TAG, String.format(errorMsg, toImageType));
        }
        // The link is checked before it is read, so getLink is reached only after the check on
        // that key.
        Preconditions.check(new Preconditions.LinkCheck((AbsSDKEntity) info, keyLabel));
        final String requestUrl = ((AbsSDKEntity) info).getLink(keyLabel).getUrl();
        return createImageLoader(requestUrl, toView);
    }

    @NonNull
    public CallbackHolder.Token newImageLoader(@NonNull ProviderInfo providerInfo, @NonNull ImageView toView, @NonNull String toImageType) {
        Preconditions.check(new Preconditions.LinkCheck((AbsSDKEntity) providerInfo, "logo"));
        final String requestUrl;
        requestUrl = ((ProviderInfoImpl) providerInfo).getLink("logo").getUrl() + "&size=" + toImageType.toString();
        return createImageLoader(requestUrl, toView);
    }

    /**
     * Loads a configuration's "logo" link into the view without any size parameter.
     */
    public CallbackHolder.Token newImageLoader(@NonNull FirstAvailableConfiguration visitOption, @NonNull ImageView toView) {
        Preconditions.check(new Preconditions.LinkCheck((AbsSDKEntity) visitOption, "logo"));
        final String requestUrl = ((FirstAvailableConfigurationImpl) visitOption).getLink("logo").getUrl();
        return createImageLoader(requestUrl, toView);
    }

    /**
     * Builds an inverted index from sub-category id to the practices that list it. A practice with
     * ids A and B lands in both lists. Practices with null sub-category ids are skipped. Lists are
     * created lazily on the first id hit.
     */
    private Map<Id, List<Practice>> groupPracticesById(List<PracticeImpl> practices) {
        Map<Id, List<Practice>> map = new HashMap<>();
        for (PracticeImpl info : practices) {
            if (info.getSubCategoryIds() == null) {
                continue;
            }
            for (Id id : info.getSubCategoryIds()) {
                List<Practice> list = map.get(id);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(id, list);
                }
                list.add(info);
            }
        }
        return map;
    }

    /**
     * Merges the practice lists of the given sub-categories into a set, so a practice found under
     * several of them appears once. For example, P under A and B with sub-categories [A, B] yields
     * [P]. Ids missing from the map add nothing. The returned order follows the HashSet, not the
     * input.
     */
    private List<Practice> collectPracticesBySubCategory(@NonNull Map<Id, List<Practice>> map, List<SubCategoryImpl> subCategories) {
        Set<Practice> practices = new HashSet<>();
        for (SubCategoryImpl sc : subCategories) {
            List<Practice> list = map.get(sc.getId());
            if (list != null) {
                practices.addAll(list);
            }
        }
        return new ArrayList<>(practices);
    }
}
