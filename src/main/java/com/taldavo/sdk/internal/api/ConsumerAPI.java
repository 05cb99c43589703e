/*
 * Declares Retrofit calls only, grouped by the section comments. Three request styles appear.
 * @FormUrlEncoded calls send @Field pairs and drop null values, @Body calls send one request
 * object through the Retrofit converter, and @Multipart calls send parts. Every method returns a
 * Call that runs only when executed or enqueued. The exception is checkEligibilityStatus, whose
 * RxJava Observable needs an RxJava call adapter registered on the Retrofit instance. Call<Void>
 * answers are judged by status code alone, since the body is discarded.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.billing.CreatePaymentRequestImpl;
import com.taldavo.sdk.internal.entity.billing.PaymentMethodImpl;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessRequest;
import com.taldavo.sdk.internal.entity.consumer.AppointmentUpdateRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentAccessRequestAnswerImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.DeviceIntegrationImpl;
import com.taldavo.sdk.internal.entity.consumer.DeviceIntegrationRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.DocumentRecordImpl;
import com.taldavo.sdk.internal.entity.consumer.HealthSummaryImpl;
import com.taldavo.sdk.internal.entity.consumer.NotificationsImpl;
import com.taldavo.sdk.internal.entity.consumer.RecoverEmailResponseImpl;
import com.taldavo.sdk.internal.entity.consumer.search.DocumentRecordSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.DocumentRecordSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.LabOrderSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.LabOrderSearchResultResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.OnlineVisitFollowUpSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PostVisitFollowUpSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PostVisitFollowUpSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PracticeFollowUpSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PracticeFollowUpSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchResultResultImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerTemplateImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackersRequestImpl;
import com.taldavo.sdk.internal.entity.enrollment.CompleteEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.ConsumerEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.DependentEnrollmentImpl;
import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl;
import com.taldavo.sdk.internal.entity.health.TermImpl;
import com.taldavo.sdk.internal.entity.pharmacy.PharmacyImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDetailImpl;
import com.taldavo.sdk.internal.entity.visit.VisitReportDetailImpl;
import com.taldavo.sdk.internal.entity.visit.VitalsImpl;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DataWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentListWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentWrapper;
import com.taldavo.sdk.internal.entity.wrapper.EligibilityCheckWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SubscriptionWrapper;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * REST calls on a consumer and what hangs off it: enrollment, account, dependents, health record,
 * documents, reports, follow-ups, trackers, appointments, insurance, payment and pharmacies.
 * Every call goes to the link it is given ({@code endpoint}) with that link's authorization.
 */
public interface ConsumerAPI {

    // enrollment and account

    @POST
    Call<Void> registerConsumer(@Header("Authorization") String auth, @Url String endpoint,
            @Body ConsumerEnrollmentImpl enrollment);

    /**
     * Returns an AuthenticationWrapper where registerConsumer returns nothing, so this is the
     * enrollment step that answers with authentication data.
     */
    @POST
    Call<AuthenticationWrapper> completeRegistration(@Header("Authorization") String auth, @Url String endpoint,
            @Body CompleteEnrollmentImpl completeEnrollment);

    /** Answers 2xx when a consumer has this e-mail address and 404 when none has. */
    @GET
    Call<Void> checkExists(@Header("Authorization") String auth, @Url String endpoint, @Query("email") String email);

    /**
     * Identifies the account by the lastName and dob form fields; the dob text is sent exactly as
     * the caller formats it.
     */
    @FormUrlEncoded
    @POST
    Call<DataWrapper<RecoverEmailResponseImpl>> recoverEmail(@Header("Authorization") String auth, @Url String endpoint,
            @Field("lastName") String lastName, @Field("dob") String dob);

    /**
     * Takes email, lastName and dob together; Retrofit drops any that are null, so a partial form
     * still goes out.
     */
    @FormUrlEncoded
    @POST
    Call<Void> resetPassword(@Header("Authorization") String auth, @Url String endpoint,
            @Field("email") String email, @Field("lastName") String lastName, @Field("dob") String dob);

