/*
 * Declares the consumer-facing operations as one interface; it has no state and no implementation
 * of its own. Most methods are asynchronous and deliver either a typed result or an SDKError
 * through a ResultCallback or a ValidationCallback. The factory methods that start with getNew or
 * new build the request objects. The validate methods check those objects, and a later call
 * submits them. Several results are typed Object, so callers get no compile-time type for them.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.authentication.Authentication;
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
import com.taldavo.sdk.entity.practice.PracticeFollowUpItem;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.LabOrder;
import com.taldavo.sdk.entity.visit.PostVisitFollowUpItem;
import com.taldavo.sdk.entity.visit.ReceivedDated;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitReport;
import com.taldavo.sdk.entity.visit.VisitReportDetail;
import com.taldavo.sdk.entity.visit.Vitals;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The consumer manager: enrollment, the logged-in consumer and dependents, and the consumer's
 * health record, documents, reports, follow-ups and trackers.
 */
public interface ConsumerServiceContract {

    // enrollment and account

    @NonNull
    ConsumerEnrollment getNewConsumerEnrollment();

    /**
     * Returns nothing, so anything it finds can only reach the caller through the errorMap the
     * caller passes in; takes the object from getNewConsumerEnrollment.
     */
    void validateConsumerEnrollment(@NonNull ConsumerEnrollment enrollment, @NonNull Map<String, String> errorMap);

    /**
     * Uses a ValidationCallback, not a ResultCallback, and succeeds with an Authentication, the
     * type that completeRegistration and getConsumer take next.
     */
    void registerConsumer(@NonNull ConsumerEnrollment consumerEnrollment,
            @NonNull ValidationCallback<Authentication, SDKError> resultCallback);

    void getEnrollmentDisclaimer(@NonNull ResultCallback<String, SDKError> resultCallback);

    List<State> getEnrollmentStates(@NonNull Country country);

    /**
     * Both password strings are required; nothing in this signature shows a check that they match.
     */
    CompleteEnrollment newCompleteEnrollment(@NonNull String password, @NonNull String verifyPassword);

    /**
     * Takes an Authentication, such as the one registerConsumer returns, and hands back another
     * Authentication through the callback.
     */
    void completeRegistration(@NonNull Authentication authentication, @NonNull CompleteEnrollment completeEnrollment,
            @NonNull ResultCallback<Authentication, SDKError> resultCallback);

    void checkConsumerExists(@NonNull String emailId, @NonNull ResultCallback<Boolean, SDKError> resultCallback);

    /**
     * On success the result is typed Object, so the caller must know what it holds.
     */
    void recoverEmail(@NonNull String lastname, @NonNull SDKLocalDate dob,
            @NonNull ValidationCallback<Object, SDKError> validationCallback);

    /**
     * Succeeds with Void, so success carries no data and only SDKError carries detail.
     */
    void resetPassword(@NonNull String emailAddress, @NonNull String lastname, @NonNull SDKLocalDate dob,
            @NonNull ValidationCallback<Void, SDKError> validationCallback);

    /**
     * Turns an Authentication into the Consumer that most of the methods below require.
     */
    void getConsumer(@NonNull Authentication authentication, @NonNull ResultCallback<Consumer, SDKError> resultCallback);

    /**
     * Takes an existing Consumer and hands a Consumer back through the callback.
     */
    void refreshConsumer(@NonNull Consumer oldConsumer, @NonNull ResultCallback<Consumer, SDKError> resultCallback);

