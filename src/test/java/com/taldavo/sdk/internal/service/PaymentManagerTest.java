/*
 * Covers reading and replacing a consumer's payment method. The stored card is read both for the
 * consumer and for a visit, and a new card is sent through updatePaymentMethod or checked alone
 * with validateCreatePaymentRequest. card() builds a request that passes every check, and each
 * test breaks only the fields it is about, so any error traces back to those fields. Validation
 * errors land in a map keyed by "createPaymentRequest." plus the field name, with a reason code as
 * the value. Each test gets a fresh SDK and server from setUp, stopped in tearDown.
 */
package com.taldavo.sdk.internal.service;

import static com.taldavo.sdk.SdkTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** JOBS.md E1-E2: PaymentManager as an app takes it from the SDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

    /**
     * Current year, read once when the class loads; the tests build expiry dates relative to it.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so 1 is added to get 1 to 12; in March, Calendar gives 2 and
     * MONTH is 3.
     */
    private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

    private SdkTestSupport t;
    private PaymentManager payments;
    private Consumer ada;

    @Before
    public void setUp() throws Exception {
        t = SdkTestSupport.start().initialize();
        payments = (PaymentManager) t.sdk.getConsumerPaymentManager();
        ada = call(r -> ((ConsumerService) t.sdk.getConsumerManager()).getConsumer(t.loginAda(), r));
    }

    @After
    public void tearDown() {
        t.stop();
    }


    /** A card request that passes every check: Mastercard, expiring in December two years on. */
    private CreatePaymentRequest card() {
        // The request starts out bound to the consumer; the setters then fill in every card and
        // billing field.
        final CreatePaymentRequest request = payments.getNewCreatePaymentRequest(ada);
        request.setNameOnCard("Ada Lovelace");
        request.setCreditCardNumber("5555555555554444");
        request.setCreditCardSecCode("123");
        request.setCreditCardMonth(12);
        // Two years ahead keeps the card valid whatever the current month.
        request.setCreditCardYear(YEAR + 2);
        // The address comes from the SDK factory and is cast to reach its setters; state and
        // country come from the SDK's own lists, so they match what validation accepts.
        final AddressImpl address = (AddressImpl) t.sdk.getNewAddress();
        address.setAddress1("12 Harbor St");
        address.setCity("Boston");
        address.setZipCode("02110");
        address.setState(t.sdk.getStateByCode("MA"));
        address.setCountry(t.sdk.getSupportedCountries().get(0));
        request.setAddress(address);
        return request;
    }

    /** A visit with Dr. Patel, built as an app builds one. */
    private Visit visit() {
        final PracticeProviderManager practices = (PracticeProviderManager) t.sdk.getPracticeProvidersManager();
        final VisitManager visits = (VisitManager) t.sdk.getVisitManager();
        final ProviderInfo patel = SdkTestSupport.<List<ProviderInfo>>call(r -> practices.findProviders(ada, null, null, "Patel",
                null, null, null, null, null, r)).get(0);
        final VisitContext context = call(r -> visits.getVisitContext(ada, patel, r));
        for (VisitModality m : ((VisitContextImpl) context).getPractice().getVisitModalities()) {
            // Only the VIDEO modality is selected; if the practice lists none, the context keeps
            // whatever modality it already had.
            if ("VIDEO".equals(m.getModalityType())) {
                context.setModality(m);
            }
        }
        for (LegalText text : context.getLegalTexts()) {
            text.setAccepted(true);
        }
        // Every legal text is accepted before the visit is built.
        return call(r -> visits.buildVisit(context, r));
    }

    @Test
    public void e1_paymentMethodOfConsumerAndOfVisit() {
        final PaymentMethod method = call(r -> payments.getPaymentMethod(ada, r));
        assertEquals("VISA", method.getType());
        assertEquals("1111", method.getLastDigits());
        // The stored card's month and expiry come from the server's existing record.
        assertEquals(8, method.getExpirationMonth());
        assertFalse(method.isExpired());
        assertEquals("Boston", method.getBillingAddress().getCity());
        final Visit visit = visit();
        // The visit reports the consumer's same card, identified by its last digits.
        assertEquals("1111", SdkTestSupport.<PaymentMethod>call(r -> payments.getPaymentMethod(visit, r)).getLastDigits());
    }

    @Test
    public void e2_updatePaymentMethod() {
        final Result<PaymentMethod, SDKError> r = new Result<>();
        payments.updatePaymentMethod(card(), r);
        // The callback returns the method as stored, so its fields reflect the server's view of
        // the new card.
        final PaymentMethod stored = r.value();
        assertEquals("MASTERCARD", stored.getType());
        // The last digits are the final four of the submitted number.
        assertEquals("4444", stored.getLastDigits());
        assertEquals(12, stored.getExpirationMonth());
        assertEquals(YEAR + 2, stored.getExpirationYear());
        // A fresh read returns the new card, so the update replaced the old one.
        assertEquals("4444", SdkTestSupport.<PaymentMethod>call(x -> payments.getPaymentMethod(ada, x)).getLastDigits());
        boolean massachusetts = false;
        for (State s : payments.getValidPaymentMethodStates(t.sdk.getSupportedCountries().get(0))) {
            // The results are OR-combined, so one matching state code anywhere in the list is
            // enough.
            massachusetts |= "MA".equals(s.getCode());
        }
        assertTrue(massachusetts);
    }

    @Test
    public void cardChecksStopTheUpdateBeforeAnyRequest() {
        // Starts from the valid card, so every error below comes from the fields changed here.
        final CreatePaymentRequest bad = card();
        bad.setNameOnCard("");
        bad.setCreditCardNumber("4111");
        bad.setCreditCardMonth(13);
        // A two-digit year is rejected as a format error, not as a past date.
        bad.setCreditCardYear(31);
        bad.setCreditCardZip("0211");
        final Result<PaymentMethod, SDKError> r = new Result<>();
        payments.updatePaymentMethod(bad, r);
        final Map<String, String> expected = new HashMap<>();
        expected.put("createPaymentRequest.nameOnCard", "FIELD_REQUIRED");
        expected.put("createPaymentRequest.creditCardNumber", "FIELD_INVALID_FORMAT");
        // The security code was left at its valid value yet is still reported, because its check
        // depends on the card number, which is now invalid.
        expected.put("createPaymentRequest.creditCardSecCode", "FIELD_INVALID_VALUE");
        expected.put("createPaymentRequest.creditCardMonth", "FIELD_OUT_OF_RANGE");
        expected.put("createPaymentRequest.creditCardYear", "FIELD_INVALID_FORMAT");
        expected.put("createPaymentRequest.creditCardZip", "FIELD_INVALID_FORMAT");
        // All six errors come back together in one map, so validation reports every bad field
        // rather than stopping at the first.
        assertEquals(expected, r.validationErrors());
        // The old card is still stored, so the failed checks left the server's record unchanged.
        assertEquals("1111", SdkTestSupport.<PaymentMethod>call(x -> payments.getPaymentMethod(ada, x)).getLastDigits());
    }

    @Test
    public void securityCodeLengthFollowsTheCardType() {
        final CreatePaymentRequest amex = card();
        // A fifteen-digit number of another card type, for which a three-digit security code is
        // too short.
        amex.setCreditCardNumber("378282246310005");
        final Map<String, String> errors = new HashMap<>();
        payments.validateCreatePaymentRequest(amex, errors);
        assertEquals("FIELD_INVALID_VALUE", errors.get("createPaymentRequest.creditCardSecCode"));
        amex.setCreditCardSecCode("1234");
        // validateCreatePaymentRequest adds to the map it is given, so the map is cleared between
        // runs.
        errors.clear();
        payments.validateCreatePaymentRequest(amex, errors);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void cardIsValidThroughItsExpiryMonth() {
        final CreatePaymentRequest request = card();
        request.setCreditCardYear(YEAR);
        // A card expiring in the current month is still valid, because it counts through the end
        // of its expiry month.
        request.setCreditCardMonth(MONTH);
        final Map<String, String> errors = new HashMap<>();
        payments.validateCreatePaymentRequest(request, errors);
        assertTrue(errors.isEmpty());
        // The map is still empty here, so the next error can only come from this run.
        request.setCreditCardYear(YEAR - 1);
        payments.validateCreatePaymentRequest(request, errors);
        // A past year is reported as an invalid value on the year field.
        assertEquals("FIELD_INVALID_VALUE", errors.get("createPaymentRequest.creditCardYear"));
    }
}
