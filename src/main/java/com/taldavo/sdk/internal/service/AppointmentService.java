package com.taldavo.sdk.internal.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.consumer.AppointmentReadiness;
import com.taldavo.sdk.entity.consumer.AppointmentUpdateRequest;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ReminderOption;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitReportDetail;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.SDKLaunchParamsImpl;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessRequest;
import com.taldavo.sdk.internal.entity.consumer.AppointmentUpdateRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.visit.AppointmentImpl;
import com.taldavo.sdk.internal.entity.visit.VisitReportDetailImpl;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentsWrapper;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;

import app.res.dimen.TelehealthSdk;
import app.callback.ResultCallback;
import app.callback.ServiceMarker;
import app.callback.ValidationCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Response;

/*
 * Used to interact with the appointment objects available through Telehealth
 */
public class AppointmentService extends BaseRequestHandler implements ServiceMarker {
    private static final String TAG = AppointmentService.class.getName();

    /**
     * Basic constructor
     *
     * @param sdk the current instance of the SDK
     */
    public AppointmentService(TelehealthSdk sdk) {
        super(sdk);
    }

    /**
     * Attempts to cancel a pending appointment
     *
     * @param consumer The person to cancel the appointment
     * @param appointment The appointment to cancel
     * @param callback The callback to trigger when complete.
     */
    public void cancelAppointment(@NonNull final Consumer consumer, @NonNull final Appointment appointment, @NonNull final ResultCallback<Void, SDKError> callback) {
        Logger.log(TAG, "cancelAppointment started");

        // The appointment must be an SDK entity that carries a "cancelAppt" link.
        final AbsSDKEntity appt = (AbsSDKEntity) appointment;

        final String cancelUrl = appt.getLink("cancelAppt").getUrl();
        // The token is looked up for the cancel URL. Both it and the link are checked before any
        // network call is made.
        final String authToken = getUserAuth(cancelUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck(appt, "cancelAppt")
        );
        clientFactory.createApi(cancelUrl, ConsumerAPI.class)
                .cancelAppointment(authToken, getEndpoint(cancelUrl), null)
                .enqueue(new RestCallback<>(callback));
    }
    /**
     * Finds an appointment by its id
     *
     * @param consumer The consumer involved with the appointment
     * @param appointmentId The appointment Id
     * @param callback The callback to trigger when complete.
     */
    public void findAppointment(@NonNull final Consumer consumer, @NonNull final String appointmentId, @NonNull
    final ResultCallback<Appointment, SDKError> callback) {
        Logger.log(TAG, "findAppointment started");

        // The deep link is taken from the consumer; the appointment id is passed separately to the
        // API call.
        final AbsSDKEntity appt = (AbsSDKEntity) consumer;

        final String appointmentUrl = appt.getLink("appointmentDeepLink").getUrl();
        final String authToken = getUserAuth(appointmentUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck(appt, "appointmentDeepLink")
        );
        clientFactory.createApi(appointmentUrl, ConsumerAPI.class)
                .findAppointment(authToken, getEndpoint(appointmentUrl), appointmentId, false)
                .enqueue(new RestCallback<AppointmentWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(retrofit2.Call<AppointmentWrapper> call, Response<AppointmentWrapper> response) {
                        // The consumer proxy is synced before the response is passed to
                        // RestCallback, so the caller's callback receives an appointment that is
                        // already synced.
                        handleAppointmentResponse(response);
                        super.onResponse(call, response);
                    }
                });
    }

    /**
     * This works like findAppointment, using the same "appointmentDeepLink" link, but looks the
     * appointment up by source id instead.
     */
    public void findAppointmentBySourceId(@NonNull final  Consumer consumer, @NonNull final String appointmentId,@NonNull
    final ResultCallback<Appointment, SDKError> callback){
        Logger.log(TAG, "findAppointmentBySourceId started");

        final AbsSDKEntity appt = (AbsSDKEntity) consumer;

        final String appointmentUrl = appt.getLink("appointmentDeepLink").getUrl();
        final String authToken = getUserAuth(appointmentUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck(appt, "appointmentDeepLink")
        );
        clientFactory.createApi(appointmentUrl, ConsumerAPI.class)
                .findAppointmentBySourceId(authToken, getEndpoint(appointmentUrl), appointmentId, false)
                .enqueue(new RestCallback<AppointmentWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(retrofit2.Call<AppointmentWrapper> call, Response<AppointmentWrapper> response) {
                        // This is synced before handing on, for the same reason as in
                        // findAppointment.
                        handleAppointmentResponse(response);
                        super.onResponse(call, response);
                    }
                });
    }

    /**
     * Gets an appointment based on the deeplink parameters
     *
     * @param consumer The consumer involved with the appointment
     * @param params The SDK parameters that were delivered as part of the deeplink
     * @param callback The callback to trigger when complete.
     */
    public void getAppointment(@NonNull final Consumer consumer, @NonNull final SDKLaunchParams params, @NonNull
    final ResultCallback<Appointment, SDKError> callback) {
        Logger.log(TAG, "getAppointment started");
        // This URL comes from the SDK's base links, not from the consumer. The params must be an
        // SDKLaunchParamsImpl, because its appointment reference is read after the checks.
        final String appointmentUrl = getSdk().getBaseLink("telehealthAppointment").getUrl();

        final String authToken = getUserAuth(appointmentUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LaunchParamsCheck(params, false)
        );
        clientFactory.createApi(appointmentUrl, ConsumerAPI.class).getAppointment(authToken, getEndpoint(appointmentUrl), ((SDKLaunchParamsImpl) params).getAppointmentReference(), false)
                .enqueue(new RestCallback<AppointmentWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(retrofit2.Call<AppointmentWrapper> call, Response<AppointmentWrapper> response) {
                        // The consumer proxy is synced before the caller's callback sees the
                        // appointment.
                        handleAppointmentResponse(response);
                        super.onResponse(call, response);
                    }
                });
    }

    /**
     * <p>Retrieves readiness questions and an {@link com.taldavo.sdk.entity.consumer.AppointmentReadiness} object for a
     * {@link com.taldavo.sdk.entity.consumer.Consumer} from the API.</p>
     *
     * @param consumer The consumer to retrieve the appointment readiness for
     * @param callback The callback to trigger when complete.
     */
    public void getAppointmentReadiness(@NonNull final Consumer consumer, @NonNull final ResultCallback<AppointmentReadiness, SDKError> callback) {
        Logger.log(TAG, "Retrieving Appointment Readiness");

        final AbsSDKEntity consumerImpl = (AbsSDKEntity) consumer;

        final String getUrl = consumerImpl.getLink("appointmentReadiness").getUrl();
        final String authToken = getUserAuth(getUrl);

        // Besides the token and the link, the request is rejected when appointment readiness is
        // turned off in the SDK configuration.
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck(consumerImpl, "appointmentReadiness"),
                new Preconditions.ReadinessCheck(getSdk().getConfiguration().isAppointmentReadinessEnabled())
        );
        clientFactory.createApi(getUrl, ConsumerAPI.class).getAppointmentReadiness(authToken, getEndpoint(getUrl)).enqueue(new RestCallback<>(callback));

    }

    /**
     * <p>
     * Retrieves a list of Appointments associated with a particular {@link com.taldavo.sdk.entity.consumer.Consumer}.
     * </p>
     *
     * @param consumer The {@link com.taldavo.sdk.entity.consumer.Consumer}
     * @param date     Optional: Date sent with the request.
     * @param callback The callback to trigger when complete.
     */
    public void getAppointments(@NonNull final Consumer consumer, @Nullable SDKLocalDate date, @NonNull final ResultCallback<List<Appointment>, SDKError> callback) {
        Logger.log(TAG, "getAppointments started");

        final AbsSDKEntity consumerImpl = (AbsSDKEntity) consumer;

        final String apptUrl = consumerImpl.getLink("appointments").getUrl();
        final String authToken = getUserAuth(apptUrl);

        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck(consumerImpl, "appointments")
        );

        clientFactory.createApi(apptUrl, ConsumerAPI.class)
                .getAppointments(authToken, getEndpoint(apptUrl), date != null ? date.toString() : null)
                .enqueue(new RestCallback<AppointmentsWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(retrofit2.Call<AppointmentsWrapper> call, Response<AppointmentsWrapper> response) {
                        // Every appointment in the list is synced before the caller's callback
                        // runs.
                        handleAppointmentsResponse(response);
                        super.onResponse(call, response);
                    }
                });
    }

    /**
     * Creates a new {@link com.taldavo.sdk.entity.consumer.AppointmentReadiness} object for use in {@link #updateAppointmentReadiness(Consumer, AppointmentReadiness, ResultCallback)}
     *
     * @return The {@link com.taldavo.sdk.entity.consumer.AppointmentReadiness} object for use in {@link #updateAppointmentReadiness(Consumer, AppointmentReadiness, ResultCallback)}
     */
    @NonNull
    public AppointmentReadiness newAppointmentReadiness() {
        // A new object is returned on each call. updateAppointmentReadiness casts its argument to
        // AppointmentReadinessImpl, so it needs an object of that type, such as the one this
        // method returns.
        return new AppointmentReadinessImpl();
    }

    /**
     * <p>Creates a new {@link AppointmentUpdateRequest} object for use in {@link #updateAppointment(Consumer, AppointmentUpdateRequest, ResultCallback)}.</p>
     *
     * @return The {@link AppointmentUpdateRequest} object for use in {@link #updateAppointment}.
     */
    @NonNull
    public AppointmentUpdateRequest newAppointmentUpdateRequest() {
        // updateAppointment casts its argument to AppointmentUpdateRequestImpl, so it needs an
        // object of that type, such as the one created here.
        return new AppointmentUpdateRequestImpl();
    }

    /**
     * Schedule a new appointment
     *
     * @param consumer                 the {@link Consumer} for whom to schedule the appointment
     * @param providerInfo             the {@link ProviderInfo} for the provider who will conduct the appointment
     * @param appointmentDate          the date to conduct the appointment
     * @param ccPhysician              the physician to CC to the appointment
     * @param reminderOne              the first reminder option of when to deliver the pre-appointment reminder notifications
     * @param reminderTwo              the second reminder option of when to deliver the pre-appointment reminder notifications
     * @param visitReportDetail        The visit report detail whose visit is referenced by the appointment
     * @param validationCallback       the callback to trigger when complete
     */
    public void scheduleAppointment(
            @NonNull final Consumer consumer,
            @NonNull final ProviderInfo providerInfo,
            @NonNull final Date appointmentDate,
            @Nullable final String ccPhysician,
            @Nullable final ReminderOption reminderOne,
            @Nullable final ReminderOption reminderTwo,
            @Nullable final VisitReportDetail visitReportDetail,
            @NonNull final ValidationCallback<Void, SDKError> validationCallback) {
        Logger.log(TAG, "scheduleAppointment reconnect started");

        // With no visit report detail, the visit id is null. Otherwise it is the encrypted id of
        // the report's visit entity.
        final String visitId = visitReportDetail != null ? ((VisitReportDetailImpl) visitReportDetail).getVisitEntityId().getEncryptedId() : null;

        sendScheduleRequest((AbsSDKEntity) consumer, providerInfo, appointmentDate, ccPhysician, reminderOne, reminderTwo, validationCallback, visitId);
    }

    /**
     * This overload takes the Visit itself and uses that visit's own encrypted identifier as the
     * visit id.
     */
    public void scheduleAppointment(
            @NonNull final Consumer consumer,
            @NonNull final ProviderInfo providerInfo,
            @NonNull final Date appointmentDate,
            @Nullable final String ccPhysician,
            @Nullable final ReminderOption reminderOne,
            @Nullable final ReminderOption reminderTwo,
            @Nullable final Visit visit,
            @NonNull final ValidationCallback<Void, SDKError> validationCallback) {
        Logger.log(TAG, "scheduleAppointment started");

        final String visitId = visit != null ? ((AbsIdEntity) visit).getIdentifier().getEncryptedId() : null;

        // Both overloads end up here, so validation and the request are the same for each.
        sendScheduleRequest((AbsSDKEntity) consumer, providerInfo, appointmentDate, ccPhysician, reminderOne, reminderTwo, validationCallback, visitId);
    }

    /**
     * This method is shared by both scheduleAppointment overloads. The consumer must be a
     * ConsumerImpl carrying a "scheduleAppointment" link.
     */
    private void sendScheduleRequest(@NonNull AbsSDKEntity consumer, @NonNull ProviderInfo providerInfo, @NonNull Date appointmentDate, @Nullable String ccPhysician, @Nullable ReminderOption reminderOne, @Nullable ReminderOption reminderTwo, @NonNull ValidationCallback<Void, SDKError> validationCallback, String visitId) {
        final String scheduleUrl = consumer.getLink("scheduleAppointment").getUrl();
        final String authToken = getUserAuth(scheduleUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck(consumer, "scheduleAppointment")
        );
        // Each call starts with an empty error map, so an empty map means the request is valid.
        final Map<String, String> errors = new HashMap<>();
        final Date now = new Date();
        // The appointment must be strictly in the future. A date equal to the current millisecond
        // is rejected too.
        if (appointmentDate.getTime() <= now.getTime()) errors.put("appointmentDate", "FIELD_OUT_OF_RANGE");
        if (!errors.isEmpty()) {
            // On failure the errors go both to checkParams and to the validation callback, and no
            // request is sent.
            checkParams("scheduleAppointment", errors);
            validationCallback.onValidationFailure(errors);
        } else {
            clientFactory.createApi(scheduleUrl, ConsumerAPI.class).scheduleAppointment(
                    authToken,
                    getEndpoint(scheduleUrl),
                    ((AbsIdEntity) providerInfo).getIdentifier().getEncryptedId(),
                    ((ConsumerImpl) consumer).isDependent() ? ((ConsumerImpl) consumer).getEntityId().getEncryptedId() : ((ConsumerImpl) consumer).getIdentifier().getEncryptedId(),
                    ((AbsIdEntity) providerInfo.getPracticeInfo()).getIdentifier().getEncryptedId(), Preconditions.formatDate(appointmentDate, TimeZone.getDefault()),
                    ccPhysician,
                    ((ConsumerImpl) consumer).isDependent() ? ((ConsumerImpl) consumer).getIdentifier().getEncryptedId() : null, reminderOne != null ? reminderOne.getValue() : null,
                    reminderTwo != null ? reminderTwo.getValue() : null,
                    true,
                    visitId)
                    .enqueue(new RestCallback<>(validationCallback));
        }
    }

    /**
     * <p>Sends an update for an appointment. Pass the {@link AppointmentUpdateRequest} object returned by the
     * {@link #newAppointmentUpdateRequest()} method.
     *
     * @param appointment The {@link AppointmentUpdateRequest} object to send.
     * @param consumer    The {@link Consumer} involved with the update.
     * @param callback    The {@link ResultCallback} to report the result to upon completion.
     */
    public void updateAppointment(@NonNull final Consumer consumer, @NonNull final AppointmentUpdateRequest appointment, @NonNull final ResultCallback<Appointment, SDKError>
            callback) {
        Logger.log(TAG, "updateAppointment started");


        // The href comes from the appointment inside the request, which must be an
        // AppointmentImpl. HrefCheck runs ahead of the token check.
        final String appointmentHref = ((AppointmentImpl) appointment.getAppointment()).getHref();
        final String authToken = getUserAuth(appointmentHref);
        Preconditions.check(
                new Preconditions.HrefCheck(appointmentHref),
                new Preconditions.AuthToken(authToken)

        );

        // The whole update request object is sent as the body of the call.
        final AppointmentUpdateRequestImpl appt = (AppointmentUpdateRequestImpl) appointment;
        clientFactory.createApi(appointmentHref, ConsumerAPI.class)
                .updateAppointment(authToken, getEndpoint(appointmentHref), appt)
                .enqueue(new RestCallback<AppointmentWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(retrofit2.Call<AppointmentWrapper> call, Response<AppointmentWrapper> response) {
                        // The returned appointment is synced before the caller's callback receives
                        // it.
                        handleAppointmentResponse(response);
                        super.onResponse(call, response);
                    }
                });
    }

    /**
     * <p>Sends a request to the server to update an existing {@link AppointmentReadiness} for a particular {@link Consumer}.</p>
     *
     * @param consumer  The {@link Consumer} to update readiness answers for.
     * @param readiness The new/updated readiness to send to the API.
     * @param callback  The callback to trigger when complete.
     */
    public void updateAppointmentReadiness(@NonNull final Consumer consumer, @NonNull final AppointmentReadiness readiness, @NonNull final ResultCallback<AppointmentReadiness, SDKError> callback) {
        Logger.log(TAG, "Updating Appointment Readiness with AppointmentReadiness");

        final AbsSDKEntity consumerImpl = (AbsSDKEntity) consumer;

        final String requestUrl = consumerImpl.getLink("appointmentReadiness").getUrl();
        final String authToken = getUserAuth(requestUrl);
        Preconditions.check(
                new Preconditions.AuthToken(authToken),
                new Preconditions.LinkCheck(consumerImpl, "appointmentReadiness"),
                new Preconditions.ReadinessCheck(getSdk().getConfiguration().isAppointmentReadinessEnabled())
        );
        ConsumerAPI api = clientFactory.createApi(requestUrl, ConsumerAPI.class);
        // The readiness object must be an AppointmentReadinessImpl. It is wrapped in a request
        // object before it is sent.
        AppointmentReadinessRequest request = new AppointmentReadinessRequest((AppointmentReadinessImpl) readiness);
        api.updateAppointmentReadiness(authToken, getEndpoint(requestUrl), request)
                .enqueue(new RestCallback<>(callback));

    }

    private void handleAppointmentsResponse(Response<AppointmentsWrapper> appointmentsWrapperResponse) {
        // The body is read only when isSuccessful() holds; otherwise the response is passed on untouched.
        if (appointmentsWrapperResponse.isSuccessful()) {
            AppointmentsWrapper wrapper = appointmentsWrapperResponse.body();
            // An empty appointment list syncs nothing. Each appointment is updated in place before
            // the caller's callback receives it.
            for (AppointmentImpl appointmentImpl : wrapper.getAppointments()) {
                appointmentImpl.syncConsumerProxy();
            }
        }
    }

    private void handleAppointmentResponse(Response<AppointmentWrapper> appointmentWrapperResponse) {
        if (appointmentWrapperResponse.isSuccessful()) {
            AppointmentWrapper wrapper = appointmentWrapperResponse.body();
            final AppointmentImpl appointment = wrapper.getAppointment();
            // This updates the appointment object in place, so the instance that is delivered is
            // the one already synced.
            appointment.syncConsumerProxy();
        }
    }
}
