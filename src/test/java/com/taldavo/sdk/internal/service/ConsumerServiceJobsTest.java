/*
 * Drives each consumer-facing job of ConsumerService end to end through the SDK against a test
 * server, checking both the entities delivered and, where useful, the server's stored JSON. setUp
 * starts and initializes SdkTestSupport and casts its consumer manager to ConsumerService.
 * tearDown stops that server, so every test begins from the same seeded data. Each service call
 * goes through SdkTestSupport.call, which hands the lambda a callback r and returns what that
 * callback receives, so tests read as straight-line code. Several tests edit the store before
 * logging in so the next fetch sees the change, and ConsumerServiceRulesTest reuses enrollment and
 * ADA_DOB.
 */
package com.taldavo.sdk.internal.service;

import static com.taldavo.sdk.SdkTestSupport.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ConsumerUpdate;
import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer;
import com.taldavo.sdk.entity.consumer.DependentUpdate;
import com.taldavo.sdk.entity.consumer.DeviceIntegrationRequest;
import com.taldavo.sdk.entity.consumer.DocumentRecord;
import com.taldavo.sdk.entity.consumer.tracker.TrackerComponentTemplate;
import com.taldavo.sdk.entity.consumer.tracker.TrackerTemplate;
import com.taldavo.sdk.entity.enrollment.ConsumerEnrollment;
import com.taldavo.sdk.entity.enrollment.DependentEnrollment;
import com.taldavo.sdk.entity.health.Allergy;
import com.taldavo.sdk.entity.health.Condition;
import com.taldavo.sdk.entity.health.Medication;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.LabOrder;
import com.taldavo.sdk.entity.visit.VisitReport;
import com.taldavo.sdk.entity.visit.VisitReportDetail;
import com.taldavo.sdk.entity.visit.Vitals;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.UploadAttachmentImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.DeviceIntegrationImpl;
import com.taldavo.sdk.internal.entity.consumer.HealthSummaryImpl;
import com.taldavo.sdk.internal.entity.consumer.NotificationsImpl;
import com.taldavo.sdk.internal.entity.consumer.RecoverEmailResponseImpl;
import com.taldavo.sdk.internal.entity.consumer.search.DocumentRecordSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.LabOrderSearchResultResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.OnlineVisitFollowUpSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PostVisitFollowUpSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PracticeFollowUpSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchResultResultImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerImpl;
import com.taldavo.sdk.internal.entity.enrollment.ConsumerEnrollmentImpl;
import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.visit.VisitReportImpl;
import com.taldavo.sdk.internal.entity.visit.VitalsImpl;
import com.taldavo.sdk.internal.util.StreamUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** JOBS.md B1-B18: ConsumerService as an app takes it from the SDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerServiceJobsTest {

    /**
     * Birth date of the seeded account behind loginAda. recoverEmail and resetPassword match on it
     * together with a last name, and the rules test reuses it.
     */
    static final SDKLocalDate ADA_DOB = new SDKLocalDate(1985, 12, 10);

    /**
     * Created fresh in every setUp. It holds the started server, the initialized sdk and the login
     * helpers.
     */
    private SdkTestSupport t;
    private ConsumerService cs;

    @Before
    public void setUp() throws Exception {
        t = SdkTestSupport.start().initialize();
        // If the manager were any other type this cast would throw ClassCastException, failing
        // every test at setup.
        cs = (ConsumerService) t.sdk.getConsumerManager();
    }

    @After
    public void tearDown() {
        // setUp starts a new server for every test, so stopping it here keeps one test's store
        // edits out of the next.
        t.stop();
    }


    /**
     * Blocks through call until getConsumer delivers the Consumer for auth.
     */
    private Consumer consumer(ConsumerService cs, Authentication auth) {
        return SdkTestSupport.<Consumer>call(r -> cs.getConsumer(auth, r));
    }

    /**
     * Logs in afresh on every call, so a later ada() reflects server changes made earlier in the
     * test rather than an old object.
     */
    private Consumer ada() {
        return consumer(cs, t.loginAda());
    }

    /** A complete enrollment of mary@example.com in Massachusetts. */
    static ConsumerEnrollment enrollment(AWSDKImpl sdk, ConsumerService cs, String password) {
        // Fills every field that validateConsumerEnrollment requires, so the result passes
        // validation with no errors, as b1 asserts.
        final ConsumerEnrollment e = cs.getNewConsumerEnrollment();
        e.setFirstName("Mary");
        e.setLastName("Somerville");
        e.setEmail("mary@example.com");
        // password may be null: b2 passes null and sets a consumerAuthKey instead to get a partial
        // enrollment.
        e.setPassword(password);
        e.setDob(new SDKLocalDate(1980, 12, 26));
        e.setGender("FEMALE");
        e.setGenderIdentityKey("WOMAN");
        // The same State object serves as both address state and current location state.
        final State ma = sdk.getStateByCode("MA");
        final AddressImpl address = (AddressImpl) sdk.getNewAddress();
        address.setAddress1("3 Jerusalem Ave");
        address.setCity("Boston");
        address.setZipCode("02110");
        address.setState(ma);
        // Uses the first supported country, the same one b1 lists enrollment states for.
        address.setCountry(sdk.getSupportedCountries().get(0));
        e.setAddress(address);
        e.setCurrentLocationState(ma);
        ((ConsumerEnrollmentImpl) e).setAcceptedDisclaimer(true);
        // The acceptedDisclaimer flag set above through the impl cast is needed. Without it
        // validation reports FIELD_INVALID_SELECTION, as the rules test shows.
        return e;
    }

    @Test
    public void b1_enrollConsumerThenLoggedIn() {
        assertTrue(SdkTestSupport.<String>call(r -> cs.getEnrollmentDisclaimer(r)).startsWith("Enrolling creates an account"));
        final List<String> states = new ArrayList<>();
        // Collects state codes in the order getEnrollmentStates returns them. The assertion fixes
        // that order.
        for (State s : cs.getEnrollmentStates(t.sdk.getSupportedCountries().get(0))) {
            states.add(s.getCode());
        }
        assertEquals(Arrays.asList("MA", "NY", "CA"), states);
        final ConsumerEnrollment e = enrollment(t.sdk, cs, "Physical4!");
        final Map<String, String> errors = new HashMap<>();
        // Validating first shows the helper's enrollment is complete before anything is sent.
        cs.validateConsumerEnrollment(e, errors);
        assertEquals(Collections.emptyMap(), errors);

        // registerConsumer delivers an Authentication that works straight away with getConsumer,
        // with no separate login.
        final Authentication auth = SdkTestSupport.<Authentication>call(r -> cs.registerConsumer(e, r));
        final Consumer mary = consumer(cs, auth);
        assertEquals("Somerville", mary.getLastName());
        assertEquals("MA", mary.getCurrentLocationState().getCode());
        // The birth date survives the round trip as an equal SDKLocalDate.
        assertEquals(new SDKLocalDate(1980, 12, 26), mary.getDob());
        // A fresh login with the chosen password shows the account was stored with it.
        assertEquals("mary@example.com", consumer(cs, t.login("mary@example.com", "Physical4!")).getEmail());
    }

    @Test
    public void b2_completePartialEnrollment() {
        // A null password plus a consumerAuthKey makes a partial enrollment. Registration then
        // delivers null instead of an Authentication.
        final ConsumerEnrollment e = enrollment(t.sdk, cs, null);
        ((ConsumerEnrollmentImpl) e).setConsumerAuthKey("mutual-mary-1");
        assertNull(SdkTestSupport.<Authentication>call(r -> cs.registerConsumer(e, r)));
        // Mutual authentication with the same key finds the partial account and flags it as
        // needing completion.
        final Authentication partial = SdkTestSupport.<Authentication>call(r -> t.sdk.authenticateMutual("mutual-mary-1", r));
        assertTrue(partial.getNeedsToCompleteEnrollment());

        // completeRegistration takes the partial auth plus a password and its confirmation. It
        // delivers an Authentication that no longer needs completion.
        final Authentication full = SdkTestSupport.<Authentication>call(r ->
                cs.completeRegistration(partial, cs.newCompleteEnrollment("Secret55!", "Secret55!"), r));
        assertFalse(full.getNeedsToCompleteEnrollment());
        assertEquals("Mary", consumer(cs, full).getFirstName());
        // A normal login with the new password works, so completion stored it on the account.
        assertEquals("Mary", consumer(cs, t.login("mary@example.com", "Secret55!")).getFirstName());
    }

    @Test
    public void b3_accountRecovery() {
        // With one known and one unknown address, checkConsumerExists delivers true and false.
        assertTrue(SdkTestSupport.<Boolean>call(r -> cs.checkConsumerExists("ADA@example.com", r)));
        assertFalse(SdkTestSupport.<Boolean>call(r -> cs.checkConsumerExists("nobody@example.com", r)));
        // Recovery by last name and birth date delivers only a redacted address, keeping the first
        // letter and the domain.
        final Object found = SdkTestSupport.<Object>call(r -> cs.recoverEmail("Lovelace", ADA_DOB, r));
        assertEquals("a***@example.com", ((RecoverEmailResponseImpl) found).getRedactedEmail());
        // resetPassword delivers nothing, so its effect is checked on the acct-ada record in the
        // server store.
        SdkTestSupport.<Void>call(r -> cs.resetPassword(SdkTestSupport.ADA, "Lovelace", ADA_DOB, r));
        assertTrue(t.server.store().find("accounts", "acct-ada").get("passwordResetRequested").getAsBoolean());
    }

    @Test
    public void b4_loggedInConsumerDisclaimerAndLegalNotice() {
        // Marking a disclaimer as outstanding in the store before logging in makes the next
        // Authentication carry it.
        t.server.store().find("accounts", "acct-ada").addProperty("outstandingDisclaimer", "lt-terms");
        final Authentication auth = t.loginAda();
        final Consumer ada = consumer(cs, auth);
        assertEquals("Lovelace", ada.getLastName());
        // Parsing an empty JSON object shows that a consumer answer without a dob leaves getDob
        // null rather than failing.
        assertNull("no dob in the answer", new Gson().fromJson("{}", ConsumerImpl.class).getDob());
        // refreshConsumer fetches the same consumer again, so the ids match.
        assertEquals(((ConsumerImpl) ada).getId(), ((ConsumerImpl) SdkTestSupport.<Consumer>call(r -> cs.refreshConsumer(ada, r))).getId());
        assertTrue(SdkTestSupport.<String>call(r -> cs.getLegalNotice("TWO_FACTOR_AUTH_TERMS_OF_USE", auth, r)).contains("data rates"));

        assertNotNull(auth.getOutstandingDisclaimer());
        // Accepting clears the flag on the server, so a later login reports none.
        SdkTestSupport.<Void>call(r -> cs.acceptOutstandingDisclaimer(auth, r));
        assertNull(t.loginAda().getOutstandingDisclaimer());
    }

    @Test
    public void b5_updateConsumerResidenceAndServiceKey() {
        // The middle initial is added only in the store. The update never sets it, so the refresh
        // below checks that updating name and phone leaves it in place.
        t.server.store().find("consumers", "c-1001").addProperty("middleInitial", "B");
        final Consumer ada = ada();
        final ConsumerUpdate update = cs.getNewConsumerUpdate(ada);
        update.setFirstName("Augusta");
        update.setPhone("6175550199");
        final Map<String, String> errors = new HashMap<>();
        cs.validateConsumerUpdate(update, errors);
        assertEquals(Collections.emptyMap(), errors);
        assertEquals("Augusta", SdkTestSupport.<Consumer>call(r -> cs.updateConsumer(update, r)).getFirstName());

        final State ny = t.sdk.getStateByCode("NY");
        // setCurrentLocation also changes the ada object passed in: the next assertion reads it
        // without a refresh.
        SdkTestSupport.<Void>call(r -> cs.setCurrentLocation(ada, ny, r));
        assertEquals("NY", ada.getCurrentLocationState().getCode());
        // The refresh below shows the server turned this service key into the branding list
        // [harbor].
        SdkTestSupport.<Void>call(r -> cs.addServiceKey(ada, "HARBOR-EMPLOYEES", r));

        // One refresh checks all the changes together, including that the location change reached
        // the server and not only the local object.
        final Consumer again = SdkTestSupport.<Consumer>call(r -> cs.refreshConsumer(ada, r));
        assertEquals("Augusta", again.getFirstName());
        assertEquals("6175550199", again.getPhone());
        assertEquals("B", again.getMiddleInitial());
        assertEquals("NY", again.getCurrentLocationState().getCode());
        assertEquals(Collections.singletonList("harbor"), again.getBrandings());
        // newConsumerDetailsOverride returns an object without any server call.
        assertNotNull(cs.newConsumerDetailsOverride());
    }

    @Test
    public void b6_dependentsAndDependentAccess() {
        final Consumer ada = ada();
        // The enrollment is tied to ada. No last name is set, yet the dependent comes back with
        // the guardian's.
        final DependentEnrollment enrollment = cs.getNewDependentEnrollment(ada);
        enrollment.setFirstName("Annabella");
        enrollment.setDob(new SDKLocalDate(2016, 5, 1));
        enrollment.setGender("FEMALE");
        enrollment.setGenderIdentityKey("WOMAN");
        final Consumer annabella = SdkTestSupport.<Consumer>call(r -> cs.enrollDependent(enrollment, r));
        assertTrue(annabella.isDependent());
        assertEquals("Lovelace", annabella.getLastName());

        // getNewDependentUpdate edits the dependent just enrolled, and updateDependent delivers
        // the renamed consumer.
        final DependentUpdate update = cs.getNewDependentUpdate(annabella);
        update.setFirstName("Anna");
        assertEquals("Anna", SdkTestSupport.<Consumer>call(r -> cs.updateDependent(update, r)).getFirstName());
        final List<String> names = new ArrayList<>();
        // Every dependent's entity id equals the guardian's id. The list holds the seeded
        // dependent first, then the new one.
        for (Consumer d : SdkTestSupport.<List<Consumer>>call(r -> cs.getDependents(ada, r))) {
            names.add(d.getFirstName());
            assertEquals(((ConsumerImpl) ada).getId(), ((ConsumerImpl) d).getEntityId());
        }
        assertEquals(Arrays.asList("Byron", "Anna"), names);

        // mary asks ada for access to her dependents; ada grants one, then declines a second request
        final Consumer mary = consumer(cs, SdkTestSupport.<Authentication>call(r -> cs.registerConsumer(enrollment(t.sdk, cs, "Physical4!"), r)));
        // Asking by the guardian's full name delivers both of ada's dependents: the seeded one and
        // the one enrolled above.
        assertEquals(2, SdkTestSupport.<List<Consumer>>call(r -> cs.requestDependentAccess(mary, "Ada Lovelace", r)).size());
        final Consumer adaAgain = ada();
        // The guardian reads the pending request, which names the requester and lists the
        // dependents that can be shared.
        final DependentAccessRequestAnswer answer = SdkTestSupport.<DependentAccessRequestAnswer>call(r -> cs.getDependentAccessRequests(adaAgain, r));
        assertEquals("Mary", answer.getRequester().getFirstName());
        final Consumer byron = answer.getDependents().get(0);
        // Granting only the first dependent answers the request. After that nothing is pending, so
        // the next read delivers null.
        SdkTestSupport.<Void>call(r -> cs.acceptDependentAccessRequest(answer, Collections.singletonList(byron), r));
        assertNull(SdkTestSupport.<DependentAccessRequestAnswer>call(r -> cs.getDependentAccessRequests(adaAgain, r)));

        // Logged in again as the requester, getDependents now lists the granted dependent first.
        final Consumer maryAgain = consumer(cs, t.login("mary@example.com", "Physical4!"));
        assertEquals("Byron", SdkTestSupport.<List<Consumer>>call(r -> cs.getDependents(maryAgain, r)).get(0).getFirstName());
        // A second request names the guardian by email instead of full name. Declining it also
        // leaves nothing pending.
        SdkTestSupport.<List<Consumer>>call(r -> cs.requestDependentAccess(maryAgain, SdkTestSupport.ADA, r));
        final Consumer ada3 = ada();
        final DependentAccessRequestAnswer second = SdkTestSupport.<DependentAccessRequestAnswer>call(r -> cs.getDependentAccessRequests(ada3, r));
        SdkTestSupport.<Void>call(r -> cs.declineDependentAccessRequest(second, r));
        assertNull(SdkTestSupport.<DependentAccessRequestAnswer>call(r -> cs.getDependentAccessRequests(ada3, r)));
    }

    @Test
    public void b7_allergiesAndConditions() {
        final Consumer ada = ada();
        final List<Allergy> allergies = SdkTestSupport.<List<Allergy>>call(r -> cs.getAllergies(ada, r));
        assertEquals(3, allergies.size());
        assertEquals("Peanuts", current(allergies));
        ((ConsumerHealthItemImpl) allergies.get(0)).setCurrent(true);
        // The whole list is sent back with its first item set to current. The read-back lists both
        // current names in list order, with the newly current item first.
        SdkTestSupport.<Void>call(r -> cs.updateAllergies(ada, allergies, r));
        assertEquals("Penicillin, Peanuts", current(SdkTestSupport.<List<Allergy>>call(r -> cs.getAllergies(ada, r))));

        final List<Condition> conditions = SdkTestSupport.<List<Condition>>call(r -> cs.getConditions(ada, r));
        assertEquals("Asthma", current(conditions));
        ((ConsumerHealthItemImpl) conditions.get(0)).setCurrent(false);
        ((ConsumerHealthItemImpl) conditions.get(1)).setCurrent(true);
        // Turning the first condition off and the second on swaps which single condition is
        // current.
        SdkTestSupport.<Void>call(r -> cs.updateConditions(ada, conditions, r));
        assertEquals("Hypertension", current(SdkTestSupport.<List<Condition>>call(r -> cs.getConditions(ada, r))));
    }

    /**
     * Joins the names of current items in list order with a comma and a space. It returns an empty
     * string when none is current. Every item must be a ConsumerHealthItemImpl, or the cast throws
     * ClassCastException.
     */
    private static String current(List<? extends Object> items) {
        final List<String> names = new ArrayList<>();
        for (Object o : items) {
            if (((ConsumerHealthItemImpl) o).isCurrent()) {
                names.add(((ConsumerHealthItemImpl) o).getName());
            }
        }
        return String.join(", ", names);
    }

    @Test
    public void b8_medications() {
        final Consumer ada = ada();
        // Copied into an ArrayList so the search hit can be appended before the whole list is sent
        // back.
        final List<Medication> meds = new ArrayList<>(SdkTestSupport.<List<Medication>>call(r -> cs.getMedications(ada, r)));
        assertEquals("Albuterol inhaler", meds.get(0).getName());
        // The fragment LISIN finds exactly one medication, which is then added to the list.
        final List<Medication> found = SdkTestSupport.<List<Medication>>call(r -> cs.searchMedications(ada, "LISIN", r));
        assertEquals(1, found.size());
        meds.add(found.get(0));
        // After the update the stored list holds two: the seeded medication plus the search hit.
        SdkTestSupport.<Void>call(r -> cs.updateMedications(ada, meds, r));
        assertEquals(2, SdkTestSupport.<List<Medication>>call(r -> cs.getMedications(ada, r)).size());
    }

    @Test
    public void b9_vitals() {
        final Consumer ada = ada();
        // Vitals are set in split units: weightMajor 150, with height as heightMajor 5 and
        // heightMinor 6.
        final VitalsImpl vitals = (VitalsImpl) cs.getNewVitals();
        vitals.setSystolic(120);
        vitals.setDiastolic(80);
        vitals.setWeightMajor(150);
        vitals.setHeightMajor(5);
        vitals.setHeightMinor(6);
        vitals.setPulse(70);
        SdkTestSupport.<Void>call(r -> cs.updateVitals(ada, vitals, null, r));
        final Vitals back = SdkTestSupport.<Vitals>call(r -> cs.getVitals(ada, null, r));
        assertEquals(Integer.valueOf(120), back.getSystolic());
        assertEquals(Integer.valueOf(6), back.getHeightMinor());
        // The delta of 0.001 pins the value at 24.2. That agrees with 703 × 150 / 66² ≈ 24.21 to
        // one decimal, for 150 lb and 66 in.
        assertEquals(24.2, ((VitalsImpl) back).getBmi(), 0.001);
    }

    @Test
    public void b10_healthSummary() {
        // One call delivers allergies, diagnoses and prescriptions. Each list's first name matches
        // what b7 and b8 read separately.
        final HealthSummaryImpl summary = (HealthSummaryImpl) SdkTestSupport.<Object>call(r -> cs.getHealthSummary(ada(), r));
        assertEquals("Peanuts", summary.getAllergies().get(0).getName());
        assertEquals("Asthma", summary.getDiagnoses().get(0).getName());
        assertEquals("Albuterol inhaler", summary.getPrescriptions().get(0).getName());
    }

    @Test
    public void b11_healthDocuments() throws Exception {
        final Consumer ada = ada();
        // Known bytes let the download below be compared byte for byte.
        final byte[] bytes = "blood test notes".getBytes(StandardCharsets.UTF_8);
        final UploadAttachmentImpl upload = (UploadAttachmentImpl) t.sdk.getNewUploadAttachment();
        upload.setName("notes.txt");
        upload.setType("text/plain");
        upload.setComment("from my GP");
        upload.setInputStream(new ByteArrayInputStream(bytes));
        // Here a Result is passed directly instead of going through call, and value() reads what
        // its callback received.
        final Result<DocumentRecord, SDKError> added = new Result<>();
        cs.addHealthDocument(ada, upload, added);
        final DocumentRecord record = added.value();
        // The upload's comment comes back as the record's description.
        assertEquals("from my GP", record.getDescription());

        // An unfiltered search request finds just this document, so the account starts with no
        // documents.
        final List<DocumentRecord> found = ((DocumentRecordSearchResultImpl) SdkTestSupport.<Object>call(r ->
                cs.searchDocumentRecords(ada, cs.newDocumentRecordSearchRequest().build(), r))).getSearchItems();
        assertEquals(1, found.size());
        assertEquals("notes.txt", found.get(0).getName());
        final FileAttachmentImpl file = (FileAttachmentImpl) SdkTestSupport.<Object>call(r -> cs.getHealthDocumentRecordAttachment(ada, record, r));
        assertEquals("notes.txt", file.getName());
        // readBytes drains the downloaded stream, and equality shows the server returned the file
        // unchanged.
        assertArrayEquals(bytes, StreamUtils.readBytes(file.getInputStream()));

        SdkTestSupport.<Void>call(r -> cs.removeHealthDocumentRecord(ada, record, r));
        assertTrue(((DocumentRecordSearchResultImpl) SdkTestSupport.<Object>call(r ->
                cs.searchDocumentRecords(ada, cs.newDocumentRecordSearchRequest().build(), r))).getSearchItems().isEmpty());
    }

    /**
     * Reads an attachment's whole stream as ISO-8859-1, which maps every byte to one character.
     * Binary PDF content therefore decodes without errors and its text markers can be searched.
     * The argument must be a FileAttachmentImpl.
     */
    private static String pdfText(Object attachment) throws Exception {
        return new String(StreamUtils.readBytes(((FileAttachmentImpl) attachment).getInputStream()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void b12_visitReports() throws Exception {
        final Consumer ada = ada();
        // An empty search request returns all three seeded reports. Filtering on the disposition
        // COMPLETED leaves two.
        assertEquals(3, ((VisitReportSearchResultResultImpl) SdkTestSupport.<Object>call(r ->
                cs.searchVisitReports(ada, cs.newVisitReportSearchRequest().build(), r))).getSearchItems().size());
        final List<VisitReport> completed = ((VisitReportSearchResultResultImpl) SdkTestSupport.<Object>call(r -> cs.searchVisitReports(ada,
                cs.newVisitReportSearchRequest().setDispositions(Collections.singleton("COMPLETED")).build(), r))).getSearchItems();
        assertEquals(2, completed.size());
        // The first completed report is used for the detail and PDF calls below.
        final VisitReport newest = completed.get(0);
        assertEquals("Nora Lind", ((VisitReportImpl) newest).getProviderName());
        // An empty date string parses to a null date instead of throwing.
        assertNull(new Gson().fromJson("{\"date\": \"\"}", VisitReportImpl.class).getDate());

        final VisitReportDetail detail = SdkTestSupport.<VisitReportDetail>call(r -> cs.getVisitReportDetail(ada, newest, r));
        assertEquals("Bay Behavioral Health", detail.getPracticeName());
        final String pdf = pdfText(SdkTestSupport.<Object>call(r -> cs.getVisitReportAttachment(ada, newest, r)));
        // The attachment starts with the %PDF- header and carries the visit's follow-up note as
        // text.
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("Follow-up in two weeks."));

        // Both detail and attachment also accept a report id string, here vr-1, in place of a
        // VisitReport.
        assertEquals("Harbor Family Medicine", SdkTestSupport.<VisitReportDetail>call(r -> cs.getVisitReportDetail(ada, "vr-1", r)).getPracticeName());
        assertTrue(pdfText(SdkTestSupport.<Object>call(r -> cs.getVisitReportAttachment(ada, "vr-1", r))).contains("Maya Patel"));
    }

    @Test
    public void b13_labOrders() throws Exception {
        final Consumer ada = ada();
        // setReviewed(true) limits the search to reviewed orders, of which one is seeded.
        final List<LabOrder> reviewed = ((LabOrderSearchResultResultImpl) SdkTestSupport.<Object>call(r ->
                cs.searchConsumerLabOrders(ada, cs.newLabOrderSearchRequest().setReviewed(true).build(), r))).getSearchItems();
        assertEquals(1, reviewed.size());
        // Results of a reviewed order can be downloaded. The rules test shows that results of
        // unreviewed orders are refused.
        assertTrue(pdfText(SdkTestSupport.<Object>call(r -> cs.getLabOrderResultsAttachment(reviewed.get(0).getResults().get(0), r)))
                .contains("Hemoglobin A1c: 5.4 %"));

        // After markLabOrderResolved, a resolved filter finds that order and getResolved reports
        // true.
        SdkTestSupport.<Void>call(r -> cs.markLabOrderResolved(reviewed.get(0), r));
        final List<LabOrder> resolved = ((LabOrderSearchResultResultImpl) SdkTestSupport.<Object>call(r ->
                cs.searchConsumerLabOrders(ada, cs.newLabOrderSearchRequest().setResolved(true).build(), r))).getSearchItems();
        assertEquals(1, resolved.size());
        assertTrue(resolved.get(0).getResolved());
    }

    @Test
    public void b14_followUps() throws Exception {
        final Consumer ada = ada();
        // Dismissing the only online follow-up empties the next search.
        final OnlineVisitFollowUpSearchResultImpl online = (OnlineVisitFollowUpSearchResultImpl) SdkTestSupport.<Object>call(r -> cs.searchOnlineVisitFollowUps(ada, r));
        SdkTestSupport.<Void>call(r -> cs.dismissOnlineVisitFollowUps(online.getSearchItems().get(0), r));
        assertTrue(((OnlineVisitFollowUpSearchResultImpl) SdkTestSupport.<Object>call(r -> cs.searchOnlineVisitFollowUps(ada, r))).getSearchItems().isEmpty());

        // The type filter REFERRAL finds one post-visit follow-up. Its attachment is a PDF named
        // allergist_referral.
        final PostVisitFollowUpSearchResultImpl referrals = (PostVisitFollowUpSearchResultImpl) SdkTestSupport.<Object>call(r ->
                cs.searchPostVisitFollowUps(ada, cs.newPostVisitFollowUpSearchRequest().setType("REFERRAL").build(), r));
        assertEquals(1, referrals.getSearchItems().size());
        final Object referral = SdkTestSupport.<Object>call(r -> cs.getPostVisitFollowUpAttachment(referrals.getSearchItems().get(0), r));
        assertEquals("allergist_referral", ((FileAttachmentImpl) referral).getName());
        assertTrue(pdfText(referral).contains("Seasonal allergies"));

        // A dismissed practice follow-up leaves the default search and appears under
        // setResolved(true), so dismissing it resolves it.
        final PracticeFollowUpSearchResultImpl open = (PracticeFollowUpSearchResultImpl) SdkTestSupport.<Object>call(r ->
                cs.searchPracticeFollowUps(ada, cs.newPracticeFollowUpSearchRequest().build(), r));
        SdkTestSupport.<Void>call(r -> cs.dismissPracticeFollowUps(open.getSearchItems().get(0), r));
        assertTrue(((PracticeFollowUpSearchResultImpl) SdkTestSupport.<Object>call(r ->
                cs.searchPracticeFollowUps(ada, cs.newPracticeFollowUpSearchRequest().build(), r))).getSearchItems().isEmpty());
        assertEquals(1, ((PracticeFollowUpSearchResultImpl) SdkTestSupport.<Object>call(r ->
                cs.searchPracticeFollowUps(ada, cs.newPracticeFollowUpSearchRequest().setResolved(true).build(), r))).getSearchItems().size());
    }

    @Test
    public void b15_pastProviders() {
        final Consumer ada = ada();
        final List<String> names = new ArrayList<>();
        // The overload without a request lists all three past providers in a fixed order.
        for (Provider p : SdkTestSupport.<List<Provider>>call(r -> cs.searchPastProviders(ada, r))) {
            names.add(p.getLastName());
        }
        assertEquals(Arrays.asList("Romero", "Lind", "Patel"), names);
        // A practice parsed from JSON with only its encrypted id is enough for the practice
        // filter, which returns the provider seen there first.
        final PracticeImpl bay = new com.google.gson.Gson().fromJson("{\"id\": {\"encryptedId\": \"p-200\"}}", PracticeImpl.class);
        final List<Provider> atBay = SdkTestSupport.<List<Provider>>call(r ->
                cs.searchPastProviders(ada, cs.newPastProvidersRequest().setPractice(bay).setMaxResults(5).build(), r));
        assertEquals("Lind", atBay.get(0).getLastName());
        // setMaxResults(1) caps the list at one provider. The rules test shows that a negative cap
        // throws.
        assertEquals(1, SdkTestSupport.<List<Provider>>call(r ->
                cs.searchPastProviders(ada, cs.newPastProvidersRequest().setMaxResults(1).build(), r)).size());
    }

    @Test
    public void b16_trackers() {
        final Consumer ada = ada();
        // searchTrackerTemplates takes no consumer. The VITALS type has one template, whose first
        // two components receive 118 and 76.
        final List<TrackerTemplate> templates = SdkTestSupport.<List<TrackerTemplate>>call(r -> cs.searchTrackerTemplates("VITALS", r));
        assertEquals(1, templates.size());
        final TrackerTemplate bp = templates.get(0);
        final List<TrackerComponentTemplate> parts = bp.getComponents();
        final Date now = new Date();
        // One tracker entry holds one data point per component, all stamped with now.
        SdkTestSupport.<Void>call(r -> cs.addTrackers(ada, cs.newTrackersRequest(now, Collections.singletonList(cs.newTrackerEntry(bp,
                Arrays.asList(cs.newTrackerDataPointEntry(parts.get(0), 118), cs.newTrackerDataPointEntry(parts.get(1), 76))))), r));
        // The window runs from 3,600,000 ms (one hour) before now to one hour after, so the entry
        // just added falls inside it.
        final Date from = new Date(now.getTime() - 3600_000);
        final Date to = new Date(now.getTime() + 3600_000);
        final List<Object> found = SdkTestSupport.<List<Object>>call(r -> cs.searchTrackers(ada, bp, from, to, r));
        assertEquals(1, found.size());
        // The first data point comes back as 118.0, the value sent for the first component.
        assertEquals(118.0, ((TrackerImpl) found.get(0)).getData().get(0).getValue(), 0);
        // Deleting over the same window removes the entry, so the repeated search is empty.
        SdkTestSupport.<Void>call(r -> cs.deleteTrackers(ada, bp, from, to, r));
        assertTrue(SdkTestSupport.<List<Object>>call(r -> cs.searchTrackers(ada, bp, from, to, r)).isEmpty());
    }

    @Test
    public void b17_deviceIntegrationWithExamData() {
        final Consumer ada = ada();
        // A request built with null and holding only exam data still succeeds. The last argument
        // given to newExamDataRequest comes back as the exam data's id.
        final DeviceIntegrationRequest request = cs.newDeviceIntegrationRequest(null);
        request.setExamData(Collections.singletonList(cs.newExamDataRequest("02110", new Date(), "slot-7")));
        final DeviceIntegrationImpl integration = (DeviceIntegrationImpl) SdkTestSupport.<Object>call(r -> cs.addDeviceIntegration(ada, request, r));
        assertEquals("slot-7", integration.getExamData().get(0).getId());
        // The store holds exactly one device integration afterwards, so none is seeded and this
        // call added it.
        assertEquals(1, t.server.store().list("deviceIntegrations").size());
    }

    @Test
    public void b18_notifications() {
        // A pending access request goes straight into the store, with c-1001 as guardian, c-1003
        // as requester and no dependents.
        final JsonObject request = new JsonObject();
        request.addProperty("id", "dar-1");
        request.addProperty("_requesterId", "c-1003");
        request.addProperty("_guardianId", "c-1001");
        request.add("_dependentIds", new JsonArray());
        t.server.store().list("dependentAccessRequests").add(request);
        // Each message for c-1001 is marked in turn. The first gets read = (1 > 1) = false and
        // every later one true, so three messages leave one unread.
        int messages = 0;
        for (JsonElement m : t.server.store().list("messages")) {
            if ("c-1001".equals(m.getAsJsonObject().get("_recipientId").getAsString())) {
                m.getAsJsonObject().addProperty("read", ++messages > 1);
            }
        }
        // The notifications count the one pending request and every message for c-1001. Unread is
        // one, or zero when there are no messages.
        final NotificationsImpl n = (NotificationsImpl) SdkTestSupport.<Object>call(r -> cs.getNotifications(ada(), r));
        assertEquals(1, n.getDependentAccessRequestCount());
        assertEquals(messages, n.getTotalInboxCount());
        assertEquals(Math.min(messages, 1), n.getUnreadInboxCount());
    }
}
