package com.taldavo.sdk.internal.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.authentication.AuthenticationMarker;
import com.taldavo.sdk.entity.consumer.AbsConsumerUpdate;
import com.taldavo.sdk.entity.consumer.BaseConsumerUpdate;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ConsumerMarker;
import com.taldavo.sdk.entity.consumer.ConsumerUpdate;
import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer;
import com.taldavo.sdk.entity.consumer.DependentUpdate;
import com.taldavo.sdk.entity.consumer.DeviceIntegrationRequest;
import com.taldavo.sdk.entity.consumer.DocumentRecord;
import com.taldavo.sdk.entity.consumer.ExamDataRequest;
import com.taldavo.sdk.entity.consumer.OnlineVisitFollowUp;
import com.taldavo.sdk.entity.consumer.PastProvidersSearchRequest;
import com.taldavo.sdk.entity.consumer.search.DocumentRecordSearchRequest;
import com.taldavo.sdk.entity.consumer.search.LabOrderSearchRequest;
import com.taldavo.sdk.entity.consumer.search.PostVisitFollowUpSearchRequest;
import com.taldavo.sdk.entity.consumer.search.PracticeFollowUpSearchRequest;
import com.taldavo.sdk.entity.consumer.search.VisitReportSearchRequest;
import com.taldavo.sdk.entity.consumer.tracker.TrackerComponentTemplate;
import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPointEntry;
import com.taldavo.sdk.entity.consumer.tracker.TrackerEntry;
import com.taldavo.sdk.entity.consumer.tracker.TrackerTemplate;
import com.taldavo.sdk.entity.consumer.tracker.TrackersRequest;
import com.taldavo.sdk.entity.enrollment.CompleteEnrollment;
import com.taldavo.sdk.entity.enrollment.ConsumerEnrollment;
import com.taldavo.sdk.entity.enrollment.DependentEnrollment;
import com.taldavo.sdk.entity.health.Allergy;
import com.taldavo.sdk.entity.health.Condition;
import com.taldavo.sdk.entity.health.Medication;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.practice.PracticeFollowUpItem;
import com.taldavo.sdk.entity.practice.PracticeSearchType;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.LabOrder;
import com.taldavo.sdk.entity.visit.PostVisitFollowUpItem;
import com.taldavo.sdk.entity.visit.ReceivedDated;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitReport;
import com.taldavo.sdk.entity.visit.VisitReportDetail;
import com.taldavo.sdk.entity.visit.Vitals;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.callback.FileDownloadCallback;
import com.taldavo.sdk.internal.callback.PasswordErrorCallback;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.AttachmentReferenceImpl;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.SDKPasswordErrorImpl;
import com.taldavo.sdk.internal.entity.StateImpl;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;
import com.taldavo.sdk.internal.entity.authentication.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.consumer.BaseConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerDetailsOverrideImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.DeviceIntegrationRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.DocumentRecordImpl;
import com.taldavo.sdk.internal.entity.consumer.ExamDataRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.OnlineVisitFollowUpImpl;
import com.taldavo.sdk.internal.entity.consumer.PastProvidersSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.DocumentRecordSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.LabOrderSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PostVisitFollowUpSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PracticeFollowUpSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerDataPointEntryImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerEntryImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackersRequestImpl;
import com.taldavo.sdk.internal.entity.enrollment.CompleteEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.ConsumerEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.DependentEnrollmentImpl;
import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeFollowUpItemImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.visit.LabOrderImpl;
import com.taldavo.sdk.internal.entity.visit.LabOrderResultImpl;
import com.taldavo.sdk.internal.entity.visit.PostVisitFollowUpItemImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.visit.VitalsImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentListWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalNoticeWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalTextBodyWrapper;
import com.taldavo.sdk.internal.util.AccessibilityUtils;
import com.taldavo.sdk.internal.util.DeviceInfo;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.MeasurementCalculator;
import com.taldavo.sdk.internal.util.Preconditions;
import com.taldavo.sdk.internal.util.StreamUtils;

import app.callback.ConsumerServiceContract;
import app.callback.ResultCallback;
import app.callback.ValidationCallback;
import app.res.dimen.TelehealthSdk;
import app.res.dimen.StringResourceIds;

import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A service that handles interactions with the consumer (member/user) on the back-end.
 */
public class ConsumerService extends BaseRequestHandler implements ConsumerServiceContract {
    /**
     * The log tag is the fully qualified name of the ConsumerServiceContract interface, not of
     * this class, so every log line written here appears under the contract's name.
     */
    private static final String LOG_TAG = ConsumerServiceContract.class.getName();

    /**
     * @param sdk the SDK
     */
    public ConsumerService(TelehealthSdk sdk) {
        // BaseRequestHandler keeps the SDK; everything used below, including getSdk(),
        // clientFactory, the token getters, getEndpoint and checkParams, comes from that base
        // class.
        super(sdk);
    }

    /**
     * @param validateEmail true when validating a new enrollment, which makes the required fields mandatory
     * @param consumerUpdate the consumer update
     * @param errors the error map
     */
    private void validateConsumerUpdateFields(boolean validateEmail,
            @NonNull AbsConsumerUpdate consumerUpdate, @NonNull Map<String, String> errors) {
        // the email format is only validated when an email is given
        if (!TextUtils.isEmpty(consumerUpdate.getEmail()) && !Preconditions.isValidEmail(consumerUpdate.getEmail())) {
            // The email key is written here as well as in validateConsumerEnrollment. Both write
            // the same key with the same value, so an invalid email still gives only one map
            // entry.
            errors.put("email", "FIELD_INVALID_FORMAT");
        }
        // The address is required only when validateEmail is true and the configuration asks for a
        // consumer address. An update, with validateEmail false, checks whatever address it
        // carries without requiring one. The multi-country flag comes from the same configuration,
        // and "address" names the field in the error map.
        Preconditions.validateAddress(validateEmail && getSdk().getConfiguration().isConsumerAddressRequired(),
                validateEmail, consumerUpdate.getAddress(), getSdk().getConfiguration().isMultiCountry(), errors,
                "address");
        // validate the preferred locale
        Preconditions.validateLocale(consumerUpdate.getPreferredLocale(), getSdk().getSupportedLocales(), errors);

        // The base fields (names, date of birth, gender) are checked with the same flag as the
        // address, so a new enrollment makes date of birth and gender mandatory while an update
        // only checks the values it carries.
        validateBaseConsumerUpdate(validateEmail, consumerUpdate, errors);
        // checkParams gets the map after every check above has written to it. On the enrollment
        // path, validateConsumerEnrollment calls checkParams again with the same map once this
        // returns.
        checkParams("validateConsumerUpdate", errors);
    }

    /**
     * The link URL is read and turned into a user token before the preconditions run, and the same
     * URL then builds the client. The preconditions check the granted-consumer list, the token and
     * that the "acceptDependentAccessRequest" link exists on the request entity.
     */
    @Override
    public void acceptDependentAccessRequest(@NonNull DependentAccessRequestAnswer dependentAccessRequest,
            @NonNull List<Consumer> grantedConsumers, @NonNull ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "acceptDependentAccessRequest started");