    /**
     * A plain GET; the link alone selects which consumer's details come back.
     */
    @GET
    Call<DataWrapper<ConsumerImpl>> getConsumerDetails(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The PUT answers with a consumer in a DataWrapper, so the caller gets that object back from
     * the same request.
     */
    @PUT
    Call<DataWrapper<ConsumerImpl>> updateConsumer(@Header("Authorization") String auth, @Url String endpoint,
            @Body ConsumerUpdateImpl update);

    /**
     * accepted is a primitive, so it is always sent, and false goes out as accepted=false.
     */
    @FormUrlEncoded
    @PUT
    Call<Void> acceptOutstandingDisclaimer(@Header("Authorization") String auth, @Url String endpoint,
            @Field("accepted") boolean accepted);

    /**
     * stateCode is the only field, so a null code leaves the form body empty.
     */
    @FormUrlEncoded
    @PUT
    Call<Void> setCurrentLocationState(@Header("Authorization") String auth, @Url String endpoint,
            @Field("stateCode") String stateCode);

    /**
     * A form POST of a single serviceKey field, answered only by status code.
     */
    @FormUrlEncoded
    @POST
    Call<Void> addServiceKey(@Header("Authorization") String auth, @Url String endpoint,
            @Field("serviceKey") String serviceKey);

    /**
     * A GET with no parameters; the notifications arrive in one DataWrapper.
     */
    @GET
    Call<DataWrapper<NotificationsImpl>> getNotifications(@Header("Authorization") String auth, @Url String endpoint);

    // dependents

    @POST
    Call<DependentWrapper> enrollDependent(@Header("Authorization") String auth, @Url String endpoint,
            @Body DependentEnrollmentImpl enrollment);

    /**
     * Reads all dependents at once; there is no paging parameter.
     */
    @GET
    Call<DependentListWrapper> getDependents(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Answers with a DependentWrapper, the same type that enrollDependent returns.
     */
    @PUT
    Call<DependentWrapper> updateDependent(@Header("Authorization") String auth, @Url String endpoint,
            @Body DependentUpdateImpl update);

    /**
     * The answer is a list of ConsumerImpl rather than a single one, even though only one
     * consumerId is sent.
     */
    @FormUrlEncoded
    @POST
    Call<DataWrapper<List<ConsumerImpl>>> requestDependentAccess(@Header("Authorization") String auth, @Url String endpoint,
            @Field("consumerId") String consumerId, @Field("hubName") String hubName);

    /**
     * The answer arrives as one DependentAccessRequestAnswerImpl rather than as a list.
     */
    @GET
    Call<DataWrapper<DependentAccessRequestAnswerImpl>> getDependentAccessRequests(@Header("Authorization") String auth,
            @Url String endpoint);

    /**
     * A list field is sent as one pair per element: ids d1 and d2 become
     * dependentIds=d1&dependentIds=d2, and an empty list sends no dependentIds field at all.
     */
    @FormUrlEncoded
    @POST
    Call<Void> acceptDependentAccessRequest(@Header("Authorization") String auth, @Url String endpoint,
            @Field("dependentIds") List<String> dependentIds);

    @POST
    Call<Void> declineDependentAccessRequest(@Header("Authorization") String auth, @Url String endpoint);

    // health record

    @GET
    Call<DataWrapper<List<ConsumerHealthItemImpl>>> getAllergies(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Sends the term ids as repeated ids fields, for example ids=t1&ids=t2; an empty list sends no
     * ids field.
     */
    @FormUrlEncoded
    @PUT
    Call<Void> updateAllergies(@Header("Authorization") String auth, @Url String endpoint,
            @Field("ids") List<String> termIds);

    /**
     * Uses the same answer type as getAllergies, ConsumerHealthItemImpl, so both lists share one
     * shape.
     */
    @GET
    Call<DataWrapper<List<ConsumerHealthItemImpl>>> getConditions(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Uses the same field name and list encoding as updateAllergies; only the link differs.
     */
    @FormUrlEncoded
    @PUT
    Call<Void> updateConditions(@Header("Authorization") String auth, @Url String endpoint,
            @Field("ids") List<String> termIds);

    /**
     * Medications come back as TermImpl, not as the ConsumerHealthItemImpl used for allergies and
     * conditions.
     */
    @GET
    Call<DataWrapper<List<TermImpl>>> getMedications(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Sends medicationIds under the field name ids, the same key that the allergy and condition
     * updates use.
     */
    @FormUrlEncoded
    @PUT
    Call<Void> updateMedications(@Header("Authorization") String auth, @Url String endpoint,
            @Field("ids") List<String> medicationIds);

    /**
     * createdTime picks the reading through the query; a null value sends no createdTime
     * parameter.
     */
    @GET
    Call<DataWrapper<VitalsImpl>> getVitals(@Header("Authorization") String auth, @Url String endpoint,
            @Query("createdTime") String createdTime);

    /**
     * Every vital is a boxed type, so null ones are left out: systolic 120 and diastolic 80 with
     * the rest null send only createdTime, systolic=120 and diastolic=80.
     */
    @FormUrlEncoded
    @PUT
    Call<Void> updateVitals(@Header("Authorization") String auth, @Url String endpoint,
            @Field("createdTime") String createdTime, @Field("systolic") Integer systolic,
            @Field("diastolic") Integer diastolic, @Field("temperature") Double temperature,
            @Field("weight") Double weight, @Field("weightMajor") Integer weightMajor,
            @Field("weightMinor") Integer weightMinor, @Field("heightMajor") Integer heightMajor,
            @Field("heightMinor") Integer heightMinor, @Field("pulse") Integer pulse);

    /**
     * One GET for the whole summary object, with no parameters.
     */
    @GET
    Call<DataWrapper<HealthSummaryImpl>> getHealthSummary(@Header("Authorization") String auth, @Url String endpoint);

    // health documents

    @Multipart
    @POST
    Call<DataWrapper<DocumentRecordImpl>> addDocumentRecord(@Header("Authorization") String auth, @Url String endpoint,
            @Part("name") RequestBody name, @Part("file") RequestBody file,
            @Part("visitId") RequestBody visitId, @Part("comment") RequestBody comment);

    /**
     * Searches by POST, so the criteria travel as a request body rather than as query parameters.
     */
    @POST
    Call<DataWrapper<DocumentRecordSearchResultImpl>> searchDocumentRecords(@Header("Authorization") String auth,
            @Url String endpoint, @Body DocumentRecordSearchRequestImpl request);

    /**
     * A DELETE with no query; the link alone names the record that is removed.
     */
    @DELETE
    Call<Void> removeDocumentRecord(@Header("Authorization") String auth, @Url String endpoint);

    // visit reports and lab orders

    @POST
    Call<DataWrapper<VisitReportSearchResultResultImpl>> searchVisitReports(@Header("Authorization") String auth,
            @Url String endpoint, @Body VisitReportSearchRequestImpl request);

    /**
     * This overload relies on the link alone; the next one adds visitReportId as a query
     * parameter.
     */
    @GET
    Call<DataWrapper<VisitReportDetailImpl>> getVisitReportDetail(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * A null visitReportId drops the query, which makes the request the same as the one-argument
     * overload.
     */
    @GET
    Call<DataWrapper<VisitReportDetailImpl>> getVisitReportDetail(@Header("Authorization") String auth, @Url String endpoint,
            @Query("visitReportId") String visitReportId);

    @Streaming
    @GET
    Call<ResponseBody> getVisitReportAttachment(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The same download, with visitReportId added as a query parameter.
     */
    @Streaming
    @GET
    Call<ResponseBody> getVisitReportAttachment(@Header("Authorization") String auth, @Url String endpoint,
            @Query("visitReportId") String visitReportId);

    /**
     * Posts its criteria as a body, like the visit report search.
     */
    @POST
    Call<DataWrapper<LabOrderSearchResultResultImpl>> searchConsumerLabOrders(@Header("Authorization") String auth,
            @Url String endpoint, @Body LabOrderSearchRequestImpl request);

    /**
     * resolved is a primitive, so resolved=false is sent rather than left out.
     */
    @FormUrlEncoded
    @PUT
    Call<Void> markLabOrderResolved(@Header("Authorization") String auth, @Url String endpoint,
            @Field("resolved") boolean resolved);

    /**
     * Streamed like the visit report attachments, so the caller owns the body and must close it.
     */
    @Streaming
    @GET
    Call<ResponseBody> getLabOrderResultsAttachment(@Header("Authorization") String auth, @Url String endpoint);

    // follow-ups and past providers

    @GET
    Call<DataWrapper<OnlineVisitFollowUpSearchResultImpl>> searchOnlineVisitFollowUps(@Header("Authorization") String auth,
            @Url String endpoint);

    @PUT
    Call<Void> dismissOnlineVisitFollowUps(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Post-visit and practice follow-ups are both searched by POST with a body, while online
     * follow-ups use a GET.
     */
    @POST
    Call<DataWrapper<PostVisitFollowUpSearchResultImpl>> searchPostVisitFollowUps(@Header("Authorization") String auth,
            @Url String endpoint, @Body PostVisitFollowUpSearchRequestImpl request);

    @POST
    Call<DataWrapper<PracticeFollowUpSearchResultImpl>> searchPracticeFollowUps(@Header("Authorization") String auth,
            @Url String endpoint, @Body PracticeFollowUpSearchRequestImpl request);

    /**
     * Dismisses one item by link alone; the PUT body is empty.
     */
    @PUT
    Call<Void> dismissPracticeFollowUpItem(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * maxResults is boxed, so null drops the limit from the query instead of sending a number.
     */
    @GET
    Call<DataWrapper<List<ProviderImpl>>> getPastProviders(@Header("Authorization") String auth, @Url String endpoint,
            @Query("maxResults") Integer maxResults, @Query("practiceId") String practiceId,
            @Query("practiceSearchType") String practiceSearchType);

    // trackers and devices

    @GET
    Call<DataWrapper<List<TrackerTemplateImpl>>> searchTrackerTemplates(@Header("Authorization") String auth,
            @Url String endpoint, @Query("type") String type);

    /**
     * Sends all the trackers in one request object and answers with status only.
     */
    @POST
    Call<Void> addTrackers(@Header("Authorization") String auth, @Url String endpoint,
            @Body TrackersRequestImpl request);

    /**
     * Uses the same four query parameters as deleteTrackers, so the same filter values can drive
     * both calls.
     */
    @GET
    Call<DataWrapper<List<TrackerImpl>>> searchTrackers(@Header("Authorization") String auth, @Url String endpoint,
            @Query("templateUuid") String templateUuid, @Query("startDate") String startDate,
            @Query("endDate") String endDate, @Query("timeZone") String timeZone);

    /**
     * A DELETE that selects by query rather than by body; null values drop their parameters.
     */
    @DELETE
    Call<Void> deleteTrackers(@Header("Authorization") String auth, @Url String endpoint,
            @Query("templateUuid") String templateUuid, @Query("startDate") String startDate,
            @Query("endDate") String endDate, @Query("timeZone") String timeZone);

    /**
     * Answers with one DeviceIntegrationImpl inside a DataWrapper.
     */
    @POST
    Call<DataWrapper<DeviceIntegrationImpl>> addDeviceIntegration(@Header("Authorization") String auth, @Url String endpoint,
            @Body DeviceIntegrationRequestImpl request);

    // appointments

    @GET
    Call<AppointmentsWrapper> getAppointments(@Header("Authorization") String auth, @Url String endpoint,
            @Query("date") String date);

    /**
     * The three lookups differ only in the key that names the appointment: appointmentId here,
     * then sourceId and appointmentReference below. includeCancelled is a primitive, so it is
     * always sent.
     */
    @GET
    Call<AppointmentWrapper> findAppointment(@Header("Authorization") String auth, @Url String endpoint,
            @Query("appointmentId") String appointmentId, @Query("includeCancelled") boolean includeCancelled);

    /**
     * A null sourceId drops the parameter, leaving only includeCancelled in the query.
     */
    @GET
    Call<AppointmentWrapper> findAppointmentBySourceId(@Header("Authorization") String auth, @Url String endpoint,
            @Query("sourceId") String sourceId, @Query("includeCancelled") boolean includeCancelled);

    @GET
    Call<AppointmentWrapper> getAppointment(@Header("Authorization") String auth, @Url String endpoint,
            @Query("appointmentReference") String appointmentReference,
            @Query("includeCancelled") boolean includeCancelled);

    /**
     * Ten form fields; null strings are dropped, while consumerInitiated is a primitive and is
     * always sent as true or false.
     */
    @FormUrlEncoded
    @POST
    Call<Void> scheduleAppointment(@Header("Authorization") String auth, @Url String endpoint,
            @Field("providerId") String providerId, @Field("memberId") String memberId,
            @Field("practiceId") String practiceId, @Field("appointmentDate") String appointmentDate,
            @Field("ccPhysician") String ccPhysician, @Field("proxyMemberId") String proxyMemberId,
            @Field("reminderOne") String reminderOne, @Field("reminderTwo") String reminderTwo,
            @Field("consumerInitiated") boolean consumerInitiated, @Field("visitId") String visitId);

    /**
     * Unlike scheduleAppointment, answers with the appointment, wrapped in an AppointmentWrapper.
     */
    @PUT
    Call<AppointmentWrapper> updateAppointment(@Header("Authorization") String auth, @Url String endpoint,
            @Body AppointmentUpdateRequestImpl request);

    /**
     * A form POST with one reason field; a null reason sends an empty form.
     */
    @FormUrlEncoded
    @POST
    Call<Void> cancelAppointment(@Header("Authorization") String auth, @Url String endpoint,
            @Field("reason") String reason);

    /**
     * This GET and the PUT below share one readiness answer type, so both results can be handled
     * the same way.
     */
    @GET
    Call<DataWrapper<AppointmentReadinessImpl>> getAppointmentReadiness(@Header("Authorization") String auth,
            @Url String endpoint);

    @PUT
    Call<DataWrapper<AppointmentReadinessImpl>> updateAppointmentReadiness(@Header("Authorization") String auth,
            @Url String endpoint, @Body AppointmentReadinessRequest request);

    // insurance

    @GET
    Call<SubscriptionWrapper> getInsuranceSubscription(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Fifteen string fields, each dropped when null, so the request carries only what the caller
     * set. ignoreEligibilityChecks is a String, not a boolean: the caller chooses its text, and
     * null leaves it out.
     */
    @FormUrlEncoded
    @PUT
    Call<SubscriptionWrapper> updateInsuranceSubscription(@Header("Authorization") String auth,
            @Url String endpoint, @Field("memberId") String memberId, @Field("healthPlanId") String healthPlanId,
            @Field("subscriberId") String subscriberId, @Field("subscriberSuffix") String subscriberSuffix,
            @Field("primarySubscriberFirstName") String primarySubscriberFirstName,
            @Field("primarySubscriberLastName") String primarySubscriberLastName,
            @Field("primarySubscriberDob") String primarySubscriberDob,
            @Field("relationshipCode") String relationshipCode,
            @Field("eligibilityRequestId") String eligibilityRequestId,
            @Field("ignoreEligibilityChecks") String ignoreEligibilityChecks,
            @Field("memberFirstName") String memberFirstName, @Field("memberLastName") String memberLastName,
            @Field("memberMiddleInitial") String memberMiddleInitial, @Field("memberGender") String memberGender,
            @Field("memberDob") String memberDob);

    /** Polled: one status request per subscription, retried by the caller. */
    @GET
    Observable<EligibilityCheckWrapper> checkEligibilityStatus(@Header("Authorization") String auth,
            @Url String endpoint);

    // payment and pharmacies

    @GET
    Call<DataWrapper<PaymentMethodImpl>> getPaymentMethod(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The PUT answers with a PaymentMethodImpl, not with the CreatePaymentRequestImpl it sent.
     */
    @PUT
    Call<DataWrapper<PaymentMethodImpl>> updatePaymentMethod(@Header("Authorization") String auth, @Url String endpoint,
            @Body CreatePaymentRequestImpl request);

    /**
     * The list form of getConsumerPharmacy below; both are plain GETs whose result is decided by
     * the link.
     */
    @GET
    Call<DataWrapper<List<PharmacyImpl>>> getConsumerPharmacies(@Header("Authorization") String auth, @Url String endpoint);

    @GET
    Call<DataWrapper<PharmacyImpl>> getConsumerPharmacy(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Sends one pharmacyId; a null value leaves the form empty.
     */
    @FormUrlEncoded
    @PUT
    Call<Void> updateConsumerPharmacy(@Header("Authorization") String auth, @Url String endpoint,
            @Field("pharmacyId") String pharmacyId);

    /**
     * A plain GET whose answer is the same AddressImpl type that the update below returns.
     */
    @GET
    Call<DataWrapper<AddressImpl>> getShippingAddress(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Five address fields; a null address2 is left out of the form rather than sent blank.
     */
    @FormUrlEncoded
    @PUT
    Call<DataWrapper<AddressImpl>> updateShippingAddress(@Header("Authorization") String auth, @Url String endpoint,
            @Field("address1") String address1, @Field("address2") String address2, @Field("city") String city,
            @Field("stateCode") String stateCode, @Field("zipCode") String zipCode);

    // secure message deep link

    @GET
    Call<DataWrapper<MessageDetailImpl>> getMessageDetail(@Header("Authorization") String auth, @Url String endpoint,
            @Query("messageId") String messageId, @Query("mailbox") String mailbox);
}
