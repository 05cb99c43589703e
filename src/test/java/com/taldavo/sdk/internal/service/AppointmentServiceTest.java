/*
 * Exercises AppointmentService end to end against the server run by SdkTestSupport: listing and
 * finding appointments, scheduling, updating and cancelling them, and tracking readiness. setUp
 * starts and initializes the SDK, then logs in and loads the consumer that most tests act for;
 * tearDown stops everything. call(...) hands the lambda a callback and yields the result it
 * receives. Some tests check outcomes by reading the server's store directly, and the refusal
 * tests check that nothing reaches the store.
 */
package com.taldavo.sdk.internal.service;

import static com.taldavo.sdk.SdkTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.consumer.AppointmentReadiness;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitReportDetail;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl;
import com.taldavo.sdk.internal.entity.consumer.AppointmentUpdateRequestImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/** JOBS.md C1-C3: AppointmentService as an app takes it from the SDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentServiceTest {

    /**
     * One day in milliseconds, used to place scheduled dates in the future.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private SdkTestSupport t;
    private AppointmentService appointments;
    private ConsumerService consumers;
    private Consumer ada;

    @Before
    public void setUp() throws Exception {
        t = SdkTestSupport.start().initialize();
        appointments = (AppointmentService) t.sdk.getConsumerAppointmentManager();
        consumers = (ConsumerService) t.sdk.getConsumerManager();
        ada = call(r -> consumers.getConsumer(t.loginAda(), r));
    }

    @After
    public void tearDown() {
        t.stop();
    }


    /**
     * Reads the encrypted id from an entity that extends AbsIdEntity; the cast fails for any other
     * type.
     */
    private static String id(Object entity) {
        return ((AbsIdEntity) entity).getId().getEncryptedId();
    }

    @Test
    public void c1_listAndFindAppointments() {
        // The consumer starts with one appointment in the server's data.
        final List<Appointment> all = call(r -> appointments.getAppointments(ada, null, r));
        assertEquals(1, all.size());
        assertEquals("appt-1", id(all.get(0)));
        assertEquals("Patel", all.get(0).getAssignedProvider().getLastName());
        assertEquals(1930316400000L, all.get(0).getSchedule().getScheduledStartTime());
        // A date filters the list to that day: one appointment on the existing appointment's day,
        // none on the next. Null means no date filter.
        assertEquals(1, SdkTestSupport.<List<Appointment>>call(r -> appointments.getAppointments(ada, new SDKLocalDate(2031, 3, 3), r)).size());
        assertTrue(SdkTestSupport.<List<Appointment>>call(r -> appointments.getAppointments(ada, new SDKLocalDate(2031, 3, 4), r)).isEmpty());

        assertEquals("src-appt-1", SdkTestSupport.<Appointment>call(r -> appointments.findAppointment(ada, "appt-1", r)).getSourceId());
        assertEquals("appt-1", id(SdkTestSupport.<Appointment>call(r -> appointments.findAppointmentBySourceId(ada, "src-appt-1", r))));
        // getAppointment resolves the launch Uri's appointmentReference to the appointment.
        t.sdk.updateLaunchParams(Uri.parse("https://app.example/launch?appointmentReference=ref-ada-1"));
        assertEquals("appt-1", id(SdkTestSupport.<Appointment>call(r -> appointments.getAppointment(ada, t.sdk.getLaunchParams(), r))));
    }

    @Test
    public void c2_scheduleUpdateAndCancel() {
        final ProviderInfo patel = (ProviderInfo) SdkTestSupport.<Appointment>call(r -> appointments.findAppointment(ada, "appt-1", r)).getAssignedProvider();
        // Two days ahead, so the date passes the future-date check that
        // scheduleNotInTheFutureIsRefusedWithoutARequest fails on purpose.
        final Date when = new Date(System.currentTimeMillis() + 2 * DAY);
        // Picks the second reminder option; the stored record below shows it saved as FIFTEEN_MIN.
        SdkTestSupport.<Void>call(r -> appointments.scheduleAppointment(ada, patel, when, "Dr. Who", t.sdk.getReminderOptions().get(1), null, (Visit) null, r));
        final VisitReportDetail report = call(r -> consumers.getVisitReportDetail(ada, "vr-1", r));
        // Scheduling with a visit report instead of a visit links the new appointment to that
        // report, as the _visitId check below confirms.
        SdkTestSupport.<Void>call(r -> appointments.scheduleAppointment(ada, patel, new Date(when.getTime() + DAY), null, null, null, report, r));
        final List<Appointment> all = call(r -> appointments.getAppointments(ada, null, r));
        // The original appointment plus the two new ones. The assertions expect indexes 1 and 2 to
        // hold the new ones in the order they were scheduled.
        assertEquals(3, all.size());
        final Appointment added = all.get(1);
        assertEquals(when.getTime(), added.getSchedule().getScheduledStartTime());
        // The server store is read directly to see fields that the Appointment entity doesn't
        // expose.
        final JsonObject stored = t.server.store().find("appointments", id(added));
        assertEquals("FIFTEEN_MIN", stored.get("_reminderOne").getAsString());
        assertEquals("vr-1", t.server.store().find("appointments", id(all.get(2))).get("_visitId").getAsString());

        final AppointmentUpdateRequestImpl update = (AppointmentUpdateRequestImpl) appointments.newAppointmentUpdateRequest();
        update.setAppointment(added);
        // A bare ten-digit number is sent, and the returned appointment formats it for display.
        update.setInitiatorOverridePhoneNumber("6175550199");
        assertEquals("(617) 555-0199", SdkTestSupport.<Appointment>call(r -> appointments.updateAppointment(ada, update, r))
                .getFormattedInitiatorOverridePhoneNumber());

        SdkTestSupport.<Void>call(r -> appointments.cancelAppointment(ada, added, r));
        assertEquals(2, SdkTestSupport.<List<Appointment>>call(r -> appointments.getAppointments(ada, null, r)).size());
        final Result<Appointment, SDKError> gone = new Result<>();
        appointments.findAppointment(ada, id(added), gone);
        // After cancelling, the list shrinks to two, and looking up the cancelled id delivers a
        // 404 through the error callback rather than throwing.
        assertEquals(404, gone.error().getHttpResponseCode());
    }

    @Test
    public void c3_appointmentReadiness() {
        // Readiness starts as not ready. Marking camera, microphone and speaker as passed makes it
        // ready and records the date of the passed check.
        assertFalse(SdkTestSupport.<AppointmentReadiness>call(r -> appointments.getAppointmentReadiness(ada, r)).isReadyForAppointment());
        final AppointmentReadinessImpl check = (AppointmentReadinessImpl) appointments.newAppointmentReadiness();
        check.setCameraPassed(true);
        check.setMicrophonePassed(true);
        check.setSpeakerPassed(true);
        final AppointmentReadiness updated = call(r -> appointments.updateAppointmentReadiness(ada, check, r));
        assertTrue(updated.isReadyForAppointment());
        assertNotNull(updated.getDatePassedTechCheck());
        // A fresh read shows the update was stored on the server, not just returned in the
        // response.
        assertTrue(SdkTestSupport.<AppointmentReadiness>call(r -> appointments.getAppointmentReadiness(ada, r)).isCameraPassed());
    }

    @Test
    public void dependentsAppointmentNamesTheParentAsProxy() {
        final Consumer byron = SdkTestSupport.<List<Consumer>>call(r -> consumers.getDependents(ada, r)).get(0);
        final ProviderInfo patel = (ProviderInfo) SdkTestSupport.<Appointment>call(r -> appointments.findAppointment(ada, "appt-1", r)).getAssignedProvider();
        // The appointment is scheduled for the first dependent while the parent's session is in
        // use.
        SdkTestSupport.<Void>call(r -> appointments.scheduleAppointment(byron, patel, new Date(System.currentTimeMillis() + DAY), null, null, null, (Visit) null, r));
        final Appointment a = SdkTestSupport.<List<Appointment>>call(r -> appointments.getAppointments(byron, null, r)).get(0);
        assertEquals("Byron", a.getConsumer().getFirstName());
        // The appointment names the dependent as its consumer and the parent, identified by email,
        // as its proxy.
        assertEquals("ada@example.com", a.getConsumerProxy().getEmail());
    }

    @Test
    public void scheduleNotInTheFutureIsRefusedWithoutARequest() {
        final Result<Void, SDKError> r = new Result<>();
        // new Date() is now rather than a later time, so validation fails with FIELD_OUT_OF_RANGE
        // on appointmentDate and reaches the callback as validation errors.
        appointments.scheduleAppointment(ada, (ProviderInfo) SdkTestSupport.<Appointment>call(x -> appointments.findAppointment(ada, "appt-1", x))
                .getAssignedProvider(), new Date(), null, null, null, (Visit) null, r);
        assertEquals(Collections.singletonMap("appointmentDate", "FIELD_OUT_OF_RANGE"), r.validationErrors());
        // The store still holds only the original appointment, so no scheduling request reached
        // the server.
        assertEquals(1, t.server.store().list("appointments").size());
    }

    @Test
    public void launchParamsAreRequired() {
        // Null launch params throw IllegalArgumentException immediately instead of being reported
        // through the callback.
        assertThrows(IllegalArgumentException.class, () -> appointments.getAppointment(ada, null, new Result<>()));
    }

    @Test
    public void readinessNeedsItEnabled() throws Exception {
        // The setUp SDK is replaced. The server is started, its systemConfiguration is edited, and
        // only then is the SDK initialized, so initialization sees readiness turned off.
        t.stop();
        t = SdkTestSupport.start();
        t.server.store().object("systemConfiguration").addProperty("appointmentReadinessEnabled", false);
        t.initialize();
        appointments = (AppointmentService) t.sdk.getConsumerAppointmentManager();
        final Consumer ada = call(r -> ((ConsumerService) t.sdk.getConsumerManager()).getConsumer(t.loginAda(), r));
        // With readiness disabled, the call throws IllegalStateException instead of calling back.
        assertThrows(IllegalStateException.class, () -> appointments.getAppointmentReadiness(ada, new Result<>()));
    }
}