    void acceptOutstandingDisclaimer(@NonNull Authentication authentication,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    /**
     * The disclaimer kind is a plain String chosen by the caller; the notice text comes back as a
     * String.
     */
    void getLegalNotice(@NonNull String disclaimerType, @NonNull Authentication authentication,
            @NonNull ResultCallback<String, SDKError> resultCallback);

    /**
     * Starts from an existing Consumer; the result then goes through validateConsumerUpdate and
     * updateConsumer.
     */
    @NonNull
    ConsumerUpdate getNewConsumerUpdate(@NonNull Consumer consumer);

    void validateConsumerUpdate(@NonNull ConsumerUpdate consumerUpdate, @NonNull Map<String, String> errorMap);

    /**
     * On success it returns the updated Consumer through a ValidationCallback.
     */
    void updateConsumer(@NonNull ConsumerUpdate consumerUpdate,
            @NonNull ValidationCallback<Consumer, SDKError> resultCallback);

    /**
     * Takes a State value, which can come from getEnrollmentStates, and succeeds with Void.
     */
    void setCurrentLocation(@NonNull Consumer consumer, @NonNull State state,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    void addServiceKey(@NonNull Consumer authenticatedConsumer, @NonNull String campaignKey,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    /**
     * Returns a ConsumerMarker with no input and no callback, so it is built locally.
     */
    ConsumerMarker newConsumerDetailsOverride();

    void getNotifications(@NonNull Consumer consumer, @NonNull ResultCallback<Object, SDKError> resultCallback);

    // dependents

    @NonNull
    DependentEnrollment getNewDependentEnrollment(@NonNull Consumer consumer);

    /**
     * The same errorMap pattern as validateConsumerEnrollment, applied to a dependent enrollment.
     */
    void validateDependentEnrollment(@NonNull DependentEnrollment enrollment, @NonNull Map<String, String> errorMap);

    /**
     * Succeeds with the new dependent as a Consumer, not an Authentication.
     */
    void enrollDependent(@NonNull DependentEnrollment dependentEnrollment,
            @NonNull ValidationCallback<Consumer, SDKError> resultCallback);

    /**
     * The consumer passed in as hub is the account whose dependents are listed.
     */
    void getDependents(@NonNull Consumer hub, @NonNull ResultCallback<List<Consumer>, SDKError> resultCallback);

    /**
     * Builds the update from the dependent's own Consumer; validateDependentUpdate and
     * updateDependent then take it in that order.
     */
    @NonNull
    DependentUpdate getNewDependentUpdate(@NonNull Consumer consumer);

    void validateDependentUpdate(@NonNull DependentUpdate dependentUpdate, @NonNull Map<String, String> errorMap);

    void updateDependent(@NonNull DependentUpdate dependentUpdate,
            @NonNull ValidationCallback<Consumer, SDKError> resultCallback);

    /**
     * Takes a hub name as a String and returns a list of Consumers through the callback.
     */
    void requestDependentAccess(@NonNull Consumer dtcConsumer, @NonNull String hubName,
            @NonNull ResultCallback<List<Consumer>, SDKError> resultCallback);

    /**
     * Delivers a DependentAccessRequestAnswer, which is what the accept and decline calls below
     * take.
     */
    void getDependentAccessRequests(@NonNull Consumer dtcConsumer,
            @NonNull ResultCallback<DependentAccessRequestAnswer, SDKError> resultCallback);

    /**
     * The caller lists which Consumers receive access; decline takes no such list.
     */
    void acceptDependentAccessRequest(@NonNull DependentAccessRequestAnswer dependentAccessRequest,
            @NonNull List<Consumer> grantedConsumers, @NonNull ResultCallback<Void, SDKError> resultCallback);

    void declineDependentAccessRequest(@NonNull DependentAccessRequestAnswer dependentAccessRequest,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    // health record

    void getAllergies(@NonNull Consumer consumer, @NonNull ResultCallback<List<Allergy>, SDKError> resultCallback);

    /**
     * Each update call takes the full List next to the Consumer and succeeds with Void.
     */
    void updateAllergies(@NonNull Consumer consumer, @NonNull List<Allergy> allergies,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    void getConditions(@NonNull Consumer consumer, @NonNull ResultCallback<List<Condition>, SDKError> resultCallback);

    void updateConditions(@NonNull Consumer consumer, @NonNull List<Condition> conditions,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    void getMedications(@NonNull Consumer consumer, @NonNull ResultCallback<List<Medication>, SDKError> resultCallback);

    void updateMedications(@NonNull Consumer consumer, @NonNull List<Medication> medications,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    /**
     * The search term is a String and results come back as Medication values through a
     * ValidationCallback.
     */
    void searchMedications(@NonNull Consumer consumer, @NonNull String term,
            @NonNull ValidationCallback<List<Medication>, SDKError> resultCallback);

    /**
     * A synchronous factory for a blank Vitals value to fill in before validateVitals and
     * updateVitals.
     */
    @NonNull
    Vitals getNewVitals();

    /**
     * The VisitContext may be null, so vitals can be read with or without a visit.
     */
    void getVitals(@NonNull Consumer consumer, @Nullable VisitContext visitContext,
            @NonNull ResultCallback<Vitals, SDKError> resultCallback);

    void validateVitals(@NonNull Vitals vitals, @NonNull Map<String, String> errorMap);

    /**
     * Here too the VisitContext may be null; success is Void.
     */
    void updateVitals(@NonNull Consumer consumer, @NonNull Vitals vitals, @Nullable VisitContext visitContext,
            @NonNull ValidationCallback<Void, SDKError> resultCallback);

    /**
     * The summary result is typed Object.
     */
    void getHealthSummary(@NonNull Consumer consumer, @NonNull ResultCallback<Object, SDKError> resultCallback);

    // health documents

    void addHealthDocument(@NonNull Consumer consumer, @NonNull UploadAttachment uploadAttachment,
            @NonNull ValidationCallback<DocumentRecord, SDKError> validationCallback) throws IOException;

    /**
     * Returns a builder for the search request that searchDocumentRecords takes.
     */
    DocumentRecordSearchRequest.DocumentRecordSearchBuilder newDocumentRecordSearchRequest();

    void searchDocumentRecords(@NonNull Consumer consumer, @NonNull DocumentRecordSearchRequest documentRecordSearchRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback);

    void getHealthDocumentRecordAttachment(@NonNull Consumer consumer, @NonNull DocumentRecord documentRecord,
            @NonNull ResultCallback<Object, SDKError> resultCallback);

    /**
     * Takes the DocumentRecord to remove along with its Consumer and succeeds with Void.
     */
    void removeHealthDocumentRecord(@NonNull Consumer consumer, @NonNull DocumentRecord documentRecord,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    // visit reports and lab orders

    VisitReportSearchRequest.VisitReportSearchBuilder newVisitReportSearchRequest();

    /**
     * The search results are typed Object.
     */
    void searchVisitReports(@NonNull Consumer consumer, @NonNull VisitReportSearchRequest visitReportSearchRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback);

    void getVisitReportDetail(@NonNull Consumer consumer, @NonNull VisitReport visitReport,
            @NonNull ResultCallback<VisitReportDetail, SDKError> resultCallback);

    /**
     * An overload that finds the report by a deep-link id String instead of a VisitReport.
     */
    void getVisitReportDetail(@NonNull Consumer consumer, @NonNull String visitReportDeepLinkId,
            @NonNull ResultCallback<VisitReportDetail, SDKError> resultCallback);

    void getVisitReportAttachment(@NonNull Consumer consumer, @NonNull VisitReport visitReport,
            @NonNull ResultCallback<Object, SDKError> resultCallback);

    /**
     * The same deep-link String overload, returning the attachment as Object.
     */
    void getVisitReportAttachment(@NonNull Consumer consumer, @NonNull String visitReportDeepLinkId,
            @NonNull ResultCallback<Object, SDKError> resultCallback);

    /**
     * Returns a builder whose built request goes to searchConsumerLabOrders.
     */
    LabOrderSearchRequest.LabOrderSearchBuilder newLabOrderSearchRequest();

    void searchConsumerLabOrders(@NonNull Consumer consumer, @NonNull LabOrderSearchRequest labOrderSearchRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback);

    /**
     * Takes only the LabOrder and no Consumer.
     */
    void markLabOrderResolved(@NonNull LabOrder labOrder, @NonNull ResultCallback<Void, SDKError> resultCallback);

    /**
     * Takes any ReceivedDated value; the attachment comes back as Object through a
     * ValidationCallback.
     */
    void getLabOrderResultsAttachment(@NonNull ReceivedDated labOrderResults,
            @NonNull ValidationCallback<Object, SDKError> resultCallback);

    // follow-ups and past providers

    void searchOnlineVisitFollowUps(@NonNull Consumer consumer, @NonNull ResultCallback<Object, SDKError> resultCallback);

    /**
     * Takes a single OnlineVisitFollowUp, even though the method name is plural.
     */
    void dismissOnlineVisitFollowUps(@NonNull OnlineVisitFollowUp onlineVisitFollowUp,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    void searchPostVisitFollowUps(@NonNull Consumer consumer,
            @NonNull PostVisitFollowUpSearchRequest postVisitFollowUpSearchRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback);

    void getPostVisitFollowUpAttachment(@NonNull PostVisitFollowUpItem postVisitFollowUpItem,
            @NonNull ResultCallback<Object, SDKError> resultCallback);

    @NonNull
    PracticeFollowUpSearchRequest.PracticeFollowUpSearchBuilder newPracticeFollowUpSearchRequest();

    void searchPracticeFollowUps(@NonNull Consumer consumer,
            @NonNull PracticeFollowUpSearchRequest practiceFollowUpSearchRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback);

    /**
     * Dismisses one PracticeFollowUpItem and succeeds with Void.
     */
    void dismissPracticeFollowUps(@NonNull PracticeFollowUpItem practiceFollowUp,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    PastProvidersSearchRequest.PastProvidersSearchBuilder newPastProvidersRequest();

    /**
     * An overload without a request; the second form takes a request built from
     * newPastProvidersRequest.
     */
    void searchPastProviders(@NonNull Consumer consumer, @NonNull ResultCallback<List<Provider>, SDKError> resultCallback);

    void searchPastProviders(@NonNull Consumer consumer, @NonNull PastProvidersSearchRequest searchRequest,
            @NonNull ResultCallback<List<Provider>, SDKError> resultCallback);

    // trackers and devices

    void searchTrackerTemplates(@Nullable String type, @NonNull ResultCallback<List<TrackerTemplate>, SDKError> resultCallback);

    /**
     * This is the innermost of three nested factories: data points go into newTrackerEntry, and
     * entries go into newTrackersRequest.
     */
    TrackerDataPointEntry newTrackerDataPointEntry(@NonNull TrackerComponentTemplate trackerComponentTemplate, double value);

    TrackerEntry newTrackerEntry(@NonNull TrackerTemplate trackerTemplate, @NonNull List<TrackerDataPointEntry> dataPoints);

    /**
     * The offsetDate is passed alongside the entries, and the result is what addTrackers takes.
     */
    TrackersRequest newTrackersRequest(@NonNull Date offsetDate, @NonNull List<TrackerEntry> trackerEntries);

    void addTrackers(@NonNull Consumer consumer, @NonNull TrackersRequest trackerRequest,
            @NonNull ResultCallback<Void, SDKError> resultCallback);

    /**
     * The date range is given by two Dates; each result item is typed Object.
     */
    void searchTrackers(@NonNull Consumer consumer, @NonNull TrackerTemplate trackerTemplate, @NonNull Date startDate,
            @NonNull Date endDate, @NonNull ResultCallback<List<Object>, SDKError> resultCallback);

    /**
     * Uses the same template and date-range arguments as searchTrackers, but deletes instead of
     * listing and succeeds with Void.
     */
    void deleteTrackers(@NonNull Consumer consumer, @NonNull TrackerTemplate trackerTemplate, @NonNull Date startDate,
            @NonNull Date endDate, @NonNull ResultCallback<Void, SDKError> resultCallback);

    /**
     * A null Visit is allowed, so a request can be built outside a visit.
     */
    DeviceIntegrationRequest newDeviceIntegrationRequest(@Nullable Visit visit);

    void addDeviceIntegration(@NonNull Consumer consumer, @NonNull DeviceIntegrationRequest integrationRequest,
            @NonNull ResultCallback<Object, SDKError> resultCallback);

    /**
     * Synchronous; it builds the request from a postal code, an appointment date and a slot id
     * String.
     */
    ExamDataRequest newExamDataRequest(@NonNull String postalCode, @NonNull Date appointmentDate, @NonNull String slotId);
}
