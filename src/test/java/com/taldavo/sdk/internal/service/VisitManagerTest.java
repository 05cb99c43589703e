/*
 * Exercises VisitManager end to end through the calls an app makes, against the test server that
 * SdkTestSupport starts, where each poll moves a visit on by one step. Every test begins with the
 * consumer logged in and phone-state permission granted. The helpers then look up seeded
 * providers, practices, provider types and states, make a context buildable, build visits and
 * apply coupons. The small callback classes record asynchronous events, so a test can block with
 * waitFor until a named event or outcome appears. tearDown abandons any running visit or guest
 * conference before stopping, so polling from one test never runs on into the next.
 */
package com.taldavo.sdk.internal.service;

import static com.taldavo.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.MobilePhoneContact;
import com.taldavo.sdk.entity.visit.SpeedPass;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.exception.ReadPhoneStateDisabledException;
import com.taldavo.sdk.exception.VisitAlreadyStartedException;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.consumer.VisitSearchRequestImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl;
import com.taldavo.sdk.internal.entity.visit.ConsumerFeedbackQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.VideoCallbackImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.taldavo.sdk.internal.entity.visit.TriageQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.callback.ErrorCallback;
import app.callback.IntentCallback;
import app.callback.ProviderCallback;
import app.callback.VisitCallback;
import app.callback.VisitFlowCallback;
import stubserver.Render;

/**
 * Visits through the SDK as an app calls them (JOBS.md H1-H11), against the stand-in server,
 * whose polls move a visit on one step each (intervals from the SDK's resources).
 */
@RunWith(RobolectricTestRunner.class)
public class VisitManagerTest {

    /**
     * Holds the started and initialized SDK and its server; helpers reach both the SDK and the
     * server's store through this.
     */
    private SdkTestSupport t;
    /**
     * Cast to the concrete manager types in setUp, so setUp fails at once if the SDK hands out a
     * different implementation.
     */
    private VisitManager visits;
    private PracticeProviderManager practices;
    /**
     * Logged-in consumer on whose behalf every context, visit, search and matchmaking call in
     * these tests is made.
     */
    private Consumer ada;

    @Before
    public void setUp() throws Exception {
        // Initialization must finish before the consumer manager and the login below are used.
        t = SdkTestSupport.start().initialize();
        final Result<Consumer, SDKError> consumer = new Result<>();
        // loginAda supplies the authenticated session; getConsumer fills the Result, and value()
        // reads the consumer from it.
        t.sdk.getConsumerManager().getConsumer(t.loginAda(), consumer);
        ada = consumer.value();
        // With this permission granted, startVisit can proceed;
        // startRefusedWhilePollingOrWithoutPhoneState denies it to get
        // ReadPhoneStateDisabledException instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        visits = (VisitManager) t.sdk.getVisitManager();
        practices = (PracticeProviderManager) t.sdk.getPracticeProvidersManager();
    }

    @After
    public void tearDown() {
        // Several tests start a waiting room or a guest conference and never end it, so both are
        // abandoned before the server stops, which keeps polls from reaching a stopped server.
        visits.abandonCurrentVisit();
        visits.abandonGuestConference();
        t.stop();
    }

    @Test
    public void h1_visitContextForProviderFirstAvailableAndAppointment() {
        // context() sets video and accepts the legal texts, which is why validation at the end of
        // this test reports no errors.
        final VisitContext forProvider = context(provider("Patel"));
        assertEquals("Maya Patel", ((VisitContextImpl) forProvider).getProviderName());
        assertFalse(((VisitContextImpl) forProvider).isFirstAvailableVisit());
        // This is the same callback number the IVR request in h6 records on the server.
        assertEquals("6175550100", ((VisitContextImpl) forProvider).getCallbackNumber());

        final Result<VisitContext, SDKError> forSpecialty = new Result<>();
        // Passing a first-available configuration instead of a provider yields a first-available
        // context tied to that practice's on-demand specialty.
        visits.getVisitContext(ada, urgentCare(), forSpecialty);
        assertTrue(((VisitContextImpl) forSpecialty.value()).isFirstAvailableVisit());
        assertEquals("ods-urgent", ((VisitContextImpl) forSpecialty.value()).getOnDemandSpecialtyId());

        final VisitContext forAppointment = appointmentContext();
        assertTrue(forAppointment.hasAppointment());
        // The appointment context already carries a proposed coupon; it appears again as the built
        // visit's proposed code in h2.
        assertEquals("WELCOME10", forAppointment.getProposedCouponCode());

        final Map<String, String> errors = new HashMap<>();
        // Errors go into the caller's map, keyed by field; an empty map after the call means the
        // context is valid.
        visits.validateVisitContext(forProvider, errors);
        assertEquals(Collections.emptyMap(), errors);
    }