        final String accessLink = ((AbsSDKEntity) dependentAccessRequest)
                .getLink("acceptDependentAccessRequest").getUrl();
        final String authToken = getUserAuth(accessLink);
        //preconditions
        Preconditions.check(
                new Preconditions.ListValidation(grantedConsumers),
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) dependentAccessRequest, "acceptDependentAccessRequest"));

        final ConsumerAPI api = clientFactory.createApi(accessLink, ConsumerAPI.class);
        //construct the ID list from the granted consumers
        ArrayList<String> consumerIds = new ArrayList<>();
        // Each granted consumer must be an AbsIdEntity. Its encrypted id goes into the list in the
        // caller's order, and duplicates are not removed.
        for (Consumer consumer : grantedConsumers) {
            consumerIds.add(((AbsIdEntity) consumer).getId().getEncryptedId());
        }

        // getEndpoint derives the endpoint argument from the same URL used to build the client.
        // This pairing of createApi(url) with getEndpoint(url) is repeated by every request in
        // this class.
        api.acceptDependentAccessRequest(authToken, getEndpoint(accessLink), consumerIds)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * OutstandingDisclaimerCheck passes only when the authentication carries a non-null
     * outstanding disclaimer. The token comes from getUserOrAnonymousAuth, and no AuthToken rule
     * runs here.
     */
    @Override
    public void acceptOutstandingDisclaimer(@NonNull Authentication authentication,
            @NonNull ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "acceptOutstandingDisclaimer started");

        //preconditions
        Preconditions.check(
                new OutstandingDisclaimerCheck(authentication),
                new Preconditions.LinkCheck((AbsSDKEntity) authentication, "outstandingDisclaimer"));

        String disclaimerUrl = ((AbsSDKEntity) authentication).getLink("outstandingDisclaimer").getUrl();

        final ConsumerAPI api = clientFactory.createApi(disclaimerUrl, ConsumerAPI.class);
        // The last argument is the fixed value true, so this call can only record acceptance and
        // has no way to decline.
        api.acceptOutstandingDisclaimer(
                getUserOrAnonymousAuth(disclaimerUrl), getEndpoint(disclaimerUrl), true)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * The only precondition is that the SDK is initialized, with no AuthToken or LinkCheck rule.
     * The request is cast to DeviceIntegrationRequestImpl, so it has to come from
     * newDeviceIntegrationRequest.
     */
    @Override
    public void addDeviceIntegration(@NonNull Consumer consumer,
            @NonNull DeviceIntegrationRequest integrationRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));

        final String deviceIntegrationUrl = ((ConsumerImpl) consumer).getLink("deviceIntegrationData").getUrl();
        final String authToken = getUserAuth(deviceIntegrationUrl);

        final ConsumerAPI api = clientFactory.createApi(deviceIntegrationUrl, ConsumerAPI.class);
        api.addDeviceIntegration(authToken, getEndpoint(deviceIntegrationUrl),
                (DeviceIntegrationRequestImpl) integrationRequest).enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * All attachment problems are collected into one map before anything is sent. The IOException
     * declared here can come from reading the attachment stream into memory.
     */
    @Override
    public void addHealthDocument(@NonNull Consumer consumer, @NonNull UploadAttachment uploadAttachment,
            @NonNull final ValidationCallback<DocumentRecord, SDKError> validationCallback) throws IOException {
        Logger.debug(LOG_TAG, "addHealthDocument started");

        final String documentRecordsUrl = ((AbsSDKEntity) consumer).getLink("addHealthDocumentRecord").getUrl();
        final String authToken = getUserAuth(documentRecordsUrl);

        Preconditions.check(new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "addHealthDocumentRecord"));

        // The cast means the attachment must be a FileAttachmentImpl; its input stream is read
        // through the implementation type because the public interface is not used for it.
        final FileAttachmentImpl uploadAttachmentImpl = (FileAttachmentImpl) uploadAttachment;
        Map<String, String> errorMap = new HashMap<>();
        if (uploadAttachmentImpl.getInputStream() == null) {
            errorMap.put("uploadAttachment.inputStream", "FIELD_REQUIRED");
        }
        if (uploadAttachment.getName() == null) {
            errorMap.put("uploadAttachment.name", "FIELD_REQUIRED");
        }
        if (uploadAttachment.getType() == null) {
            errorMap.put("uploadAttachment.type", "FIELD_REQUIRED");
        } else if (!getSdk().getConfiguration().getMimeTypeAllowedList()
                .contains(uploadAttachmentImpl.getType().toLowerCase())) {
            // This key is shared with the size check below. If the file is also too big,
            // FIELD_ATTACHMENT_TOO_BIG replaces this entry and only the size error is reported.
            errorMap.put("uploadAttachment", "FIELD_ATTACHMENT_TYPE_REJECTED");
        }
        // The whole stream is read into memory here, before any collected error is reported (a
        // missing stream counts as no bytes). The same bytes are then used as the upload body.
        final byte[] uploadAttachmentBytes = (uploadAttachmentImpl.getInputStream() == null) ? new byte[0]
                : StreamUtils.readBytes(uploadAttachmentImpl.getInputStream());
        // The size is measured in whole kilobytes with integer division. With a limit of 5, a file
        // of 6143 bytes gives 6143 / 1024 = 5 and passes, while 6144 bytes gives 6 and is
        // rejected. An empty or missing stream gives 0.
        if (uploadAttachmentBytes.length
                / 1024 > getSdk().getConfiguration().getSecureMessageAttachmentMaxSizeKB()) {
            errorMap.put("uploadAttachment", "FIELD_ATTACHMENT_TOO_BIG");
        }
        // Any collected error stops the upload before a client is built. The caller gets the full
        // map through onValidationFailure, and no request is enqueued.
        if (!errorMap.isEmpty()) {
            checkParams("addHealthDocument", errorMap);
            validationCallback.onValidationFailure(errorMap);
            return;
        }

        final ConsumerAPI api = clientFactory.createApi(documentRecordsUrl, ConsumerAPI.class);
        // The file name and the bytes already read become separate request parts. The stream is
        // not read a second time, because it may already have been used up by the size check.
        final RequestBody fileName = createStringBody(uploadAttachmentImpl.getName());
        final RequestBody inputStream = createBinaryBody(uploadAttachmentBytes);

        RequestBody visitId = null;
        // The visit is cast to VisitImpl. When there is no visit, the visitId part stays null and
        // is handed to the API as null.
        final AbsIdEntity visit = (VisitImpl) uploadAttachment.getVisit();
        if (visit != null) {
            visitId = createStringBody(visit.getId().getEncryptedId());
        }
        RequestBody comment = null;
        // A null or empty comment both leave the comment part null, so a blank comment is handled
        // the same as no comment.
        if (!TextUtils.isEmpty(uploadAttachment.getComment())) {
            comment = createStringBody(uploadAttachment.getComment());
        }

        // Server results and failures go to the same ValidationCallback that received any
        // validation errors, wrapped in a RestCallback.
        api.addDocumentRecord(authToken, getEndpoint(documentRecordsUrl),
                fileName, inputStream, visitId, comment).enqueue(new RestCallback<>(validationCallback));
    }

    /**
     * The campaign key is passed through without validation. Only the token and the consumer's
     * "serviceKey" link are checked.
     */
    @Override
    public void addServiceKey(@NonNull Consumer authenticatedConsumer, @NonNull String campaignKey,
            @NonNull ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "addServiceKey started");

        //preconditions
        final String supplierUrl = ((AbsSDKEntity) authenticatedConsumer).getLink("serviceKey").getUrl();
        final String authToken = getUserAuth(supplierUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) authenticatedConsumer, "serviceKey"));

        final ConsumerAPI api = clientFactory.createApi(supplierUrl, ConsumerAPI.class);
        api.addServiceKey(authToken, getEndpoint(supplierUrl), campaignKey).enqueue(
                new RestCallback<>(resultCallback));
    }

    /**
     * Only SDK initialization is checked. The request must be a TrackersRequestImpl, normally from
     * newTrackersRequest, whose date and zone were fixed when it was built.
     */
    @Override
    public void addTrackers(@NonNull Consumer consumer,
            @NonNull TrackersRequest trackerRequest, @NonNull ResultCallback<Void, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));

        final String trackerUrl = ((ConsumerImpl) consumer).getLink("trackers").getUrl();
        final String authToken = getUserAuth(trackerUrl);

        final ConsumerAPI api = clientFactory.createApi(trackerUrl, ConsumerAPI.class);
        api.addTrackers(authToken, getEndpoint(trackerUrl), (TrackersRequestImpl) trackerRequest)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * This is an anonymous lookup against the SDK's "memberSearch" base link, so it needs no
     * signed-in user. The overridden handler turns HTTP status codes into a Boolean answer.
     */
    @Override
    public void checkConsumerExists(@NonNull final String emailId,
            @NonNull final ResultCallback<Boolean, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));

        //this is an anonymous call
        final String memberSearchUrl = getSdk().getBaseLink("memberSearch").getUrl();
        final ConsumerAPI api = clientFactory.createApi(memberSearchUrl, ConsumerAPI.class);
        api.checkExists(getAnonymousAuth(), getEndpoint(memberSearchUrl), emailId)
                .enqueue(new RestCallback<Void, SDKErrorImpl>(resultCallback) {
                    // Only onResponse is overridden. A 2xx gives true and a 404 gives false, both
                    // with a null error. Any other status goes to RestCallback's default error
                    // handling.
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            // ok, it exists, hand back true
                            resultCallback.onResponse(true, null);
                        } else if (response.code() == 404) {
                            //special handling - this is OK, resource is just not there
                            resultCallback.onResponse(false, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * FullyEnrolledCheck passes only when the authentication still needs enrollment to be
     * completed. The request uses the anonymous token and posts the CompleteEnrollmentImpl built
     * by newCompleteEnrollment.
     */
    @Override
    public void completeRegistration(@NonNull final Authentication authentication,
            @NonNull CompleteEnrollment completeEnrollment,
            @NonNull final ResultCallback<Authentication, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "completeRegistration started");

        // Check Preconditions
        Preconditions.check(
                new FullyEnrolledCheck(authentication),
                new Preconditions.LinkCheck((AbsSDKEntity) authentication, "completeEnrollment"));

        final String completeRegistrationUrl = ((AbsSDKEntity) authentication).getLink("completeEnrollment").getUrl();

        final ConsumerAPI api = clientFactory.createApi(completeRegistrationUrl, ConsumerAPI.class);
        api.completeRegistration(getAnonymousAuth(), getEndpoint(completeRegistrationUrl),
                (CompleteEnrollmentImpl) completeEnrollment).enqueue(
                new PasswordErrorCallback<AuthenticationWrapper>(resultCallback) {
                    @Override
                    public void onResponse(Call<AuthenticationWrapper> call, Response<AuthenticationWrapper> response) {
                        if (response.isSuccessful()) {
                            // This local shadows the method's authentication parameter. The caller
                            // gets the new Authentication from the response body, not the one it
                            // passed in.
                            AuthenticationImpl authentication = response.body().getAuthentication();
                            Logger.debug(LOG_TAG, "attempted to authenticate - consumer is fully enrolled? "
                                    + !authentication.getNeedsToCompleteEnrollment());
                            resultCallback.onResponse(authentication, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * The decline request sends no body. The request entity's "declineDependentAccessRequest" link
     * alone identifies what is declined.
     */
    @Override
    public void declineDependentAccessRequest(@NonNull DependentAccessRequestAnswer dependentAccessRequest,
            @NonNull ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "declineDependentAccessRequest started");

        final String declineUrl = ((AbsSDKEntity) dependentAccessRequest)
                .getLink("declineDependentAccessRequest").getUrl();
        final String authToken = getUserAuth(declineUrl);
        //preconditions
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) dependentAccessRequest, "declineDependentAccessRequest"));

        final ConsumerAPI api = clientFactory.createApi(declineUrl, ConsumerAPI.class);
        api.declineDependentAccessRequest(authToken, getEndpoint(declineUrl))
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * Both dates are formatted in the device's default time zone, and that zone's ID is sent with
     * them, so the server reads the range in the device's local time. The tracker template is
     * identified only by its UUID.
     */
    @Override
    public void deleteTrackers(@NonNull Consumer consumer, @NonNull TrackerTemplate trackerTemplate,
            @NonNull Date startDate, @NonNull Date endDate, @NonNull ResultCallback<Void, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));

        final String trackerUrl = ((ConsumerImpl) consumer).getLink("trackers").getUrl();
        final String authToken = getUserAuth(trackerUrl);

        final ConsumerAPI api = clientFactory.createApi(trackerUrl, ConsumerAPI.class);
        TimeZone tz = TimeZone.getDefault();
        api.deleteTrackers(authToken, getEndpoint(trackerUrl), trackerTemplate.getUUID(),
                Preconditions.formatDate(startDate, tz), Preconditions.formatDate(endDate, tz), tz.getID())
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * The "disposition" link on the follow-up identifies the item, and the call sends nothing else
     * besides the token.
     */
    @Override
    public void dismissOnlineVisitFollowUps(@NonNull OnlineVisitFollowUp onlineVisitFollowUp,
            @NonNull ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "dismissOnlineVisitFollowUps starting");
        final String dispositionUrl = ((OnlineVisitFollowUpImpl) onlineVisitFollowUp).getLink("disposition").getUrl();
        final String authToken = getUserAuth(dispositionUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) onlineVisitFollowUp, "disposition"));

        final ConsumerAPI onlineVisitFollowUpApi = clientFactory.createApi(dispositionUrl, ConsumerAPI.class);
        onlineVisitFollowUpApi.dismissOnlineVisitFollowUps(
                authToken, getEndpoint(dispositionUrl)).enqueue(
                new RestCallback<Void, SDKErrorImpl>(resultCallback));
    }

    /**
     * Practice follow-ups are dismissed through their "resolve" link. This mirrors
     * dismissOnlineVisitFollowUps but uses a different link name.
     */
    @Override
    public void dismissPracticeFollowUps(@NonNull PracticeFollowUpItem practiceFollowUp,
            @NonNull ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "dismissPracticeFollowUps starting");
        final String resolveUrl = ((PracticeFollowUpItemImpl) practiceFollowUp).getLink("resolve").getUrl();
        final String authToken = getUserAuth(resolveUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) practiceFollowUp, "resolve"));

        final ConsumerAPI practiceFollowUpApi = clientFactory.createApi(resolveUrl, ConsumerAPI.class);
        practiceFollowUpApi.dismissPracticeFollowUpItem(authToken, getEndpoint(resolveUrl))
                .enqueue(new RestCallback<Void, SDKErrorImpl>(resultCallback));
    }

    /**
     * The token check runs before validation, so a missing user token stops the call before any
     * field is inspected. Validation uses the new-consumer rules, which require names, date of
     * birth and gender.
     */
    @Override
    public void enrollDependent(@NonNull final DependentEnrollment dependentEnrollment,
            @NonNull final ValidationCallback<Consumer, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "enrollDependent starting");
        final String enrollMemberUrl = getSdk().getBaseLink("enrollDependent").getUrl();
        final String authToken = getUserAuth(enrollMemberUrl);

        Preconditions.check(new Preconditions.AuthToken(authToken));

        // Validate the dependentEnrollment as appropriate
        Map<String, String> errors = new HashMap<>();
        validateDependentEnrollment(dependentEnrollment, errors);
        if (!errors.isEmpty()) {
            Logger.error(LOG_TAG, "enrollDependent validation failed with " + errors.size() + " messages");
            resultCallback.onValidationFailure(errors);
            return;
        }

        final ConsumerAPI api = clientFactory.createApi(enrollMemberUrl, ConsumerAPI.class);
        api.enrollDependent(authToken, getEndpoint(enrollMemberUrl), (DependentEnrollmentImpl) dependentEnrollment)
                .enqueue(new RestCallback<DependentWrapper, SDKErrorImpl>(resultCallback) {
                    @Override
                    public void onResponse(Call<DependentWrapper> call,
                            Response<DependentWrapper> response) {
                        // The new dependent is stamped with its parent's id, as getDependents
                        // stamps each dependent, so updates made for it name the parent.
                        if (response.isSuccessful() && response.body() != null) {
                            // The parent is read from the enrollment and cast to AbsIdEntity.
                            // Failed responses, and successes without a body, skip the stamping
                            // and go straight to the default handling.
                            response.body().getDependent().setParentId(
                                    ((AbsIdEntity) dependentEnrollment.getParent()).getId());
                        }
                        super.onResponse(call, response);
                    }

                });
    }

    /**
     * The allergy list is read from the consumer's "allergies" link, the same link updateAllergies
     * writes to.
     */
    @Override
    public void getAllergies(@NonNull Consumer consumer, @NonNull ResultCallback<List<Allergy>, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getAllergies started");

        final String allergiesUrl = ((AbsSDKEntity) consumer).getLink("allergies").getUrl();
        final String authToken = getUserAuth(allergiesUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "allergies"));

        final ConsumerAPI api = clientFactory.createApi(allergiesUrl, ConsumerAPI.class);
        api.getAllergies(authToken, getEndpoint(allergiesUrl)).enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * Conditions use the consumer's "conditions" link, the same one updateConditions writes to.
     */
    @Override
    public void getConditions(@NonNull Consumer consumer, @NonNull ResultCallback<List<Condition>, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getConditions started");
        final String conditionsUrl = ((AbsSDKEntity) consumer).getLink("conditions").getUrl();
        final String authToken = getUserAuth(conditionsUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "conditions"));

        final ConsumerAPI api = clientFactory.createApi(conditionsUrl, ConsumerAPI.class);
        api.getConditions(authToken, getEndpoint(conditionsUrl)).enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * PartialEnrollmentCheck passes only when enrollment is complete. The token comes from
     * getUserOrAnonymousAuth, as in acceptOutstandingDisclaimer.
     */
    @Override
    public void getConsumer(@NonNull Authentication authentication,
            @NonNull ResultCallback<Consumer, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getConsumer starting");

        //preconditions
        Preconditions.check(
                new PartialEnrollmentCheck(authentication),
                new Preconditions.LinkCheck((AbsSDKEntity) authentication, "memberDetails"));

        final String memberDetailsUrl = ((AbsSDKEntity) authentication).getLink("memberDetails").getUrl();
        final ConsumerAPI api = clientFactory.createApi(memberDetailsUrl, ConsumerAPI.class);
        api.getConsumerDetails(
                getUserOrAnonymousAuth(memberDetailsUrl), getEndpoint(memberDetailsUrl))
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * The consumer's "dependentAccessNotification" link returns the pending request. Its result
     * can then be passed to acceptDependentAccessRequest or declineDependentAccessRequest.
     */
    @Override
    public void getDependentAccessRequests(@NonNull Consumer dtcConsumer,
            @NonNull ResultCallback<DependentAccessRequestAnswer, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getDependentAccessRequests started");

        final String dependentAccessUrl = ((AbsSDKEntity) dtcConsumer).getLink("dependentAccessNotification").getUrl();
        final String authToken = getUserAuth(dependentAccessUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) dtcConsumer, "dependentAccessNotification"));

        final ConsumerAPI api = clientFactory.createApi(dependentAccessUrl, ConsumerAPI.class);
        api.getDependentAccessRequests(authToken, getEndpoint(dependentAccessUrl))
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * Each returned dependent is stamped with the hub's id before the list is passed on.
     * updateDependent and enrollDependent do the same stamping on their results.
     */
    @Override
    public void getDependents(@NonNull Consumer hub,
            @NonNull final ResultCallback<List<Consumer>, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getDependents started");
        final String dependentsUrl = ((AbsSDKEntity) hub).getLink("dependents").getUrl();
        final String authToken = getUserAuth(dependentsUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) hub, "dependents"));

        final ConsumerAPI api = clientFactory.createApi(dependentsUrl, ConsumerAPI.class);
        api.getDependents(authToken, getEndpoint(dependentsUrl))
                .enqueue(new RestCallback<DependentListWrapper, SDKErrorImpl>(resultCallback) {
                    @Override
                    public void onResponse(Call<DependentListWrapper> call,
                            Response<DependentListWrapper> response) {
                        if (response.isSuccessful()) {
                            // Stamping changes the ConsumerImpl objects in the response body, and
                            // these same objects are the ones super.onResponse delivers to the
                            // caller.
                            List<ConsumerImpl> dependents = response.body().getDependents();
                            for (ConsumerImpl dependent : dependents) {
                                dependent.setParentId(((ConsumerImpl) hub).getId());
                            }
                        }
                        super.onResponse(call, response);
                    }
                });
    }

    /**
     * The disclaimer comes from the anonymous "enrollmentDisclaimer" base link through
     * ConfigurationAPI. The handler returns only the body text, not the wrapper.
     */
    @Override
    public void getEnrollmentDisclaimer(@NonNull ResultCallback<String, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getEnrollmentDisclaimer starting");
        final String legalTextUrl = getSdk().getBaseLink("enrollmentDisclaimer").getUrl();
        final ConfigurationAPI api = clientFactory.createApi(legalTextUrl, ConfigurationAPI.class);
        api.getLegalTextBody(getAnonymousAuth(), getEndpoint(legalTextUrl)).enqueue(
                new RestCallback<LegalTextBodyWrapper, SDKErrorImpl>(resultCallback) {
                    @Override
                    public void onResponse(Call<LegalTextBodyWrapper> call,
                            Response<LegalTextBodyWrapper> response) {
                        // The branch depends only on whether a body is present, not on the status
                        // code. A response with any parsed body is treated as the disclaimer text.
                        if (response.body() != null) {
                            resultCallback.onResponse(response.body().getLegalTextBody().getBody(), null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * This method runs synchronously with no network call. It keeps, in their original order, the
     * states of the country that are supported for the current location. A null state list gives
     * an empty list.
     */
    @Override
    public List<State> getEnrollmentStates(@NonNull Country country) {
        List<State> allStates = getSdk().getCountryWithStates(country).getStates();
        List<State> countryStates = new ArrayList<>();
        if (allStates != null) {
            for (State state : allStates) {
                if (state.isSupportedForCurrentLocation()) {
                    countryStates.add(state);
                }
            }
        }
        return countryStates;
    }

    /**
     * The URL comes from the document's attachment reference, not from the consumer.
     * FileDownloadCallback receives the attachment's own name to use as the file name.
     */
    @Override
    public void getHealthDocumentRecordAttachment(@NonNull Consumer consumer,
            @NonNull DocumentRecord documentRecord, @NonNull ResultCallback<Object, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getHealthDocumentRecordAttachment started");

        AttachmentReferenceImpl attachmentImpl = ((DocumentRecordImpl) documentRecord).getAttachment();
        final String healthDocumentRecordAttachmentUrl = attachmentImpl.getLink("getAttachment").getUrl();
        final String authToken = getUserAuth(healthDocumentRecordAttachmentUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck(attachmentImpl, "getAttachment"));

        final ConfigurationAPI api = clientFactory.createApi(healthDocumentRecordAttachmentUrl, ConfigurationAPI.class);
        api.getAttachment(authToken, getEndpoint(healthDocumentRecordAttachmentUrl))
                .enqueue(new FileDownloadCallback(resultCallback, attachmentImpl.getName()));
    }

    /**
     * enrollMemberUrl holds the consumer's "healthSummary" link. The summary arrives as an untyped
     * Object through a plain RestCallback.
     */
    @Override
    public void getHealthSummary(@NonNull Consumer consumer,
            @NonNull ResultCallback<Object, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getHealthSummary starting");
        final String enrollMemberUrl = ((AbsSDKEntity) consumer).getLink("healthSummary").getUrl();
        final String authToken = getUserAuth(enrollMemberUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "healthSummary"));

        final ConsumerAPI api = clientFactory.createApi(enrollMemberUrl, ConsumerAPI.class);
        api.getHealthSummary(authToken, getEndpoint(enrollMemberUrl)).enqueue(
                new RestCallback<>(resultCallback));
    }

    /**
     * Only reviewed results can be downloaded. An unreviewed result is reported under
     * "LabOrder.isOrderReviewed" as FIELD_INVALID_VALUE, and nothing is requested.
     */
    @Override
    public void getLabOrderResultsAttachment(@NonNull ReceivedDated labOrderResults,
            @NonNull ValidationCallback<Object, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getLabOrderResultsAttachment started");
        final LabOrderResultImpl labOrderResultImpl = (LabOrderResultImpl) labOrderResults;
        final String resultsUrl = labOrderResultImpl.getLink("labResultsPdf").getUrl();
        final String authToken = getUserAuth(resultsUrl);
        Preconditions.check(new Preconditions.AuthToken(authToken));

        if (!labOrderResultImpl.isReviewed()) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("LabOrder.isOrderReviewed", "FIELD_INVALID_VALUE");
            Logger.error(LOG_TAG, "getLabOrderResultsAttachment validation failed with " + errorMap.size() + " messages");
            resultCallback.onValidationFailure(errorMap);
            return;
        }

        final ConsumerAPI api = clientFactory.createApi(resultsUrl, ConsumerAPI.class);
        final AWSDKImpl sdk = getSdk();
        // The file name is the localized prefix from resources, then "_", then the string form of
        // the result's received date, as returned by getReceivedDate().
        String resultFileName = sdk.getApplicationContext().getString(StringResourceIds.awsdk_lab_result_filename_prefix)
                + "_" + labOrderResults.getReceivedDate();
        api.getLabOrderResultsAttachment(authToken, getEndpoint(resultsUrl))
                .enqueue(new FileDownloadCallback(resultCallback, resultFileName));
    }

    /**
     * Both supported disclaimer types read the same "anonymousLegalNotice" link, and the type only
     * changes what is logged. For any other type the URL stays null and is handed to HrefCheck.
     */
    @Override
    public void getLegalNotice(@NonNull String disclaimerType, @NonNull Authentication authentication,
            @NonNull ResultCallback<String, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getLegalNotice started");

        String anonymousLegalNoticeUrl = null;
        switch (disclaimerType) {
            case "TWO_FACTOR_AUTH_PRIVACY_POLICY":
                Logger.debug(LOG_TAG, "privacy policy legal notice");
                anonymousLegalNoticeUrl = ((AbsSDKEntity) authentication).getLink("anonymousLegalNotice").getUrl();
                break;
            case "TWO_FACTOR_AUTH_TERMS_OF_USE":
                Logger.debug(LOG_TAG, "terms of use legal notice");
                anonymousLegalNoticeUrl = ((AbsSDKEntity) authentication).getLink("anonymousLegalNotice").getUrl();
                break;
            default:
                Logger.error(LOG_TAG, "invalid disclaimer type");
                break;
        }

        //preconditions
        Preconditions.check(
                new PartialEnrollmentCheck(authentication),
                new Preconditions.HrefCheck(anonymousLegalNoticeUrl));

        final ConfigurationAPI api = clientFactory.createApi(anonymousLegalNoticeUrl, ConfigurationAPI.class);
        // Unlike the other methods, the endpoint here comes from apiUtil.getEndpoint. The handler,
        // like getEnrollmentDisclaimer, checks only for a body and returns the notice text.
        api.getLegalNotice(this.getAnonymousAuth(), apiUtil.getEndpoint(anonymousLegalNoticeUrl)).enqueue(
                new RestCallback<LegalNoticeWrapper, SDKErrorImpl>(resultCallback) {
                    @Override
                    public void onResponse(Call<LegalNoticeWrapper> call,
                            Response<LegalNoticeWrapper> response) {
                        if (response.body() != null) {
                            resultCallback.onResponse(response.body().getLegalNotice().getText(), null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * The medication list comes from the consumer's "medications" link, the same link
     * updateMedications writes to.
     */
    @Override
    public void getMedications(@NonNull Consumer consumer, @NonNull final ResultCallback<List<Medication>, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getMedications started");
        final String medicationsUrl = ((AbsSDKEntity) consumer).getLink("medications").getUrl();
        final String authToken = getUserAuth(medicationsUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "medications"));

        final ConsumerAPI api = clientFactory.createApi(medicationsUrl, ConsumerAPI.class);
        api.getMedications(authToken, getEndpoint(medicationsUrl)).enqueue(
                new RestCallback<>(resultCallback));
    }

    @Override
    @NonNull
    public ConsumerEnrollment getNewConsumerEnrollment() {
        // The new enrollment gets the SDK so the enrollment object can use it.
        return new ConsumerEnrollmentImpl(getSdk());
    }

    @Override
    @NonNull
    public ConsumerUpdate getNewConsumerUpdate(@NonNull Consumer consumer) {
        // The configured editable fields are copied into a new HashSet for each update, so
        // changing the update's set does not change the configuration's collection.
        SystemConfigurationImpl config = (SystemConfigurationImpl) getSdk().getConfiguration();
        HashSet<String> editableFields = new HashSet<>(config.getEditableFields());
        return new ConsumerUpdateImpl(consumer, editableFields, getSdk());
    }

    /**
     * DtcConsumerCheck rejects consumers whose type is "HP" before a dependent enrollment is
     * created for them.
     */
    @Override
    @NonNull
    public DependentEnrollment getNewDependentEnrollment(@NonNull Consumer consumer) {
        // Check Preconditions
        Preconditions.check(
                new DtcConsumerCheck(consumer));

        return new DependentEnrollmentImpl(consumer);
    }

    @Override
    @NonNull
    public DependentUpdate getNewDependentUpdate(@NonNull Consumer consumer) {
        SystemConfigurationImpl config = (SystemConfigurationImpl) getSdk().getConfiguration();
        HashSet<String> editableFields = new HashSet<>(config.getEditableFields());
        // The dependent update gets its own copy of the editable fields, as the consumer update
        // does, but it is not given the SDK.
        return new DependentUpdateImpl(consumer, editableFields);
    }

    @Override
    @NonNull
    public Vitals getNewVitals() {
        return new VitalsImpl();
    }

    /**
     * Notifications use the consumer's "notifications" link and come back as an untyped Object.
     */
    @Override
    public void getNotifications(@NonNull Consumer consumer, @NonNull ResultCallback<Object, SDKError> resultCallback) {
        final String notificationsUrl = ((AbsSDKEntity) consumer).getLink("notifications").getUrl();
        final String authToken = getUserAuth(notificationsUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "notifications"));

        final ConsumerAPI api = clientFactory.createApi(notificationsUrl, ConsumerAPI.class);
        api.getNotifications(authToken, getEndpoint(notificationsUrl)).enqueue(
                new RestCallback<>(resultCallback));
    }

    /**
     * Only the token is checked, not the "download" link. The file name is the item's description
     * lowercased with spaces replaced by underscores, so "Care Plan Notes" becomes
     * "care_plan_notes".
     */
    @Override
    public void getPostVisitFollowUpAttachment(@NonNull PostVisitFollowUpItem postVisitFollowUpItem,
            @NonNull ResultCallback<Object, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getPostVisitFollowUpAttachment started");

        final String followUpItemUrl = ((PostVisitFollowUpItemImpl) postVisitFollowUpItem).getLink("download").getUrl();
        final String authToken = getUserAuth(followUpItemUrl);
        Preconditions.check(new Preconditions.AuthToken(authToken));

        final ConfigurationAPI api = clientFactory.createApi(followUpItemUrl, ConfigurationAPI.class);
        final String attachmentFileName = postVisitFollowUpItem.getDescription()
                .toLowerCase().replace(" ", "_");
        api.getAttachment(authToken, getEndpoint(followUpItemUrl))
                .enqueue(new FileDownloadCallback(resultCallback, attachmentFileName));
    }

    /**
     * The file name is the localized visit-report prefix, then "_", then Date.toString() of the
     * date picked by AccessibilityUtils.getReportDate.
     */
    @Override
    public void getVisitReportAttachment(@NonNull Consumer consumer, @NonNull VisitReport visitReport,
            @NonNull ResultCallback<Object, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getVisitReportAttachment started");
        final String reportUrl = ((AbsSDKEntity) visitReport).getLink("report").getUrl();
        final String authToken = getUserAuth(reportUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visitReport, "report"));

        final ConsumerAPI api = clientFactory.createApi(reportUrl, ConsumerAPI.class);
        final Date date = AccessibilityUtils.getReportDate(visitReport);
        final AWSDKImpl sdk = getSdk();
        String resultFileName = sdk.getApplicationContext().getString(StringResourceIds.awsdk_visit_report_filename_prefix) + "_" + date;
        api.getVisitReportAttachment(authToken, getEndpoint(reportUrl))
                .enqueue(new FileDownloadCallback(resultCallback, resultFileName));
    }

    /**
     * This overload reads the "data" link on the report itself. The overload that takes a
     * deep-link id reads a link on the consumer instead.
     */
    @Override
    public void getVisitReportDetail(@NonNull Consumer consumer, @NonNull VisitReport visitReport,
            @NonNull ResultCallback<VisitReportDetail, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getVisitReportDetail started");

        final String visitReportUrl = ((AbsSDKEntity) visitReport).getLink("data").getUrl();
        final String authToken = getUserAuth(visitReportUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) visitReport, "data"));

        final ConsumerAPI api = clientFactory.createApi(visitReportUrl, ConsumerAPI.class);
        api.getVisitReportDetail(authToken, getEndpoint(visitReportUrl)).enqueue(
                new RestCallback<>(resultCallback));
    }

    /**
     * A visit context narrows the request by its creation time, sent as a decimal string of the
     * long value. Without a context, null is passed.
     */
    @Override
    public void getVitals(@NonNull Consumer consumer, @Nullable VisitContext visitContext,
            @NonNull final ResultCallback<Vitals, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getVitals started");
        final String vitalsUrl = ((AbsSDKEntity) consumer).getLink("vitals").getUrl();
        final String authToken = getUserAuth(vitalsUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "vitals"));

        final ConsumerAPI api = clientFactory.createApi(vitalsUrl, ConsumerAPI.class);
        final String createdTime = (visitContext != null)
                ? Long.toString(((VisitContextImpl) visitContext).getCreatedTime())
                : null;
        api.getVitals(authToken, getEndpoint(vitalsUrl), createdTime).enqueue(
                new RestCallback<>(resultCallback));
    }

    /**
     * Only SDK initialization is checked. The order's "resolve" link and the user token are enough
     * to make the request.
     */
    @Override
    public void markLabOrderResolved(@NonNull LabOrder labOrder, @NonNull ResultCallback<Void, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));

        // The order is marked resolved, so true is sent (its own flag has no public setter).
        boolean isMarkedAsResolved = true;
        final String resolveUrl = ((LabOrderImpl) labOrder).getLink("resolve").getUrl();
        final String authToken = getUserAuth(resolveUrl);

        final ConsumerAPI api = clientFactory.createApi(resolveUrl, ConsumerAPI.class);
        api.markLabOrderResolved(authToken, getEndpoint(resolveUrl), isMarkedAsResolved)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * Besides the passwords, the enrollment carries the SDK client key, the device token, and
     * device OS, model and name read from the application context. completeRegistration posts all
     * of these.
     */
    @Override
    public CompleteEnrollment newCompleteEnrollment(@NonNull String password, @NonNull String verifyPassword) {
        final CompleteEnrollment enrollment = new CompleteEnrollmentImpl(password, verifyPassword);
        final DeviceInfo deviceInfo = new DeviceInfo(getSdk().getApplicationContext());
        ((CompleteEnrollmentImpl) enrollment).setSdkApiKey(getSdk().getClientKey());
        ((CompleteEnrollmentImpl) enrollment).setDeviceToken(getSdk().getDeviceToken());
        ((CompleteEnrollmentImpl) enrollment).setDeviceOs(deviceInfo.getDeviceOs());
        ((CompleteEnrollmentImpl) enrollment).setDeviceModel(deviceInfo.getDeviceModel());
        ((CompleteEnrollmentImpl) enrollment).setDeviceName(deviceInfo.getDeviceName());
        return enrollment;
    }

    @Override
    public ConsumerMarker newConsumerDetailsOverride() {
        // A fresh details-override object is returned for the caller to fill in.
        return new ConsumerDetailsOverrideImpl();
    }

    @Override
    public DeviceIntegrationRequest newDeviceIntegrationRequest(@Nullable Visit visit) {
        // The visit may be null. addDeviceIntegration later casts the result back to
        // DeviceIntegrationRequestImpl.
        return new DeviceIntegrationRequestImpl(visit);
    }

    @Override
    public DocumentRecordSearchRequest.DocumentRecordSearchBuilder newDocumentRecordSearchRequest() {
        // Each call returns a new builder, so builders are not shared between searches.
        return new DocumentRecordSearchRequestImpl.Builder();
    }

    @Override
    public ExamDataRequest newExamDataRequest(@NonNull String postalCode, @NonNull Date appointmentDate,
            @NonNull String slotId) {
        // The three values are stored unchanged in a new ExamDataRequestImpl.
        return new ExamDataRequestImpl(postalCode, appointmentDate, slotId);
    }

    @Override
    public LabOrderSearchRequest.LabOrderSearchBuilder newLabOrderSearchRequest() {
        return new LabOrderSearchRequestImpl.Builder();
    }

    @Override
    public PastProvidersSearchRequest.PastProvidersSearchBuilder newPastProvidersRequest() {
        return new PastProvidersSearchRequestImpl.Builder();
    }

    public PostVisitFollowUpSearchRequest.PostVisitFollowUpSearchBuilder newPostVisitFollowUpSearchRequest() {
        return new PostVisitFollowUpSearchRequestImpl.Builder();
    }

    @Override
    @NonNull
    public PracticeFollowUpSearchRequest.PracticeFollowUpSearchBuilder newPracticeFollowUpSearchRequest() {
        // Each call returns a new builder for practice follow-up searches.
        return new PracticeFollowUpSearchRequestImpl.Builder();
    }

    @Override
    public TrackerDataPointEntry newTrackerDataPointEntry(@NonNull TrackerComponentTemplate trackerComponentTemplate,
            double value) {
        // A data point keeps only the component template's UUID and the raw value; no range check
        // is made here.
        return new TrackerDataPointEntryImpl(trackerComponentTemplate.getUUID(), value);
    }

    @Override
    public TrackerEntry newTrackerEntry(@NonNull TrackerTemplate trackerTemplate,
            @NonNull List<TrackerDataPointEntry> dataPoints) {
        // An entry keeps the template's UUID and the caller's data point list.
        return new TrackerEntryImpl(trackerTemplate.getUUID(), dataPoints);
    }

    @Override
    public TrackersRequest newTrackersRequest(@NonNull Date offsetDate,
            @NonNull List<TrackerEntry> trackerEntries) {
        // The offset date is formatted, and the zone ID recorded, when the request is built. If
        // the device zone changes before addTrackers sends it, the request still carries the old
        // zone.
        TimeZone tz = TimeZone.getDefault();
        return new TrackersRequestImpl(Preconditions.formatDate(offsetDate, tz), tz.getID(), trackerEntries);
    }

    @Override
    public VisitReportSearchRequest.VisitReportSearchBuilder newVisitReportSearchRequest() {
        // A new visit report search builder is returned for each call.
        return new VisitReportSearchRequestImpl.Builder();
    }

    /**
     * Only last name and date of birth are required. The date of birth is sent in its toString()
     * form with an anonymous token against the "recoverEmail" base link.
     */
    @Override
    public void recoverEmail(@NonNull String lastname, @NonNull SDKLocalDate dob,
            @NonNull ValidationCallback<Object, SDKError> validationCallback) {
        Logger.debug(LOG_TAG, "recoverEmail started");

        Map<String, String> errorMap = new HashMap<>();
        if (TextUtils.isEmpty(lastname)) {
            errorMap.put("lastName", "FIELD_REQUIRED");
        }
        if (dob == null) {
            errorMap.put("dob", "FIELD_REQUIRED");
        }
        if (!errorMap.isEmpty()) {
            checkParams("recoverEmail", errorMap);
            validationCallback.onValidationFailure(errorMap);
            return;
        }
        final String emailRecoveryUrl = getSdk().getBaseLink("recoverEmail").getUrl();
        final ConsumerAPI api = clientFactory.createApi(emailRecoveryUrl, ConsumerAPI.class);
        api.recoverEmail(
                getAnonymousAuth(), getEndpoint(emailRecoveryUrl), lastname, dob.toString()).enqueue(
                new RestCallback<>(validationCallback));
    }

    /**
     * The consumer's own href is used as the details URL. The refreshed Consumer is delivered as a
     * new object, and oldConsumer is not changed.
     */
    @Override
    public void refreshConsumer(@NonNull Consumer oldConsumer,
            @NonNull ResultCallback<Consumer, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "refreshConsumer starting");

        final String memberDetailsUrl = ((ConsumerImpl) oldConsumer).getHref();
        final String authToken = getUserAuth(memberDetailsUrl);
        Preconditions.check(new Preconditions.AuthToken(authToken));

        final ConsumerAPI api = clientFactory.createApi(memberDetailsUrl, ConsumerAPI.class);
        api.getConsumerDetails(authToken, getEndpoint(memberDetailsUrl))
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * Validation runs before any URL is resolved, and errors end the call through
     * onValidationFailure. On success with a password, the new consumer is signed in straight
     * away.
     */
    @Override
    public void registerConsumer(@NonNull final ConsumerEnrollment consumerEnrollment,
            @NonNull final ValidationCallback<Authentication, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "registerConsumer starting");
        // Validate the consumerEnrollment as appropriate
        Map<String, String> errors = new HashMap<>();
        validateConsumerEnrollment(consumerEnrollment, errors);

        if (!errors.isEmpty()) {
            Logger.error(LOG_TAG, "registerConsumer validation failed with " + errors.size() + " messages");
            resultCallback.onValidationFailure(errors);
            return;
        }

        final String enrollMemberUrl = getSdk().getBaseLink("enrollMember").getUrl();
        final ConsumerAPI api = clientFactory.createApi(enrollMemberUrl, ConsumerAPI.class);
        api.registerConsumer(getAnonymousAuth(), getEndpoint(enrollMemberUrl),
                (ConsumerEnrollmentImpl) consumerEnrollment).enqueue(new PasswordErrorCallback<Void>(
                resultCallback) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Sign-in is attempted only for a successful response whose enrollment has a
                // non-empty password. Otherwise the response, successful or not, goes to the
                // default PasswordErrorCallback handling.
                if (response.isSuccessful() && !TextUtils.isEmpty(consumerEnrollment.getPassword())) {
                    // if successful, then attempt to authenticate this new consumer
                    AuthenticationMarker authMarker = getSdk().newAuthenticationRequest(
                            consumerEnrollment.getEmail(),
                            consumerEnrollment.getPassword());
                    // The same email and password sent in the enrollment are used here. The
                    // caller's callback receives the Authentication from this second call, not the
                    // empty registration response.
                    getSdk().authenticate(authMarker, new ResultCallback<Authentication, SDKError>() {
                        @Override
                        public void onResponse(Authentication data,
                                SDKError sdkError) {
                            // A missing Authentication or a non-null error both count as failure.
                            // The error is converted by SDKPasswordErrorImpl.fromSdkError, so the
                            // caller sees it as a password error.
                            if ((data == null) || (sdkError != null)) {
                                // pass the authentication error on as a password error
                                resultCallback.onResponse(null, SDKPasswordErrorImpl.fromSdkError((SDKErrorImpl) sdkError));
                            } else {
                                // fully enrolled
                                resultCallback.onResponse(data, null);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Throwable throwable) {
                            // Transport failures during the sign-in step go to the caller's
                            // onFailure, the same as failures of the registration call itself.
                            resultCallback.onFailure(throwable);
                        }
                    });
                } else {
                    // let the default handling report the response
                    super.onResponse(call, response);
                }
            }
        });
    }

    @Override
    public void removeHealthDocumentRecord(@NonNull Consumer consumer, @NonNull DocumentRecord documentRecord,
            @NonNull ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "removeHealthDocumentRecord started");
        // The record's href is both the resource and the target of the call. Only the token is
        // checked before sending.
        final String removeUrl = ((AbsSDKEntity) documentRecord).getHref();
        final String authToken = getUserAuth(removeUrl);

        Preconditions.check(new Preconditions.AuthToken(authToken));

        final ConsumerAPI api = clientFactory.createApi(removeUrl, ConsumerAPI.class);
        api.removeDocumentRecord(authToken, getEndpoint(removeUrl))
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * The consumer's encrypted id and the hub name are sent with the "requestDependentAccess"
     * link. The answer is a list of consumers.
     */
    @Override
    public void requestDependentAccess(@NonNull Consumer dtcConsumer, @NonNull String hubName,
            @NonNull ResultCallback<List<Consumer>, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "requestDependentAccess started");
        final String requestDependentAccessUrl = ((AbsSDKEntity) dtcConsumer).getLink("requestDependentAccess").getUrl();
        final String authToken = getUserAuth(requestDependentAccessUrl);

        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) dtcConsumer, "requestDependentAccess"));

        final ConsumerAPI api = clientFactory.createApi(requestDependentAccessUrl, ConsumerAPI.class);
        api.requestDependentAccess(
                authToken, getEndpoint(requestDependentAccessUrl),
                ((AbsIdEntity) dtcConsumer).getId().getEncryptedId(), hubName).enqueue(
                new RestCallback<>(resultCallback));
    }

    /**
     * Only email and last name are checked. The date of birth is not validated here but is still
     * sent as dob.toString(), so a null dob would be dereferenced.
     */
    @Override
    public void resetPassword(@NonNull String emailAddress, @NonNull String lastname, @NonNull SDKLocalDate dob,
            @NonNull ValidationCallback<Void, SDKError> validationCallback) {
        Logger.debug(LOG_TAG, "resetPassword started");

        Map<String, String> errorMap = new HashMap<>();
        if (TextUtils.isEmpty(emailAddress)) {
            errorMap.put("email", "FIELD_REQUIRED");
        }
        if (TextUtils.isEmpty(lastname)) {
            errorMap.put("lastName", "FIELD_REQUIRED");
        }
        if (!errorMap.isEmpty()) {
            checkParams("resetPassword", errorMap);
            validationCallback.onValidationFailure(errorMap);
            return;
        }

        final String passwordResetUrl = getSdk().getBaseLink("resetPassword").getUrl();
        final ConsumerAPI api = clientFactory.createApi(passwordResetUrl, ConsumerAPI.class);
        api.resetPassword(getAnonymousAuth(), getEndpoint(passwordResetUrl), emailAddress, lastname, dob.toString())
                .enqueue(new RestCallback<>(validationCallback));
    }

    /**
     * Only SDK initialization is checked. The search request must be a LabOrderSearchRequestImpl,
     * which newLabOrderSearchRequest's builder produces.
     */
    @Override
    public void searchConsumerLabOrders(@NonNull final Consumer consumer,
            @NonNull LabOrderSearchRequest labOrderSearchRequest,
            @NonNull final ResultCallback<Object, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));

        final String labOrdersUrl = ((ConsumerImpl) consumer).getLink("labOrders").getUrl();
        final String authToken = getUserAuth(labOrdersUrl);

        final ConsumerAPI api = clientFactory.createApi(labOrdersUrl, ConsumerAPI.class);
        api.searchConsumerLabOrders(authToken, getEndpoint(labOrdersUrl),
                (LabOrderSearchRequestImpl) labOrderSearchRequest)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * Document records are searched through the consumer's "healthDocumentRecordList" link, with
     * the request built by newDocumentRecordSearchRequest.
     */
    @Override
    public void searchDocumentRecords(@NonNull Consumer consumer,
            @NonNull DocumentRecordSearchRequest documentRecordSearchRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));

        final String documentRecordSearchUrl = ((ConsumerImpl) consumer).getLink("healthDocumentRecordList").getUrl();
        final String authToken = getUserAuth(documentRecordSearchUrl);

        final ConsumerAPI api = clientFactory.createApi(documentRecordSearchUrl, ConsumerAPI.class);
        api.searchDocumentRecords(authToken, getEndpoint(documentRecordSearchUrl),
                (DocumentRecordSearchRequestImpl) documentRecordSearchRequest)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * The base "medicationSearch" link is used, so the consumer argument is not read. The token
     * check runs before the term is validated.
     */
    @Override
    public void searchMedications(@NonNull Consumer consumer, @NonNull String term,
            @NonNull final ValidationCallback<List<Medication>, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "searchMedications started");
        final String medicationSearchUrl = getSdk().getBaseLink("medicationSearch").getUrl();
        final String authToken = getUserAuth(medicationSearchUrl);
        Preconditions.check(new Preconditions.AuthToken(authToken));

        Map<String, String> errorMap = new HashMap<>();
        // An empty term gives FIELD_REQUIRED, and a term shorter than three characters gives
        // FIELD_TOO_SHORT. For example, "ab" is rejected and "abc" is searched.
        if (TextUtils.isEmpty(term)) {
            errorMap.put("medicationSearch", "FIELD_REQUIRED");
        } else if (term.length() < 3) {
            errorMap.put("medicationSearch", "FIELD_TOO_SHORT");
        }
        if (!errorMap.isEmpty()) {
            checkParams("medicationSearch", errorMap);
            resultCallback.onValidationFailure(errorMap);
            return;
        }

        // The search goes through ConfigurationAPI.getMedications, not the ConsumerAPI call of the
        // same name used by getMedications.
        final ConfigurationAPI api = clientFactory.createApi(medicationSearchUrl, ConfigurationAPI.class);
        api.getMedications(authToken, getEndpoint(medicationSearchUrl), term)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * Follow-ups come from the consumer's "agendaItemFollowUps" link after both the token and the
     * link are checked.
     */
    @Override
    public void searchOnlineVisitFollowUps(@NonNull Consumer consumer,
            @NonNull ResultCallback<Object, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "searchOnlineVisitFollowUps starting");

        final String onlineVisitFollowUpUrl = ((ConsumerImpl) consumer).getLink("agendaItemFollowUps").getUrl();
        final String authToken = getUserAuth(onlineVisitFollowUpUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "agendaItemFollowUps"));

        final ConsumerAPI onlineVisitFollowUpApi = clientFactory.createApi(onlineVisitFollowUpUrl, ConsumerAPI.class);
        onlineVisitFollowUpApi.searchOnlineVisitFollowUps(
                authToken, getEndpoint(onlineVisitFollowUpUrl)).enqueue(
                new RestCallback<>(resultCallback));
    }

    @Override
    public void searchPastProviders(@NonNull Consumer consumer,
            @NonNull ResultCallback<List<Provider>, SDKError> resultCallback) {
        // The request comes from an untouched builder, so maximum results, practice and type are
        // whatever build() gives when nothing has been set.
        searchPastProviders(consumer, newPastProvidersRequest().build(), resultCallback);
    }

    /**
     * Only initialization is checked, and the request must be a
     * PostVisitFollowUpSearchRequestImpl.
     */
    @Override
    public void searchPostVisitFollowUps(@NonNull Consumer consumer,
            @NonNull PostVisitFollowUpSearchRequest postVisitFollowUpSearchRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));

        final String postVisitFollowUpUrl = ((ConsumerImpl) consumer).getLink("postVisitFollowUpItems").getUrl();

        final String authToken = getUserAuth(postVisitFollowUpUrl);

        final ConsumerAPI api = clientFactory.createApi(postVisitFollowUpUrl, ConsumerAPI.class);
        api.searchPostVisitFollowUps(authToken, getEndpoint(postVisitFollowUpUrl),
                (PostVisitFollowUpSearchRequestImpl) postVisitFollowUpSearchRequest)
                .enqueue(new RestCallback<>(resultCallback));
    }

    @Override
    public void searchPracticeFollowUps(@NonNull Consumer consumer,
            @NonNull PracticeFollowUpSearchRequest practiceFollowUpSearchRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));
        // The variable name starts with a capital letter but is an ordinary local holding the
        // consumer's "practiceFollowUps" link.
        final String PracticeFollowUpUrl = ((ConsumerImpl) consumer).getLink("practiceFollowUps").getUrl();

        final String authToken = getUserAuth(PracticeFollowUpUrl);

        final ConsumerAPI practiceFollowUpApi = clientFactory.createApi(PracticeFollowUpUrl, ConsumerAPI.class);
        practiceFollowUpApi.searchPracticeFollowUps(authToken, getEndpoint(PracticeFollowUpUrl),
                (PracticeFollowUpSearchRequestImpl) practiceFollowUpSearchRequest)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * The type may be null and is passed through unchanged. Templates are found through the SDK's
     * "trackerTemplateSearch" base link, not through a consumer.
     */
    @Override
    public void searchTrackerTemplates(@Nullable String type, @NonNull ResultCallback<List<TrackerTemplate>, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));
        final String trackerSearchUrl = getSdk().getBaseLink("trackerTemplateSearch").getUrl();
        final String authToken = getUserAuth(trackerSearchUrl);

        final ConsumerAPI api = clientFactory.createApi(trackerSearchUrl, ConsumerAPI.class);
        api.searchTrackerTemplates(authToken, getEndpoint(trackerSearchUrl), type)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * The date range is handled the same way as in deleteTrackers: both ends are formatted in the
     * device's default zone, and that zone's ID is sent.
     */
    @Override
    public void searchTrackers(@NonNull Consumer consumer, @NonNull TrackerTemplate trackerTemplate,
            @NonNull Date startDate, @NonNull Date endDate, @NonNull ResultCallback<List<Object>, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));

        final String trackerUrl = ((ConsumerImpl) consumer).getLink("trackers").getUrl();
        final String authToken = getUserAuth(trackerUrl);

        final ConsumerAPI api = clientFactory.createApi(trackerUrl, ConsumerAPI.class);
        TimeZone tz = TimeZone.getDefault();
        api.searchTrackers(authToken, getEndpoint(trackerUrl), trackerTemplate.getUUID(),
                Preconditions.formatDate(startDate, tz), Preconditions.formatDate(endDate, tz), tz.getID())
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * Only initialization is checked. The search uses the consumer's "visitReportList" link and a
     * VisitReportSearchRequestImpl.
     */
    @Override
    public void searchVisitReports(@NonNull Consumer consumer,
            @NonNull VisitReportSearchRequest visitReportSearchRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback) {
        // Check Preconditions
        Preconditions.check(new Preconditions.ConditionValidation("sdk initialization", getSdk().isInitialized()));
        final String visitReportSearch = ((ConsumerImpl) consumer).getLink("visitReportList").getUrl();
        final String authToken = getUserAuth(visitReportSearch);

        final ConsumerAPI api = clientFactory.createApi(visitReportSearch, ConsumerAPI.class);
        api.searchVisitReports(authToken, getEndpoint(visitReportSearch),
                (VisitReportSearchRequestImpl) visitReportSearchRequest)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * The state is sent by its code. On success, the in-memory consumer's legal residence is
     * updated before the callback runs, so the caller already sees the new value.
     */
    @Override
    public void setCurrentLocation(@NonNull final Consumer consumer, @NonNull final State state,
            @NonNull final ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "setCurrentLocation started");

        final String legalResidenceUrl = ((AbsSDKEntity) consumer).getLink("legalResidence").getUrl();
        final String authToken = getUserAuth(legalResidenceUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "legalResidence"));

        final ConsumerAPI api = clientFactory.createApi(legalResidenceUrl, ConsumerAPI.class);
        api.setCurrentLocationState(authToken, getEndpoint(legalResidenceUrl), state.getCode())
                .enqueue(new RestCallback<Void, SDKErrorImpl>(resultCallback) {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // A failed response leaves the local consumer unchanged. The state must be
                        // a StateImpl for the cast to succeed.
                        if (response.isSuccessful()) {
                            ((ConsumerImpl) consumer).setLegalResidence((StateImpl) state);
                        }
                        super.onResponse(call, response);
                    }
                });
    }

    @Override
    public void updateAllergies(@NonNull Consumer consumer, @NonNull List<Allergy> allergies,
            @NonNull ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "updateAllergies started");

        final String allergiesUrl = ((AbsSDKEntity) consumer).getLink("allergies").getUrl();
        final String authToken = getUserAuth(allergiesUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "allergies"));

        final ConsumerAPI api = clientFactory.createApi(allergiesUrl, ConsumerAPI.class);
        // Only current allergies are sent, as decimal term ids. With an allergy of term 12 that is
        // current and one of term 40 that is not, the list sent is ["12"]. An empty list sends an
        // empty id list.
        List<String> ids = new ArrayList<>();
        for (Allergy allergy : allergies) {
            if (allergy.isCurrent()) {
                ids.add(Long.toString(((ConsumerHealthItemImpl) allergy).getTermId()));
            }
        }

        api.updateAllergies(authToken, getEndpoint(allergiesUrl), ids)
                .enqueue(new RestCallback<>(resultCallback));
    }

    @Override
    public void updateConditions(@NonNull Consumer consumer, @NonNull List<Condition> conditions,
            @NonNull ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "updateConditions started");

        final String conditionsUrl = ((AbsSDKEntity) consumer).getLink("conditions").getUrl();
        final String authToken = getUserAuth(conditionsUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "conditions"));

        final ConsumerAPI api = clientFactory.createApi(conditionsUrl, ConsumerAPI.class);
        // Conditions follow the allergy rule: only current ones are sent, by term id. Conditions
        // that are not current are left out of the list.
        List<String> ids = new ArrayList<>();
        for (Condition condition : conditions) {
            if (condition.isCurrent()) {
                ids.add(Long.toString(((ConsumerHealthItemImpl) condition).getTermId()));
            }
        }

        api.updateConditions(authToken, getEndpoint(conditionsUrl), ids)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * The consumer's href is the update URL. Preconditions require a token, a consumer that is not
     * a dependent, and no forbidden changes to "HP" fields, including address, email and phone.
     * Field validation then runs with the update rules.
     */
    @Override
    public void updateConsumer(@NonNull final ConsumerUpdate consumerUpdate,
            @NonNull final ValidationCallback<Consumer, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "updateConsumer starting");
        ConsumerUpdateImpl updateImpl = (ConsumerUpdateImpl) consumerUpdate;
        final String memberUpdateUrl = updateImpl.getConsumer().getHref();
        final String authToken = getUserAuth(memberUpdateUrl);

        // check preconditions
        Preconditions.check(new Preconditions.AuthToken(authToken),
                new NotDependentCheck(updateImpl.getConsumer()),
                new HpAddressUnchangedCheck(consumerUpdate));

        // Validate the consumerUpdate as appropriate
        Map<String, String> errors = new HashMap<>();
        validateConsumerUpdate(consumerUpdate, errors);

        if (!errors.isEmpty()) {
            Logger.error(LOG_TAG, "updateConsumer validation failed with " + errors.size() + " messages");
            resultCallback.onValidationFailure(errors);
            return;
        }

        final ConsumerAPI api = clientFactory.createApi(memberUpdateUrl, ConsumerAPI.class);
        // PasswordErrorCallback handles error responses for the update, as it does for
        // registration and completeRegistration.
        api.updateConsumer(authToken, getEndpoint(memberUpdateUrl), updateImpl).enqueue(
                new PasswordErrorCallback<>(resultCallback));
    }

    /**
     * Preconditions require the consumer to be a dependent and block changes to non-editable "HP"
     * name, gender and date-of-birth fields. Address fields are not checked, unlike in
     * updateConsumer.
     */
    @Override
    public void updateDependent(@NonNull final DependentUpdate dependentUpdate,
            @NonNull final ValidationCallback<Consumer, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "updateDependent starting");
        DependentUpdateImpl dependentUpdateImpl = (DependentUpdateImpl) dependentUpdate;
        final ConsumerImpl dependent = dependentUpdateImpl.getConsumer();
        final String dependentUpdateUrl = dependent.getHref();
        final String authToken = getUserAuth(dependentUpdateUrl);

        // check preconditions
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new IsDependentCheck(dependent),
                new HpFieldsUnchangedCheck(dependentUpdate));

        // Validate the dependentUpdate as appropriate
        Map<String, String> errors = new HashMap<>();
        validateDependentUpdate(dependentUpdate, errors);

        if (!errors.isEmpty()) {
            Logger.error(LOG_TAG, "updateDependent validation failed with " + errors.size() + " messages");
            resultCallback.onValidationFailure(errors);
            return;
        }

        final ConsumerAPI api = clientFactory.createApi(dependentUpdateUrl, ConsumerAPI.class);
        api.updateDependent(authToken, getEndpoint(dependentUpdateUrl), dependentUpdateImpl).enqueue(
                new RestCallback<DependentWrapper, SDKErrorImpl>(resultCallback) {
                    @Override
                    public void onResponse(Call<DependentWrapper> call,
                            Response<DependentWrapper> response) {
                        // On a successful response with a body, the returned dependent's parent id
                        // is set from the local dependent's getEntityId() before the default
                        // handling passes it on.
                        if (response.isSuccessful() && response.body() != null) {
                            DependentWrapper wrapper = response.body();
                            wrapper.getDependent().setParentId(dependent.getEntityId());
                        }
                        super.onResponse(call, response);
                    }
                });
    }

    /**
     * Every medication in the list is sent by encrypted id, with no isCurrent filter, unlike
     * allergies and conditions.
     */
    @Override
    public void updateMedications(@NonNull Consumer consumer,
            @NonNull List<Medication> medications, @NonNull ResultCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "updateMedications started");

        final String medicationsUrl = ((AbsSDKEntity) consumer).getLink("medications").getUrl();
        final String authToken = getUserAuth(medicationsUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "medications"));

        final ConsumerAPI api = clientFactory.createApi(medicationsUrl, ConsumerAPI.class);
        List<String> ids = new ArrayList<>();
        for (Medication medication : medications) {
            ids.add((((AbsIdEntity) medication).getId().getEncryptedId()));
        }

        api.updateMedications(authToken, getEndpoint(medicationsUrl), ids).enqueue(
                new RestCallback<>(resultCallback));
    }

    @Override
    public void updateVitals(@NonNull Consumer consumer, @NonNull Vitals vitals, @Nullable VisitContext visitContext,
            @NonNull ValidationCallback<Void, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "updateVitals started");

        final String vitalsUrl = ((AbsSDKEntity) consumer).getLink("vitals").getUrl();
        final String authToken = getUserAuth(vitalsUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "vitals"));

        // validateVitals runs before any request is built. Out-of-range or incomplete values end
        // the call through onValidationFailure.
        Map<String, String> errors = new HashMap<>();
        validateVitals(vitals, errors);
        if (!errors.isEmpty()) {
            resultCallback.onValidationFailure(errors);
            return;
        }

        final ConsumerAPI api = clientFactory.createApi(vitalsUrl, ConsumerAPI.class);
        // The visit context's creation time is sent the same way as in getVitals. Every vital
        // value is passed separately, nulls included, in the order the API expects.
        final String createdTime = (visitContext != null)
                ? Long.toString(((VisitContextImpl) visitContext).getCreatedTime())
                : null;
        api.updateVitals(authToken, getEndpoint(vitalsUrl), createdTime, vitals.getSystolic(),
                vitals.getDiastolic(), vitals.getTemperature(), vitals.getWeight(), vitals.getWeightMajor(),
                vitals.getWeightMinor(), vitals.getHeightMajor(), vitals.getHeightMinor(), vitals.getPulse())
                .enqueue(new RestCallback<>(resultCallback));
    }

    @Override
    public void validateConsumerEnrollment(@NonNull ConsumerEnrollment enrollment,
            @NonNull Map<String, String> errorMap) {
        // The disclaimer must be accepted, an email must be present and well formed, and a current
        // location state must be set. After that the shared fields are checked with the enrollment
        // rules.
        if (!enrollment.isAcceptedDisclaimer()) {
            errorMap.put("acceptedDisclaimer", "FIELD_INVALID_SELECTION");
        }

        if (TextUtils.isEmpty(enrollment.getEmail())) {
            errorMap.put("email", "FIELD_REQUIRED");
        }
        else if (!TextUtils.isEmpty(enrollment.getEmail())
                && !Preconditions.isValidEmail(enrollment.getEmail())) {
            errorMap.put("email", "FIELD_INVALID_FORMAT");
        }

        if (enrollment.getCurrentLocationState() == null) {
            errorMap.put("currentLocation", "FIELD_REQUIRED");
        }

        // validate the various fields for this enrollment
        validateConsumerUpdateFields(true, enrollment, errorMap);
        checkParams("validateConsumerEnrollment", errorMap);
    }

    @Override
    public void validateConsumerUpdate(@NonNull ConsumerUpdate consumerUpdate,
            @NonNull Map<String, String> errorMap) {
        // The false flag means no address is required, and date of birth and gender are checked
        // only when supplied. checkParams is still called inside validateConsumerUpdateFields.
        validateConsumerUpdateFields(false, consumerUpdate, errorMap);
    }

    @Override
    public void validateDependentEnrollment(@NonNull DependentEnrollment enrollment,
            @NonNull Map<String, String> errorMap) {
        // A dependent enrollment checks only the base fields under the new-consumer rules, with no
        // email, address or locale.
        validateBaseConsumerUpdate(true, enrollment, errorMap);
        checkParams("validateDependentEnrollment", errorMap);
    }

    @Override
    public void validateDependentUpdate(@NonNull DependentUpdate dependentUpdate,
            @NonNull Map<String, String> errorMap) {
        // Dependent updates check only the base fields, and no checkParams call follows here.
        validateBaseConsumerUpdate(false, dependentUpdate, errorMap);
    }

    @Override
    public void validateVitals(@NonNull Vitals vitals, @NonNull Map<String, String> errorMap) {
        // All limits come from the SDK configuration except the single weight value, which has
        // fixed bounds of 0 and 1500. Each range rejects only values strictly below the minimum or
        // above the maximum, so the bounds themselves pass.
        MeasurementCalculator measurementCalculator = new MeasurementCalculator();
        SystemConfigurationImpl configurationImpl = (SystemConfigurationImpl)getSdk().getConfiguration();

        if (vitals.getDiastolic() != null &&
                (vitals.getDiastolic() < configurationImpl.getMinDiastolicMeasurement()
                        || vitals.getDiastolic() > configurationImpl.getMaxDiastolicMeasurement())) {
            errorMap.put("vitals.diastolic", "FIELD_OUT_OF_RANGE");
        }
        if (vitals.getSystolic() != null &&
                (vitals.getSystolic() < configurationImpl.getMinSystolicMeasurement()
                        || vitals.getSystolic() > configurationImpl.getMaxSystolicMeasurement())) {
            errorMap.put("vitals.systolic", "FIELD_OUT_OF_RANGE");
        }
        if (vitals.getSystolic() != null && vitals.getDiastolic() != null) {
            // This entry replaces any out-of-range entry for diastolic. For example, systolic 120
            // with diastolic 130 gives FIELD_INVALID_VALUE even if 130 is also above the
            // configured maximum.
            if (vitals.getDiastolic() > vitals.getSystolic()) {
                Logger.warn(LOG_TAG, "vitals: diastolic cannot be higher than systolic");
                errorMap.put("vitals.diastolic", "FIELD_INVALID_VALUE");
            }
        }
        if (vitals.getTemperature() != null &&
                (vitals.getTemperature() < configurationImpl.getMinTemperatureMeasurement()
                        || vitals.getTemperature() > configurationImpl.getMaxTemperatureMeasurement())) {
            errorMap.put("vitals.temperature", "FIELD_OUT_OF_RANGE");
        }
        // Blood pressure is a pair. A single value marks the missing one as FIELD_PART_OF_SET, and
        // giving neither passes.
        if (vitals.getDiastolic() == null && vitals.getSystolic() != null) {
            errorMap.put("vitals.diastolic", "FIELD_PART_OF_SET");
        }
        if (vitals.getSystolic() == null && vitals.getDiastolic() != null) {
            errorMap.put("vitals.systolic", "FIELD_PART_OF_SET");
        }

        // let's check the weight measurement
        if (vitals.getWeight() != null && (vitals.getWeight() < 0.0d || vitals.getWeight() > 1500.00d)) {
            errorMap.put("vitals.weight", "FIELD_OUT_OF_RANGE");
        }
        // The weight block runs only when a major or minor part is set. The minor part is
        // range-checked after truncation by intValue(), and the total from MeasurementCalculator
        // is checked as well.
        if (vitals.getWeightMajor() != null || vitals.getWeightMinor() != null) {
            // empty weight is valid
            if (vitals.getWeightMinor() != null
                    && (vitals.getWeightMinor().intValue() < configurationImpl.getMinWeightMinorMeasurement()
                    || vitals.getWeightMinor().intValue() > configurationImpl.getMaxWeightMinorMeasurement())) {
                errorMap.put("vitals.weightMinor", "FIELD_OUT_OF_RANGE_WEIGHT_MINOR");
            }

            double weightTotal = measurementCalculator.getTotalWeight(vitals.getWeightMajor(), vitals.getWeightMinor());
            // The total must be strictly greater than the configured floor. If the floor is 0, a
            // total of exactly 0 fails and any positive total up to the maximum passes. The error
            // is reported on weightMajor.
            if (weightTotal <= configurationImpl.getWeightMeasurementTotalMustBeGreaterThan()
                    || weightTotal > configurationImpl.getMaxTotalWeightMeasurement()) {
                errorMap.put("vitals.weightMajor", "FIELD_OUT_OF_RANGE_WEIGHT_MAJOR");
            }
        }
        // Height follows the weight rules: it is skipped when both parts are null, the minor part
        // is truncated and range-checked, and the total must be above the floor and no more than
        // the maximum.
        if (vitals.getHeightMajor() != null || vitals.getHeightMinor() != null) {
            // empty height is valid
            if (vitals.getHeightMinor() != null
                    && (vitals.getHeightMinor().intValue() < configurationImpl.getMinHeightMinorMeasurement()
                    || vitals.getHeightMinor().intValue() > configurationImpl.getMaxHeightMinorMeasurement())) {
                errorMap.put("vitals.heightMinor", "FIELD_OUT_OF_RANGE_HEIGHT_MINOR");
            }

            double heightTotal = measurementCalculator.getTotalHeight(vitals.getHeightMajor(), vitals.getHeightMinor());
            if (heightTotal <= configurationImpl.getHeightMeasurementTotalMustBeGreaterThan()
                    || heightTotal > configurationImpl.getMaxTotalHeightMeasurement()) {
                errorMap.put("vitals.heightMajor", "FIELD_OUT_OF_RANGE_HEIGHT_MAJOR");
            }
        }
        if (vitals.getPulse() != null &&
                (vitals.getPulse() < configurationImpl.getMinPulseMeasurement()
                        || vitals.getPulse() > configurationImpl.getMaxPulseMeasurement())) {
            errorMap.put("vitals.pulse", "FIELD_OUT_OF_RANGE");
        }
        // checkParams gets the finished map after every vital has been checked.
        checkParams("validateVitals", errorMap);
    }

    /**
     * isNewConsumer decides whether date of birth and gender are required; names are always
     * required. Preconditions.hasText decides what counts as a missing name.
     */
    private void validateBaseConsumerUpdate(boolean isNewConsumer, @NonNull BaseConsumerUpdate baseConsumerUpdate,
            @NonNull Map<String, String> errorMap) {
        if (!Preconditions.hasText(baseConsumerUpdate.getFirstName())) {
            errorMap.put("firstName", "FIELD_REQUIRED");
        }
        if (!Preconditions.hasText(baseConsumerUpdate.getLastName())) {
            errorMap.put("lastName", "FIELD_REQUIRED");
        }
        // The date-of-birth checks stop at the first failure: missing when required, then invalid
        // format, then a date after the current time. For example, a valid date one day in the
        // future gives FIELD_INVALID_VALUE.
        if (isNewConsumer && baseConsumerUpdate.getDob() == null) {
            errorMap.put("dob", "FIELD_REQUIRED");
        } else if (baseConsumerUpdate.getDob() != null && !baseConsumerUpdate.getDob().isValid()) {
            errorMap.put("dob", "FIELD_INVALID_FORMAT");
        } else if((baseConsumerUpdate.getDob() != null && baseConsumerUpdate.getDob().isValid()) &&
                baseConsumerUpdate.getDob().toDate().after(Calendar.getInstance().getTime())) {
            errorMap.put("dob", "FIELD_INVALID_VALUE");
        }
        // With gender support enabled, a new consumer needs both the gender value, reported under
        // "biologicalSex", and a gender identity key, reported under "gender". Without it, only
        // the gender value is required, under "gender".
        if (getSdk().getConfiguration().isGenderSupportEnabled()){
            if (isNewConsumer && baseConsumerUpdate.getGender() == null) {
                errorMap.put("biologicalSex", "FIELD_REQUIRED");
            }
            if (isNewConsumer && baseConsumerUpdate.getGenderIdentityKey() == null) {
                errorMap.put("gender", "FIELD_REQUIRED");
            }
        }
        else{
            if (isNewConsumer && baseConsumerUpdate.getGender() == null) {
                errorMap.put("gender", "FIELD_REQUIRED");
            }
        }
    }

    @Override
    public void searchPastProviders(@NonNull Consumer consumer, @NonNull PastProvidersSearchRequest searchRequest,
            @NonNull ResultCallback<List<Provider>, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "searchPastProviders started");

        // The request may be null despite its annotation. Each filter then becomes null and is
        // handed to the API as null.
        Integer max = (searchRequest != null) ? searchRequest.getMaxResults() : null;
        Practice withPractice = (searchRequest != null) ? searchRequest.getPractice() : null;
        PracticeSearchType type = (searchRequest != null) ? searchRequest.getType() : null;
        // The practice must be a PracticeImpl or null. When present, it is sent by encrypted id,
        // and the search type by its type string.
        final AbsIdEntity practiceEntity = (PracticeImpl) withPractice;

        final String searchResultsUrl = ((AbsSDKEntity) consumer).getLink("pastProviders").getUrl();
        final String authToken = getUserAuth(searchResultsUrl);
        // MaxResultsCheck rejects a negative maximum. Null and 0 both pass.
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "pastProviders"),
                new MaxResultsCheck(max));

        final ConsumerAPI api = clientFactory.createApi(searchResultsUrl, ConsumerAPI.class);
        api.getPastProviders(authToken, getEndpoint(searchResultsUrl), max,
                (practiceEntity != null) ? practiceEntity.getId().getEncryptedId() : null,
                (type != null) ? type.getType() : null)
                .enqueue(new RestCallback<>(resultCallback));
    }

    /**
     * This overload finds the report through the consumer's "visitReportDataDeepLink" link plus
     * the caller's deep-link id, not through a VisitReport entity.
     */
    @Override
    public void getVisitReportDetail(@NonNull Consumer consumer, @NonNull String visitReportDeepLinkId,
                                     @NonNull ResultCallback<VisitReportDetail, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getVisitReportDetail by ID started");

        final String visitReportDetailUrl = ((AbsSDKEntity) consumer).getLink("visitReportDataDeepLink").getUrl();
        final String authToken = getUserAuth(visitReportDetailUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "visitReportDataDeepLink"));

        final ConsumerAPI api = clientFactory.createApi(visitReportDetailUrl, ConsumerAPI.class);
        api.getVisitReportDetail(authToken, getEndpoint(visitReportDetailUrl), visitReportDeepLinkId)
                .enqueue(new RestCallback<>(resultCallback));
    }

    @Override
    public void getVisitReportAttachment(@NonNull Consumer consumer, @NonNull String visitReportDeepLinkId,
                                         @NonNull ResultCallback<Object, SDKError> resultCallback) {
        Logger.debug(LOG_TAG, "getVisitReportAttachment by ID started");

        final String visitReportAttachmentUrl = ((AbsSDKEntity) consumer).getLink("visitReportPdfDeepLink").getUrl();
        final String authToken = getUserAuth(visitReportAttachmentUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "visitReportPdfDeepLink"));

        final ConsumerAPI api = clientFactory.createApi(visitReportAttachmentUrl, ConsumerAPI.class);
        final AWSDKImpl sdk = getSdk();
        // In this overload the file name is only the localized prefix, with no date suffix,
        // because no report object is available here.
        String resultFileName = sdk.getApplicationContext().getString(StringResourceIds.awsdk_visit_report_filename_prefix);
        api.getVisitReportAttachment(authToken, getEndpoint(visitReportAttachmentUrl), visitReportDeepLinkId)
                .enqueue(new FileDownloadCallback(resultCallback, resultFileName));
    }

    /**
     * A null maximum means no limit and passes. Zero and positive values pass, and -1 fails with
     * the message below.
     */
    static class MaxResultsCheck extends Preconditions.ValueRule<Integer> {

        MaxResultsCheck(Integer max) {
            super(max);
        }

        @Override
        public boolean isValid() {
            return value == null || value >= 0;
        }

        @Override
        public String getMessage() {
            return "limit must be greater than or equal to zero";
        }
    }

    /**
     * Extends the name, gender and date-of-birth check with email, phone and address for consumer
     * updates. It runs only after the base check passes, so a base failure keeps the base list for
     * the message.
     */
    static class HpAddressUnchangedCheck extends HpFieldsUnchangedCheck {

        HpAddressUnchangedCheck(ConsumerUpdate update) {
            super(update);
        }

        @Override
        public boolean isValid() {
            //first validate the base fields
            if (!super.isValid()) {
                return false;
            }

            // The list is rebuilt here, so after a base pass the message names only the email,
            // phone and address fields that changed.
            changedFields = new ArrayList<>();
            Consumer consumer = ((ConsumerUpdateImpl) update).getConsumer();

            if ("HP".equals(consumer.getConsumerType())) {
                recordIfChanged(changedFields, "email", consumer.getEmail(),
                        ((ConsumerUpdate) update).getEmail());
                recordIfChanged(changedFields, "phone", consumer.getPhone(),
                        ((ConsumerUpdate) update).getPhone());

                // Address fields are compared only when the update carries an address. Each part
                // is recorded separately, and the state is compared by its code.
                if (((ConsumerUpdate) update).getAddress() != null) {
                    addAddressChanges(changedFields, consumer.getAddress(), ((ConsumerUpdate) update).getAddress());
                }

                return changedFields.isEmpty();
            }

            return true;
        }

        private void addAddressChanges(ArrayList<String> changedFields, Address existing, Address incoming) {
            recordIfChanged(changedFields, "address1", existing.getAddress1(), incoming.getAddress1());
            recordIfChanged(changedFields, "address2", existing.getAddress2(), incoming.getAddress2());
            recordIfChanged(changedFields, "city", existing.getCity(), incoming.getCity());
            recordIfChanged(changedFields, "state", existing.getState().getCode(),
                    incoming.getState().getCode());
            recordIfChanged(changedFields, "zipCode", existing.getZipCode(), incoming.getZipCode());
        }
    }

    /**
     * Records fields that differ between the stored consumer and the update but are not editable.
     * Only consumers of type "HP" are restricted, and the collected names feed getMessage.
     */
    static class HpFieldsUnchangedCheck extends Preconditions.ValueRule<BaseConsumerUpdate> {
        ArrayList<String> changedFields = new ArrayList<>();
        final BaseConsumerUpdate update;

        HpFieldsUnchangedCheck(BaseConsumerUpdate update) {
            super(update);
            this.update = update;
        }

        /**
         * A field is recorded only when its value differs and update.isEditable says it may not be
         * changed. An editable field may change freely.
         */
        void recordIfChanged(ArrayList<String> changedFields, String fieldName,
                String existing, String incoming) {
            boolean valuesDiffer = valuesDiffer(existing, incoming);
            boolean editable = update.isEditable(fieldName);

            if (valuesDiffer && !editable) {
                changedFields.add(fieldName);
            }
        }

        /**
         * Two empty values never differ, and a null on either side means no change. For example,
         * "Ann" to "Anne" differs, "Ann" to null does not, and "" to "Ann" does, because both are
         * non-null.
         */
        boolean valuesDiffer(String existing, String incoming) {
            boolean bothEmpty = TextUtils.isEmpty(existing) && TextUtils.isEmpty(incoming);
            return !bothEmpty
                    && (incoming != null && existing != null && !incoming.equals(existing));
        }

        @Override
        public boolean isValid() {
            // The list is reset on each call, so repeated calls do not pile up names, and
            // getMessage describes the latest run.
            changedFields = new ArrayList<>();
            Consumer consumer = ((BaseConsumerUpdateImpl) update).getConsumer();
            if ("HP".equals(consumer.getConsumerType())) {
                recordIfChanged(changedFields, "firstName", consumer.getFirstName(), update.getFirstName());
                recordIfChanged(changedFields, "middleInitial", consumer.getMiddleInitial(), update.getMiddleInitial());
                recordIfChanged(changedFields, "middleName", consumer.getMiddleName(), update.getMiddleName());
                recordIfChanged(changedFields, "lastName", consumer.getLastName(), update.getLastName());

                // Gender counts as changed only when the update supplies one that differs from the
                // stored value. Gender identity counts as changed when the consumer has none or a
                // different key. Both checks record under "gender".
                if ((update.getGender() != null) && !consumer.getGender().equals(update.getGender())
                        && !update.isEditable("gender")) {
                    changedFields.add("gender");
                }
                if ((((BaseConsumerUpdateImpl) update).getGenderIdentityKey() != null) && (consumer.getGenderIdentity() == null || !((BaseConsumerUpdateImpl) update).getGenderIdentityKey().equals(consumer.getGenderIdentity().getGenderKey()))
                        && !update.isEditable("gender")) {
                    changedFields.add("gender");
                }
                // Date of birth is compared with equals against the stored value, and a null date
                // in the update means no change.
                if ((update.getDob() != null) && !update.getDob().equals(consumer.getDob())
                        && !update.isEditable("dob")) {
                    changedFields.add("dob");
                }
                return changedFields.isEmpty();
            }
            return true;
        }

        @Override
        public String getMessage() {
            // Names are joined with ", " and a closing period. For example, ["firstName", "dob"]
            // gives the prefix followed by "firstName, dob.", and an empty list gives just the
            // prefix and ".".
            StringBuilder sb = new StringBuilder("The following fields cannot be changed for consumers of type HP: ");
            int numFields = changedFields.size();
            for (int i = 0; i < numFields; i++) {
                sb.append(changedFields.get(i));
                if (i != (numFields - 1)) {
                    //no trailing comma
                    sb.append(", ");
                }
            }
            sb.append(".");
            return sb.toString();
        }
    }

    /**
     * The rule's result is computed once, in the constructor. It passes when the authentication
     * has a non-null outstanding disclaimer.
     */
    static class OutstandingDisclaimerCheck extends Preconditions.BooleanRule {
        OutstandingDisclaimerCheck(Authentication objectToTest) {
            super(objectToTest.getOutstandingDisclaimer() != null);
        }

        @Override
        public String getMessage() {
            return "authentication does not have outstanding disclaimer";
        }
    }

    /**
     * The rule passes while the authentication still needs enrollment to be completed, so
     * completeRegistration is refused once enrollment is complete. The message describes that
     * failure case.
     */
    static class FullyEnrolledCheck extends Preconditions.BooleanRule {
        FullyEnrolledCheck(Authentication objectToTest) {
            super(objectToTest.getNeedsToCompleteEnrollment());
        }

        @Override
        public String getMessage() {
            return "Consumer is already fully enrolled";
        }
    }

    /**
     * The rule passes only when no enrollment step remains. getConsumer and getLegalNotice use it
     * to stop partially enrolled consumers.
     */
    static class PartialEnrollmentCheck extends Preconditions.BooleanRule {
        PartialEnrollmentCheck(Authentication objectToTest) {
            super(!objectToTest.getNeedsToCompleteEnrollment());
        }

        @Override
        public String getMessage() {
            return "Cannot fetch a partially enrolled consumer";
        }
    }

    /**
     * The rule passes only for dependents, and updateDependent uses it.
     */
    static class IsDependentCheck extends Preconditions.BooleanRule {
        IsDependentCheck(Consumer objectToTest) {
            super(objectToTest.isDependent());
        }

        @Override
        public String getMessage() {
            return "Cannot perform this action for a consumer which is not a dependent";
        }
    }

    /**
     * This is the inverse of IsDependentCheck, and updateConsumer uses it to keep dependents on
     * the dependent path.
     */
    static class NotDependentCheck extends Preconditions.BooleanRule {
        NotDependentCheck(Consumer objectToTest) {
            super(!objectToTest.isDependent());
        }

        @Override
        public String getMessage() {
            return "Cannot perform this action for a dependent";
        }
    }

    /**
     * The rule passes for any consumer type other than "HP", including a null type.
     */
    static class DtcConsumerCheck extends Preconditions.BooleanRule {
        DtcConsumerCheck(Consumer objectToTest) {
            super(!"HP".equals(objectToTest.getConsumerType()));
        }

        @Override
        public String getMessage() {
            return "consumer must be of type DTC to perform this operation";
        }
    }
}
