/*
 * Checks the rules ConsumerService applies around its calls: which input it rejects locally with
 * field error codes, which it refuses by throwing, and which refusals come back from the server.
 * Each test gets a fresh server through SdkTestSupport in setUp and stops it in tearDown. Tests
 * borrow the complete enrollment and birth date from ConsumerServiceJobsTest, so that one field at
 * a time can be spoiled. Results are read through Result: validationErrors() holds a map from
 * field name to code, while error() carries a server refusal with its reason or HTTP code.
 */
package com.taldavo.sdk.internal.service;

import static com.taldavo.sdk.SdkTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ConsumerUpdate;
import com.taldavo.sdk.entity.consumer.DependentUpdate;
import com.taldavo.sdk.entity.consumer.DocumentRecord;
import com.taldavo.sdk.entity.enrollment.ConsumerEnrollment;
import com.taldavo.sdk.entity.enrollment.DependentEnrollment;
import com.taldavo.sdk.entity.health.Allergy;
import com.taldavo.sdk.entity.health.Medication;
import com.taldavo.sdk.entity.visit.LabOrder;
import com.taldavo.sdk.internal.entity.UploadAttachmentImpl;
import com.taldavo.sdk.internal.entity.consumer.search.LabOrderSearchResultResultImpl;
import com.taldavo.sdk.internal.entity.visit.VitalsImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The validation rules and error paths ConsumerService's jobs (JOBS.md B1-B18) rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerServiceRulesTest {

    private SdkTestSupport t;
    private ConsumerService cs;

    @Before
    public void setUp() throws Exception {
        t = SdkTestSupport.start().initialize();
        cs = (ConsumerService) t.sdk.getConsumerManager();
    }

    @After
    public void tearDown() {
        t.stop();
    }


    /**
     * Logs in as the seeded account and delivers its Consumer. Calling it again after a store edit
     * picks up that edit.
     */
    private Consumer ada() {
        final Authentication auth = t.loginAda();
        return SdkTestSupport.<Consumer>call(r -> cs.getConsumer(auth, r));
    }

    @Test
    public void enrollmentFieldRules() {
        final Map<String, String> errors = new HashMap<>();
        // A blank enrollment reports the disclaimer as an invalid selection and each listed field
        // as required.
        cs.validateConsumerEnrollment(cs.getNewConsumerEnrollment(), errors);
        assertEquals("FIELD_INVALID_SELECTION", errors.get("acceptedDisclaimer"));
        for (String field : new String[]{"email", "currentLocation", "firstName", "lastName", "dob", "biologicalSex", "gender", "address"}) {
            // The field name is the assertion message, so a failure names the missing key.
            assertEquals(field, "FIELD_REQUIRED", errors.get(field));
        }

        // Starting from a valid enrollment, three fields are spoiled: an email without @, a
        // far-future birth date and a locale the service rejects.
        final ConsumerEnrollment e = ConsumerServiceJobsTest.enrollment(t.sdk, cs, "Physical4!");
        e.setEmail("mary.example.com");
        e.setDob(new SDKLocalDate(2999, 1, 1));
        e.setPreferredLocale(java.util.Locale.FRANCE);
        final Result<Authentication, SDKError> r = new Result<>();
        // registerConsumer reports these through the Result's validation errors instead of
        // delivering an Authentication.
        cs.registerConsumer(e, r);
        final Map<String, String> failed = r.validationErrors();
        assertEquals("FIELD_INVALID_FORMAT", failed.get("email"));
        assertEquals("FIELD_INVALID_VALUE", failed.get("dob"));
        assertEquals("FIELD_INVALID_VALUE", failed.get("preferredLocale"));
        // The store still holds its three seeded accounts, so validation stopped the registration
        // before the account was stored.
        assertEquals("nothing was sent", 3, t.server.store().list("accounts").size());

        // Month 13 is a malformed date and gives FIELD_INVALID_FORMAT. The well-formed future date
        // above gave FIELD_INVALID_VALUE instead.
        e.setDob(new SDKLocalDate(2020, 13, 1));
        errors.clear();
        cs.validateConsumerEnrollment(e, errors);
        assertEquals("FIELD_INVALID_FORMAT", errors.get("dob"));
    }

    @Test
    public void enrollingATakenEmailIsRefusedByTheServer() {
        final ConsumerEnrollment e = ConsumerServiceJobsTest.enrollment(t.sdk, cs, "Physical4!");
        // The enrollment passes local checks. The uniqueness refusal comes from the server as the
        // error reason.
        e.setEmail(SdkTestSupport.ADA);
        final Result<Authentication, SDKError> r = new Result<>();
        cs.registerConsumer(e, r);
        assertEquals("FIELD_VALUE_NOT_UNIQUE", r.error().getSDKErrorReason());
    }

    @Test
    public void updateRules() {
        final Consumer ada = ada();
        final ConsumerUpdate update = cs.getNewConsumerUpdate(ada);
        // A blank last name counts as missing, and an email without @ as malformed.
        update.setLastName(" ");
        update.setEmail("ada-at-example");
        final Result<Consumer, SDKError> r = new Result<>();
        cs.updateConsumer(update, r);
        final Map<String, String> errors = r.validationErrors();
        assertEquals("FIELD_REQUIRED", errors.get("lastName"));
        assertEquals("FIELD_INVALID_FORMAT", errors.get("email"));
        assertEquals("an update needs no dob or gender", 2, errors.size());

        // The first dependent is used to mix the two kinds: a consumer update on a dependent, or a
        // dependent update on a full consumer, throws IllegalArgumentException at the call.
        final Consumer byron = SdkTestSupport.<List<Consumer>>call(c -> cs.getDependents(ada, c)).get(0);
        assertThrows(IllegalArgumentException.class, () -> cs.updateConsumer(cs.getNewConsumerUpdate(byron), new Result<>()));
        assertThrows(IllegalArgumentException.class, () -> cs.updateDependent(cs.getNewDependentUpdate(ada), new Result<>()));
        final DependentUpdate dependentUpdate = cs.getNewDependentUpdate(byron);
        // With the first name cleared, that field is the only error, so no other dependent field
        // needs to be entered again.
        dependentUpdate.setFirstName(null);
        final Result<Consumer, SDKError> d = new Result<>();
        cs.updateDependent(dependentUpdate, d);
        assertEquals(Collections.singletonMap("firstName", "FIELD_REQUIRED"), d.validationErrors());
    }

    @Test
    public void hpConsumersChangeOnlyEditableFields() {
        // Marking the stored consumer as memberType HP, with a stored gender identity, before
        // login puts the fetched consumer under the HP edit rules.
        final JsonObject stored = t.server.store().find("consumers", "c-1001");
        stored.addProperty("memberType", "HP");
        final JsonObject identity = new JsonObject();
        identity.addProperty("genderKey", "WOMAN");
        identity.addProperty("genderText", "Woman");
        stored.add("genderIdentity", identity);
        final Consumer ada = ada();

        // Phone is editable, and sending the stored gender key WOMAN again is not a change, so
        // this update goes through.
        final ConsumerUpdate editable = cs.getNewConsumerUpdate(ada);
        editable.setPhone("6175550142");
        editable.setGenderIdentityKey("WOMAN");
        assertEquals("6175550142", SdkTestSupport.<Consumer>call(r -> cs.updateConsumer(editable, r)).getPhone());

        // Changing the last name and the gender identity throws. The message ends with the locked
        // fields in the order lastName, gender.
        final ConsumerUpdate locked = cs.getNewConsumerUpdate(ada);
        locked.setLastName("Byron");
        locked.setGenderIdentityKey("NON_BINARY");
        final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> cs.updateConsumer(locked, new Result<>()));
        assertTrue(e.getMessage(), e.getMessage().endsWith("HP: lastName, gender."));
    }

    @Test
    public void dependentEnrollmentRules() {
        final Consumer ada = ada();
        final DependentEnrollment enrollment = cs.getNewDependentEnrollment(ada);
        final Result<Consumer, SDKError> r = new Result<>();
        // An empty dependent enrollment fails locally, with dob and biologicalSex among the
        // required fields.
        cs.enrollDependent(enrollment, r);
        final Map<String, String> errors = r.validationErrors();
        assertEquals("FIELD_REQUIRED", errors.get("dob"));
        assertEquals("FIELD_REQUIRED", errors.get("biologicalSex"));

        // Once the guardian is HP, even asking for a dependent enrollment throws.
        t.server.store().find("consumers", "c-1001").addProperty("memberType", "HP");
        final Consumer hp = ada();
        assertThrows(IllegalArgumentException.class, () -> cs.getNewDependentEnrollment(hp));
    }

    @Test
    public void vitalsRanges() {
        final VitalsImpl v = (VitalsImpl) cs.getNewVitals();
        // Each value below is outside its allowed range. Diastolic stays unset while systolic is
        // set, which triggers the paired-field rule.
        v.setSystolic(300);
        v.setTemperature(120.0);
        v.setWeight(1500.01);
        v.setWeightMinor(16);
        v.setHeightMajor(10);
        v.setPulse(10);
        final Map<String, String> errors = new HashMap<>();
        // Every key carries the prefix vitals., and weightMinor and heightMajor have their own
        // range codes.
        cs.validateVitals(v, errors);
        assertEquals("FIELD_OUT_OF_RANGE", errors.get("vitals.systolic"));
        assertEquals("FIELD_PART_OF_SET", errors.get("vitals.diastolic"));
        assertEquals("FIELD_OUT_OF_RANGE", errors.get("vitals.temperature"));
        assertEquals("FIELD_OUT_OF_RANGE", errors.get("vitals.weight"));
        assertEquals("FIELD_OUT_OF_RANGE_WEIGHT_MINOR", errors.get("vitals.weightMinor"));
        assertEquals("FIELD_OUT_OF_RANGE_HEIGHT_MAJOR", errors.get("vitals.heightMajor"));
        assertEquals("FIELD_OUT_OF_RANGE", errors.get("vitals.pulse"));

        // Each pressure value is now set, but a diastolic of 130 above a systolic of 120 is
        // reported as the only error.
        final VitalsImpl pressure = (VitalsImpl) cs.getNewVitals();
        pressure.setSystolic(120);
        pressure.setDiastolic(130);
        final Result<Void, SDKError> r = new Result<>();
        cs.updateVitals(ada(), pressure, null, r);
        assertEquals(Collections.singletonMap("vitals.diastolic", "FIELD_INVALID_VALUE"), r.validationErrors());
    }

    @Test
    public void documentTypeAndSizeRules() throws Exception {
        final Consumer ada = ada();
        // A zip file is refused locally because of its declared type.
        final UploadAttachmentImpl zip = (UploadAttachmentImpl) t.sdk.getNewUploadAttachment();
        zip.setName("scan.zip");
        zip.setType("application/zip");
        zip.setInputStream(new ByteArrayInputStream(new byte[10]));
        final Result<DocumentRecord, SDKError> r1 = new Result<>();
        cs.addHealthDocument(ada, zip, r1);
        assertEquals(Collections.singletonMap("uploadAttachment", "FIELD_ATTACHMENT_TYPE_REJECTED"), r1.validationErrors());

        final UploadAttachmentImpl big = (UploadAttachmentImpl) t.sdk.getNewUploadAttachment();
        big.setName("scan.pdf");
        // The upper-case type is not refused, since only size is reported. The stream is (5120 +
        // 1) × 1024 = 5,243,904 bytes, one KiB over 5120 KiB.
        big.setType("APPLICATION/PDF");
        big.setInputStream(new ByteArrayInputStream(new byte[(5120 + 1) * 1024]));
        final Result<DocumentRecord, SDKError> r2 = new Result<>();
        cs.addHealthDocument(ada, big, r2);
        assertEquals(Collections.singletonMap("uploadAttachment", "FIELD_ATTACHMENT_TOO_BIG"), r2.validationErrors());

        // With no input stream set, the required-field error is keyed by the nested name
        // uploadAttachment.inputStream.
        final UploadAttachmentImpl empty = (UploadAttachmentImpl) t.sdk.getNewUploadAttachment();
        empty.setName("scan.pdf");
        empty.setType("application/pdf");
        final Result<DocumentRecord, SDKError> r3 = new Result<>();
        cs.addHealthDocument(ada, empty, r3);
        assertEquals("FIELD_REQUIRED", r3.validationErrors().get("uploadAttachment.inputStream"));

        // the server tells the type by the name: a PDF named .exe is refused there
        final UploadAttachmentImpl renamed = (UploadAttachmentImpl) t.sdk.getNewUploadAttachment();
        renamed.setName("scan.exe");
        renamed.setType("application/pdf");
        renamed.setInputStream(new ByteArrayInputStream(new byte[10]));
        final Result<DocumentRecord, SDKError> r4 = new Result<>();
        cs.addHealthDocument(ada, renamed, r4);
        // The server's refusal arrives through error(), not validationErrors().
        assertEquals("FIELD_ATTACHMENT_TYPE_REJECTED", r4.error().getSDKErrorReason());
    }

    @Test
    public void searchAndRecoveryArgumentRules() {
        final Consumer ada = ada();
        final Result<List<Medication>, SDKError> shortTerm = new Result<>();
        // A two-letter term is too short, while b8's five-letter term is accepted.
        cs.searchMedications(ada, "ab", shortTerm);
        assertEquals(Collections.singletonMap("medicationSearch", "FIELD_TOO_SHORT"), shortTerm.validationErrors());
        // A negative maxResults throws at the call instead of reporting through the Result.
        assertThrows(IllegalArgumentException.class, () ->
                cs.searchPastProviders(ada, cs.newPastProvidersRequest().setMaxResults(-1).build(), new Result<>()));

        final Result<Object, SDKError> recover = new Result<>();
        // An empty last name and a null birth date give one error each.
        cs.recoverEmail("", null, recover);
        assertEquals(2, recover.validationErrors().size());
        final Result<Void, SDKError> reset = new Result<>();
        // The email and birth date are right but the last name is wrong, and the server answers
        // NOT_FOUND.
        cs.resetPassword(SdkTestSupport.ADA, "Byron", ConsumerServiceJobsTest.ADA_DOB, reset);
        assertEquals("NOT_FOUND", reset.error().getSDKErrorReason());
    }

    @Test
    public void unreviewedLabResultsAreNotDownloaded() {
        final Consumer ada = ada();
        // setReviewed(false) selects unreviewed orders. Asking for the first result's attachment
        // is refused under the key LabOrder.isOrderReviewed.
        final List<LabOrder> unreviewed = ((LabOrderSearchResultResultImpl) SdkTestSupport.<Object>call(r ->
                cs.searchConsumerLabOrders(ada, cs.newLabOrderSearchRequest().setReviewed(false).build(), r))).getSearchItems();
        final Result<Object, SDKError> r = new Result<>();
        cs.getLabOrderResultsAttachment(unreviewed.get(0).getResults().get(0), r);
        assertEquals(Collections.singletonMap("LabOrder.isOrderReviewed", "FIELD_INVALID_VALUE"), r.validationErrors());
    }

    @Test
    public void userCallsNeedALoggedInUserAndTheirOwnRecords() {
        final Consumer ada = ada();
        // With no authentication, user calls throw IllegalStateException at once instead of
        // calling back.
        t.sdk.clearAuthentication();
        assertThrows(IllegalStateException.class, () -> cs.getAllergies(ada, new Result<List<Allergy>, SDKError>()));

        // another user's consumer is not found on the server
        final Authentication mary = SdkTestSupport.<Authentication>call(r ->
                cs.registerConsumer(ConsumerServiceJobsTest.enrollment(t.sdk, cs, "Physical4!"), r));
        // The call no longer throws, so registration left a user logged in. The server still
        // answers 404 for ada's records.
        final Result<List<Allergy>, SDKError> r = new Result<>();
        cs.getAllergies(ada, r);
        assertEquals(404, r.error().getHttpResponseCode());
        // The registration's Authentication is fully authenticated, unlike the partial one that
        // mutual authentication gives in b2.
        assertTrue(mary.isFullyAuthenticated());
    }
}