    @Test
    public void h2_buildVisitWithItsCostAndFromASpeedPass() {
        final Visit visit = visit(context(provider("Patel")));
        // The cost arrives already calculated, so the copay can be read straight after buildVisit
        // with no further polling.
        assertEquals("FINISHED", ((VisitCostImpl) visit.getVisitCost()).getCostCalculationStatus());
        assertEquals(49.0, ((VisitCostImpl) visit.getVisitCost()).getExpectedConsumerCopayCost(), 0);

        final Result<SpeedPass, SDKError> speedPass = new Result<>();
        // A null provider asks for a speed pass based on the specialty; building from it gives a
        // first-available visit that still has a cost.
        visits.getSpeedPassEligibleEngagement(ada, urgentCare(), null, speedPass);
        final Result<Visit, SDKError> again = new Result<>();
        visits.buildVisit(speedPass.value(), again);
        assertTrue(again.value().isFirstAvailableVisit());
        assertNotNull(again.value().getVisitCost());
        // a speed pass with the provider seen before takes the topic the caller sets
        final SpeedPass withPatel = SdkTestSupport.call(r -> visits.getSpeedPassEligibleEngagement(ada, null, provider("Patel"), r));
        withPatel.setTopicDescription("ods-urgent");
        assertEquals("ods-urgent", ((VisitImpl) SdkTestSupport.<Visit>call(r -> visits.buildVisit(withPatel, r))).getTopicDescription());

        // The appointment context must pass through ready() before building; the built visit keeps
        // the appointment's id.
        final Visit ofAppointment = visit(ready(appointmentContext()));
        assertEquals("appt-1", id(ofAppointment));
        assertEquals("WELCOME10", ofAppointment.getVisitCost().getProposedCouponCode());
    }

    @Test
    public void h3_couponAndActiveVisit() {
        final Visit visit = visit(context(provider("Patel")));
        // value() is called only to assert success: the coupon lowers the expected copay from 49.0
        // to 39.0, after which no further coupon may be applied.
        coupon(visit, "WELCOME10").value();
        assertEquals("WELCOME10", visit.getVisitCost().getCouponCode());
        assertEquals(39.0, ((VisitCostImpl) visit.getVisitCost()).getExpectedConsumerCopayCost(), 0);
        assertFalse(visit.getVisitCost().canApplyCouponCode());

        final Result<Visit, SDKError> none = new Result<>();
        // With no visit started yet, findActiveVisit reports NOT_FOUND as an error rather than
        // returning a null visit.
        visits.findActiveVisit(ada, none);
        assertEquals("NOT_FOUND", none.error().getSDKErrorReason());

        final Visit free = freeVisit("Patel");
        // A free visit needs no payment method to start; step:0 is the first poll, by which point
        // the server holds the visit as active.
        final Flow flow = start(free, null);
        flow.await("step:0");
        final Result<Visit, SDKError> active = new Result<>();
        visits.findActiveVisit(ada, active);
        assertEquals(id(free), id(active.value()));
    }

    @Test
    public void h4_waitingRoomUntilTheProviderJoinsThenEnd() throws Exception {
        final Visit visit = freeVisit("Patel");
        final Flow flow = start(visit, null);
        flow.await("launch");
        // One event per poll in order: the first step, chat history reaching ordinal 1, then the
        // video launch once the provider joins.
        assertEquals(List.of("step:0", "chat:1", "launch"), flow.events);
        // The package is stripped so that only the activity's simple class name is compared.
        assertEquals("ConsumerVideoActivity", flow.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));

        final Result<Visit, SDKError> active = new Result<>();
        visits.findActiveVisit(ada, active);
        final Result<Intent, SDKError> intent = new Result<>();
        // An intent for a visit already in progress is built from the visit that findActiveVisit
        // returns, not from the object this test started.
        visits.generateIntentForInProgressVisit(active.value(), null, intent);
        assertNotNull(intent.value());

        final Result<Visit, SDKError> ended = new Result<>();
        // Ending the original visit object returns an updated visit whose disposition is Completed
        // and whose end reason is MEMBER_END.
        visits.endVisit(visit, ended);
        assertEquals("Completed", ended.value().getDisposition());
        assertEquals("MEMBER_END", ((VisitImpl) ended.value()).getEndReason());
    }

    @Test
    public void h5_summaryRatingsNpsFeedbackAndReport() {
        // The first seeded past visit with the Completed disposition; a completed visit is what
        // accepts ratings, feedback and a report.
        final Visit past = search(Collections.singleton("Completed")).get(0);
        final Result<VisitSummary, SDKError> summary = new Result<>();
        visits.getVisitSummary(past, summary);
        assertEquals("Harbor Family Medicine", summary.value().getPracticeName());
        assertEquals("PROVIDER_END", summary.value().getEndReason());

        final Result<Void, SDKError> ratings = new Result<>();
        // 5 and 4 sit inside the allowed range; ratingAndNpsRanges covers the bounds.
        visits.sendRatings(past, 5, 4, ratings);
        ratings.value();
        final Result<Void, SDKError> nps = new Result<>();
        // A score of 9 is accepted with a null reason; a low score needs one, as
        // ratingAndNpsRanges shows for 6.
        visits.addNpsRating(past, 9, null, nps);
        nps.value();
        // The question comes from the visit itself, is answered in place, then sent back with the
        // visit.
        final ConsumerFeedbackQuestionImpl question = (ConsumerFeedbackQuestionImpl) past.getConsumerFeedbackQuestion();
        question.setQuestionAnswer("The web");
        final Result<Void, SDKError> feedback = new Result<>();
        visits.sendVisitFeedback(past, question, feedback);
        feedback.value();
        final Result<Void, SDKError> report = new Result<>();
        visits.sendVisitSummaryReport(past, Collections.singleton("doctor@example.com"), true, report);
        report.value();
        final JsonObject sent = t.server.store().list("visitReportsSent").get(0).getAsJsonObject();
        // The server's record shows the report went to the given address, followed by the
        // consumer's own address appended after it.
        assertEquals("[\"doctor@example.com\",\"ada@example.com\"]", sent.get("to").toString());
    }

    @Test
    public void h6_alertsVideoCallbackAndIvr() {
        final Visit visit = visit(context(provider("Patel")));
        final Result<Void, SDKError> alerts = new Result<>();
        // A dash-formatted number is accepted for waiting-room alerts; the two flags are passed
        // through as given.
        visits.setupWaitingRoomAlerts(visit, "617-555-0100", true, false, alerts);
        alerts.value();
        final Result<Void, SDKError> callback = new Result<>();
        // A video callback can be requested on a built visit that has not been started.
        visits.requestVideoCallback(visit, phone("6175550100"), callback);
        callback.value();

        final Result<Void, SDKError> ivr = new Result<>();
        visits.initiateIvrCall(visit, false, ivr);
        ivr.value();
        final Ivr monitor = new Ivr();
        visits.monitorIVRStatus(visit, monitor);
        // Status changes arrive across two polls, first the call to the member and then the
        // connection; waiting for the second guarantees that both are recorded.
        waitFor(() -> monitor.statuses.contains("IVR_CONNECTED"));
        assertEquals(List.of("IVR_CALLING_MEMBER", "IVR_CONNECTED"), monitor.statuses);
        final Result<Void, SDKError> cancel = new Result<>();
        visits.cancelIVR(visit, cancel);
        cancel.value();

        final Result<Void, SDKError> call = new Result<>();
        // This IVR request needs no visit, only the consumer and a provider; the server stores the
        // callback number taken from the consumer's context.
        visits.initiateIVRRequestCall(ada, provider("Patel"), null, call);
        call.value();
        assertEquals("6175550100", Render.str(t.server.store().list("ivrRequests").get(0).getAsJsonObject(), "callbackNumber"));
    }

    @Test
    public void h7_chatInTheWaitingRoom() {
        // Visits with this provider stay in the waiting room over several polls rather than
        // launching video, which chat, cancel and transfer tests rely on.
        final Visit visit = freeVisit("Romero");
        final Flow flow = start(visit, null);
        flow.await("chat:1");
        final Result<ChatHistory, SDKError> chat = new Result<>();
        visits.addChatMessage(visit, "I have a cough", chat);
        // The history stood at ordinal 1 when chat:1 fired, so adding one message moves the last
        // ordinal to 2.
        assertEquals(2, chat.value().getLastOrdinal());
        assertEquals("I have a cough", chat.value().getChatItems().get(0).getDecodedMessage());
    }

    @Test
    public void h8_searchVisits() {
        // Two dispositions match one seeded visit each, and the completed visit comes back first.
        final List<Visit> found = search(new HashSet<>(List.of("Completed", "MemberCanceled")));
        assertEquals(2, found.size());
        assertEquals("Completed", found.get(0).getDisposition());
        assertEquals("src-v0002", found.get(1).getSourceId());

        final VisitSearchRequestImpl oneDay = (VisitSearchRequestImpl) visits.newVisitSearchRequest();
        // Start and end on the same day still find that day's visit, so both ends of the range are
        // inclusive.
        oneDay.setStartDate(new SDKLocalDate(2023, 11, 10));
        oneDay.setEndDate(new SDKLocalDate(2023, 11, 10));
        final List<Visit> thatDay = SdkTestSupport.<List<Visit>>call(r -> visits.searchVisits(ada, oneDay, r));
        assertEquals(1, thatDay.size());
        assertEquals("src-v0002", thatDay.get(0).getSourceId());
    }

    @Test
    public void h9_matchmakingAtOnceByPollingAndCancel() {
        final VisitContext context = specialtyContext();
        final Matches matches = new Matches();
        // With no provider types given, the first match comes at once and its id is written into
        // the context.
        visits.startMatchmaking(context, matches);
        assertEquals("Maya Patel", matches.await().getFullName());
        assertEquals("prov-1", ((VisitContextImpl) context).getProviderId());

        final Matches polled = new Matches();
        // Restricting to nurse practitioners makes the match arrive only after polling, and that
        // match must be confirmed.
        visits.startMatchmaking(context, null, Collections.singleton(type("NURSE_PRACTITIONER")), polled);
        assertEquals("Luis Romero", polled.await().getFullName());
        assertTrue(((VisitContextImpl) context).getRequiresConfirmation());

        final Result<Void, SDKError> cancel = new Result<>();
        // Matchmaking is cancelled on the same context it was started with.
        visits.cancelMatchmaking(context, cancel);
        cancel.value();

        final Visit firstAvailable = visit(specialtyContext());
        final Matches forVisit = new Matches();
        // Matchmaking on a built first-available visit also assigns the matched provider to the
        // visit itself.
        visits.startMatchmaking(firstAvailable, null, null, forVisit);
        assertEquals("Maya Patel", forVisit.await().getFullName());
        assertEquals("Maya Patel", firstAvailable.getAssignedProvider().getFullName());
        final Result<Void, SDKError> cancelForVisit = new Result<>();
        visits.cancelMatchmaking(firstAvailable, cancelForVisit);
        cancelForVisit.value();
    }

    @Test
    public void h10_suggestedTransferAndDeclineAndTransfer() {
        final Visit waiting = freeVisit("Romero");
        final Flow flow = start(waiting, null);
        // step:1 is the second poll; the suggested transfer is reported through onFinish, and
        // exactly once even though two polls ran.
        flow.await("step:1");
        assertEquals("one suggestion over two polls", 1, Collections.frequency(flow.events, "finish"));
        assertEquals("Maya Patel", waiting.getSuggestedTransfer().getProvider().getFullName());
        final Transfer accepted = new Transfer();
        // Accepting hands back a changed visit, through onVisitChanged, assigned to the suggested
        // provider.
        visits.acceptSuggestedTransfer(waiting, accepted);
        waitFor(() -> accepted.outcome != null);
        assertEquals("changed", accepted.outcome);
        assertEquals("Maya Patel", accepted.visit.getAssignedProvider().getFullName());

        final Visit declined = freeVisit("Romero");
        final TriageQuestionImpl symptoms = new TriageQuestionImpl();
        symptoms.setQuestion("What symptoms do you have?");
        symptoms.setAnswer("A cough");
        ((VisitImpl) declined).setTriageQuestions(Collections.singletonList(symptoms));
        final AddressImpl newYork = new AddressImpl();
        newYork.setAddress1("5 Navy Yard");
        newYork.setCity("New York");
        newYork.setZipCode("10001");
        newYork.setCountry(t.sdk.getSupportedCountries().get(0));
        newYork.setState(state("NY"));
        // Unlike the other starts, this one passes an address in another state, and the flow then
        // reports the provider's decline-and-transfer message.
        final Flow ended = start(declined, newYork);
        ended.await("message:PROVIDER_DECLINE_AND_TRANSFER");
        final Transfer moved = new Transfer();
        visits.acceptDeclineAndTransfer(declined, moved);
        waitFor(() -> moved.outcome != null);
        assertEquals("Maya Patel", moved.visit.getAssignedProvider().getFullName());
        // The transferred visit keeps the triage answers of the declined visit.
        assertEquals("A cough", ((VisitImpl) moved.visit).getTriageQuestions().get(0).getAnswer());
    }

    @Test
    public void h11_guestJoinsByItsInvitation() throws Exception {
        final VisitContext context = context(provider("Patel"));
        // Guest emails are set on the context before building, so an invitation exists once the
        // visit launches.
        context.setGuestInvitationEmails(Collections.singleton("guest@example.com"));
        final Visit visit = visit(context);
        coupon(visit, "FREEVISIT").value();
        // The launch must come first, because the invitation record read from the store below is
        // there only after it.
        start(visit, null).await("launch");

        // The invitation's launch URI from the server becomes the SDK's launch params, which the
        // guest conference then starts from.
        t.sdk.updateLaunchParams(Uri.parse(Render.str(t.server.store().findBy("videoInvitations", "email", "guest@example.com"), "launchUri")));
        final Guest guest = new Guest();
        visits.startGuestConference(t.sdk.getLaunchParams(), "Grace", "Guest", null, guest);
        waitFor(() -> guest.outcome != null);
        // Guest holds its intent once outcome is set, and the guest gets its own activity rather
        // than the consumer's.
        assertEquals("GuestVideoActivity", guest.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    // ---- rules and branches

    @Test
    public void visitContextValidationAndBuildRefusal() {
        final Result<VisitContext, SDKError> r = new Result<>();
        // The context is fetched without ready(), so modality and the legal text, keyed by its
        // title, are both missing.
        visits.getVisitContext(ada, provider("Patel"), r);
        final Map<String, String> errors = new HashMap<>();
        visits.validateVisitContext(r.value(), errors);
        assertEquals("FIELD_REQUIRED", errors.get("visitContext.modality"));
        assertEquals("FIELD_REQUIRED", errors.get("visitContext.legalTexts.Consent to telehealth"));
        final Result<Visit, SDKError> build = new Result<>();
        visits.buildVisit(r.value(), build);
        // buildVisit reports the same two errors through the result instead of creating anything;
        // the server still holds only its two seeded visits.
        assertEquals(2, build.validationErrors().size());
        assertEquals("only the two seeded visits", 2, t.server.store().list("visits").size());
    }

    @Test
    public void ratingAndNpsRanges() {
        final Visit past = search(Collections.singleton("Completed")).get(0);
        final Result<Void, SDKError> ignored = new Result<>();
        // Out-of-range ratings, 6 above and -1 below, throw IllegalStateException at the call
        // rather than coming back through the callback.
        assertThrows(IllegalStateException.class, () -> visits.sendRatings(past, 6, 3, ignored));
        assertThrows(IllegalStateException.class, () -> visits.sendRatings(past, 3, -1, ignored));
        // An NPS score of 11 is out of range, and a 6 with no reason is refused; the same 6 with a
        // reason is accepted below.
        assertThrows(IllegalStateException.class, () -> visits.addNpsRating(past, 11, "great", ignored));
        assertThrows(IllegalStateException.class, () -> visits.addNpsRating(past, 6, null, ignored));
        final Result<Void, SDKError> lowWithReason = new Result<>();
        visits.addNpsRating(past, 6, "the wait was long", lowWithReason);
        lowWithReason.value();
        final Result<Void, SDKError> noRatings = new Result<>();
        // Both ratings may be null, which sends nothing out of range and succeeds.
        visits.sendRatings(past, null, null, noRatings);
        noRatings.value();
    }

    @Test
    public void couponChecks() {
        final Visit visit = visit(context(provider("Patel")));
        // An unknown code comes back as an error reason through the callback, not as an exception.
        assertEquals("VALIDATION_INVALID_COUPON", coupon(visit, "NOPE").error().getSDKErrorReason());
        coupon(visit, "FREEVISIT").value();
        // After the free coupon the visit no longer requires a payment method.
        assertFalse(visit.requiresPaymentMethod());
        final Result<Void, SDKError> ignored = new Result<>();
        // A second coupon on the same visit throws IllegalArgumentException at once, and so does a
        // coupon on a completed visit.
        assertThrows(IllegalArgumentException.class, () -> visits.applyCouponCode(visit, "WELCOME10", ignored));
        final Visit past = search(Collections.singleton("Completed")).get(0);
        assertThrows(IllegalArgumentException.class, () -> visits.applyCouponCode(past, "WELCOME10", ignored));
    }

    @Test
    public void matchmakingRunsOutOrNeedsASpecialty() {
        final Matches matches = new Matches();
        // No seeded provider is a therapist, so polling ends with onDone and no provider is ever
        // received.
        visits.startMatchmaking(specialtyContext(), null, Collections.singleton(type("THERAPIST")), matches);
        waitFor(() -> matches.done != null);
        assertEquals("done", matches.done);
        // A context for a named provider is not first-available, so matchmaking on it is refused
        // at once with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> visits.startMatchmaking(context(provider("Patel")), new Matches()));
    }

    @Test
    public void waitingRoomCancelAndVideoCallback() {
        final Visit visit = freeVisit("Romero");
        final Flow flow = start(visit, null);
        // The flow waits for the third poll so the callback request and the cancel happen while
        // the visit is still waiting.
        flow.await("step:2");
        final Result<Void, SDKError> callback = new Result<>();
        visits.requestVideoCallback(visit, phone("6175550100"), callback);
        callback.value();
        final Result<Void, SDKError> cancel = new Result<>();
        // The cancel succeeds, and the still-polling flow then reports the MEMBER_CANCEL message.
        visits.cancelVisit(visit, cancel);
        cancel.value();
        flow.await("message:MEMBER_CANCEL");

        final Visit called = freeVisit("Patel");
        final Result<Void, SDKError> asked = new Result<>();
        // A callback requested before the start makes the waiting room show EXTERNAL_ACCEPTED
        // instead of launching video.
        visits.requestVideoCallback(called, phone("6175550100"), asked);
        asked.value();
        final Flow calledBack = start(called, null);
        calledBack.await("title:EXTERNAL_ACCEPTED");
        assertFalse(calledBack.events.contains("launch"));

        SdkTestSupport.<Void>call(r -> visits.cancelVisit(called, r));
        calledBack.await("message:MEMBER_CANCEL");
        // A fresh visit after the cancel can request a callback again and reach the same title, so
        // the cancelled request does not block it.
        final Visit calledAgain = freeVisit("Patel");
        SdkTestSupport.<Void>call(r -> visits.requestVideoCallback(calledAgain, phone("6175550100"), r));
        start(calledAgain, null).await("title:EXTERNAL_ACCEPTED");
    }

    @Test
    public void startRefusedWhilePollingOrWithoutPhoneState() {
        final Visit visit = freeVisit("Romero");
        start(visit, null).await("step:2");
        // The first start on this visit is still polling at step 2, so a second start fails
        // through onFailure with VisitAlreadyStartedException.
        final Flow second = start(visit, null);
        waitFor(() -> second.failure != null);
        assertTrue(second.failure instanceof VisitAlreadyStartedException);
        // Abandoning here keeps the next start from being refused for the same reason.
        visits.abandonCurrentVisit();

        // Without the permission granted in setUp, starting fails with
        // ReadPhoneStateDisabledException.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        final Flow denied = start(freeVisit("Patel"), null);
        waitFor(() -> denied.failure != null);
        assertTrue(denied.failure instanceof ReadPhoneStateDisabledException);
    }

    @Test
    public void suggestedTransferToAProviderNowBusyKeepsWaiting() {
        final Visit waiting = freeVisit("Romero");
        final Flow flow = start(waiting, null);
        flow.await("finish");
        // The suggested provider is made busy on the server after the suggestion has arrived, so
        // accepting it can no longer move the visit.
        t.server.store().find("providers", "prov-1").addProperty("visibility", "WEB_BUSY");
        final Transfer transfer = new Transfer();
        visits.acceptSuggestedTransfer(waiting, transfer);
        waitFor(() -> transfer.outcome != null);
        assertEquals("start", transfer.outcome);
        // Exactly one callback, onStart: the visit keeps waiting rather than changing provider.
        assertEquals(1, transfer.calls);
        // Events are cleared so the next wait sees only polls after the failed transfer, and no
        // second suggestion appears among them.
        flow.events.clear();
        flow.await("step:1");
        assertFalse(flow.events.contains("finish"));
    }

    // ---- helpers

    private ProviderInfo provider(String lastName) {
        final Result<List<ProviderInfo>, SDKError> r = new Result<>();
        // Only the last name is given; the first provider found is used.
        practices.findProviders(ada, null, null, lastName, null, null, null, null, null, r);
        return r.value().get(0);
    }

    private FirstAvailableConfiguration urgentCare() {
        final Result<List<PracticeInfo>, SDKError> found = new Result<>();
        practices.findPractices(ada, null, found);
        // If several practices share the name, the last one in the list is used.
        PracticeInfo harbor = null;
        for (PracticeInfo p : found.value()) {
            if ("Harbor Family Medicine".equals(p.getName())) {
                harbor = p;
            }
        }
        final Result<FirstAvailableConfiguration, SDKError> r = new Result<>();
        practices.getFirstAvailableConfiguration(ada, harbor, null, r);
        return r.value();
    }

    private ProviderType type(String key) {
        for (ProviderType type : practices.getProviderTypes()) {
            // Types are matched by their internal key; a missing key fails the test with that key
            // as the message.
            if (key.equals(((ProviderTypeImpl) type).getKey())) {
                return type;
            }
        }
        throw new AssertionError(key);
    }

    private State state(String code) {
        // States come from the first supported country, the same country that h10's address uses.
        for (State s : t.sdk.getStates(t.sdk.getSupportedCountries().get(0))) {
            if (code.equals(s.getCode())) {
                return s;
            }
        }
        throw new AssertionError(code);
    }

    /** A context ready to build: video chosen, its legal texts accepted. */
    private VisitContext context(ProviderInfo provider) {
        final Result<VisitContext, SDKError> r = new Result<>();
        visits.getVisitContext(ada, provider, r);
        return ready(r.value());
    }

    private VisitContext appointmentContext() {
        final Result<List<Appointment>, SDKError> appointments = new Result<>();
        ((AppointmentService) t.sdk.getConsumerAppointmentManager()).getAppointments(ada, null, appointments);
        final Result<VisitContext, SDKError> r = new Result<>();
        visits.getVisitContext(appointments.value().get(0), r);
        return r.value();
    }

    private VisitContext specialtyContext() {
        final Result<VisitContext, SDKError> r = new Result<>();
        visits.getVisitContext(ada, urgentCare(), r);
        return ready(r.value());
    }

    private static VisitContext ready(VisitContext context) {
        // When several modalities are video, the last one wins; accepting every legal text clears
        // the two FIELD_REQUIRED errors that validation otherwise reports.
        for (VisitModality m : ((VisitContextImpl) context).getPractice().getVisitModalities()) {
            if ("VIDEO".equals(m.getModalityType())) {
                context.setModality(m);
            }
        }
        for (LegalText text : context.getLegalTexts()) {
            text.setAccepted(true);
        }
        return context;
    }

    private Visit visit(VisitContext context) {
        final Result<Visit, SDKError> r = new Result<>();
        visits.buildVisit(context, r);
        return r.value();
    }

    /** A visit with that provider that costs nothing, so no payment method is needed to start it. */
    private Visit freeVisit(String providerLastName) {
        final Visit visit = visit(context(provider(providerLastName)));
        coupon(visit, "FREEVISIT").value();
        return visit;
    }

    private Result<Void, SDKError> coupon(Visit visit, String code) {
        final Result<Void, SDKError> r = new Result<>();
        visits.applyCouponCode(visit, code, r);
        // await blocks until the callback has arrived and then returns the Result, so the caller
        // chooses value() or error().
        return r.await();
    }

    private List<Visit> search(Set<String> dispositions) {
        final VisitSearchRequestImpl request = (VisitSearchRequestImpl) visits.newVisitSearchRequest();
        request.setDispositions(dispositions);
        final Result<List<Visit>, SDKError> r = new Result<>();
        visits.searchVisits(ada, request, r);
        return r.value();
    }

    private MobilePhoneContact phone(String number) {
        // newVideoCallback returns the contact interface; the implementation is cast to so the
        // number can be set.
        final MobilePhoneContact contact = visits.newVideoCallback();
        ((VideoCallbackImpl) contact).setMobilePhoneNumber(number);
        return contact;
    }

    private static String id(Visit visit) {
        // Visits are compared by the encrypted id of their entity id, not by object identity.
        return ((AbsIdEntity) visit).getEntityId().getEncryptedId();
    }

    private Flow start(Visit visit, AddressImpl address) {
        final Flow flow = new Flow();
        // A null third argument is passed, and the Flow receives every waiting-room callback.
        visits.startVisit(visit, address, null, flow);
        return flow;
    }

    /** Records the waiting room's callbacks in order. */
    private static class Flow implements VisitFlowCallback {
        /**
         * Callbacks append in arrival order; tests both wait on this list and assert its exact
         * sequence.
         */
        final List<String> events = new ArrayList<>();
        Intent intent;
        Throwable failure;

        /**
         * Returns when the event is seen or a failure arrives; in the second case assertNull fails
         * the test rather than leaving it waiting.
         */
        void await(String event) {
            waitFor(() -> events.contains(event) || failure != null);
            assertNull(failure);
        }

        @Override public void onDismiss() { events.add("dismiss"); }
        @Override public void onTitle(String title) { events.add("title:" + title); }
        @Override public void onMessage(String message) { events.add("message:" + message); }
        @Override public void onLaunchIntent(Intent i) { intent = i; events.add("launch"); }
        @Override public void onFinish() { events.add("finish"); }
        @Override public void onError(Throwable throwable) { events.add("error"); }
        @Override public void onStep(int step) { events.add("step:" + step); }
        @Override public void onStateChanged(ChatHistory state) { events.add("chat:" + state.getLastOrdinal()); }
        @Override public void onValidationFailure(Map<String, String> errors) { events.add("invalid:" + errors); }
        /**
         * Records the error reason, or null on success.
         */
        @Override public void onResponse(Void v, SDKError e) { events.add("response:" + (e == null ? null : e.getSDKErrorReason())); }
        @Override public void onFailure(Throwable t) { failure = t; }
    }

    private static class Matches implements ProviderCallback {
        final List<Provider> providers = new ArrayList<>();
        String done;

        /**
         * Returns the first provider received, and fails the test if the search ended before any
         * provider arrived.
         */
        Provider await() {
            waitFor(() -> !providers.isEmpty() || done != null);
            assertNull(done);
            return providers.get(0);
        }

        @Override public void onProviderReceived(Provider provider) { providers.add(provider); }
        @Override public void onRequestGone() { done = "gone"; }
        @Override public void onDone() { done = "done"; }
        /**
         * The error is kept in done so that await fails with it visible.
         */
        @Override public void onResponse(Void v, SDKError e) { done = "error " + e; }
        @Override public void onFailure(Throwable t) { done = "failure " + t; }
    }

    private static class Transfer implements VisitCallback {
        String outcome;
        Visit visit;
        int calls;

        /**
         * Every callback funnels through here; calls counts them so a test can require exactly
         * one.
         */
        private void end(String what, Visit v) {
            outcome = what;
            visit = v;
            calls++;
        }

        @Override public void onContext(VisitContext context) { end("context", null); }
        @Override public void onStart() { end("start", null); }
        @Override public void onVisitChanged(Visit v) { end("changed", v); }
        @Override public void onVisitUpdated(Visit v) { end("updated", v); }
        @Override public void onValidationFailure(Map<String, String> errors) { end("invalid", null); }
        @Override public void onResponse(Void v, SDKError e) { end("error", null); }
        @Override public void onFailure(Throwable t) { end("failure", null); }
    }

    private static class Ivr implements ErrorCallback {
        final List<String> statuses = new ArrayList<>();

        @Override public void onError(Throwable t) { statuses.add("error"); }
        /**
         * Only the status message is recorded; the retry count is ignored.
         */
        @Override public void onStatusChanged(String message, int retries) { statuses.add(message); }
        @Override public void onValidationFailure(Map<String, String> errors) { }
        @Override public void onResponse(Void v, SDKError e) { }
        @Override public void onFailure(Throwable t) { statuses.add("failure"); }
    }

    private static class Guest implements IntentCallback {
        String outcome;
        Intent intent;

        /**
         * intent is set before outcome, so a test that waits on outcome can then read the intent.
         */
        @Override public void onIntentReceived(Intent i) { intent = i; outcome = "intent"; }
        @Override public void onRetry() { outcome = "retry"; }
        @Override public void onCancel() { outcome = "cancel"; }
        @Override public void onError(Throwable error) { }
        @Override public void onResponse(Void v, SDKError e) { outcome = "error"; }
        @Override public void onFailure(Throwable t) { outcome = "failure"; }
    }
}
