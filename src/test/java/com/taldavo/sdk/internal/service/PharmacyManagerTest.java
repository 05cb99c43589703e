/*
 * Drives PharmacyManager as the SDK hands it to an app, against the server that SdkTestSupport
 * starts before each test. setUp starts and initializes the SDK, logs Ada in and loads her
 * Consumer, which most tests then pass to the manager. tearDown stops the support object after
 * each test. The helpers keep repeated place searches and address building in one place. The tests
 * check both what the server returns and the manager's own input checks, which refuse bad values
 * before any request goes out.
 */
package com.taldavo.sdk.internal.service;

import static com.taldavo.sdk.SdkTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.pharmacy.Pharmacy;
import com.taldavo.sdk.exception.ValidationException;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.pharmacy.PharmacyImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** JOBS.md F1-F3: PharmacyManager as an app takes it from the SDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PharmacyManagerTest {

    private SdkTestSupport t;
    private PharmacyManager pharmacies;
    private Consumer ada;

    @Before
    public void setUp() throws Exception {
        // initialize() runs on the started support object before its sdk is used. The manager is
        // cast so the tests reach it as PharmacyManager.
        t = SdkTestSupport.start().initialize();
        pharmacies = (PharmacyManager) t.sdk.getConsumerPharmacyManager();
        // loginAda() supplies what getConsumer needs to find Ada. Her Consumer is fetched once
        // here, and the manager calls below take it as an argument.
        ada = call(r -> ((ConsumerService) t.sdk.getConsumerManager()).getConsumer(t.loginAda(), r));
    }

    @After
    public void tearDown() {
        t.stop();
    }


    /**
     * Keeps list order, so assertions on the returned names check order as well as membership.
     */
    private static List<String> names(List<Pharmacy> list) {
        final List<String> names = new ArrayList<>();
        for (Pharmacy p : list) {
            names.add(p.getName());
        }
        return names;
    }

    /**
     * A search by place only: the second argument is always null. Any of city, state or zip may be
     * null; f2 sets one at a time.
     */
    private List<Pharmacy> search(String city, State state, String zip) {
        return call(r -> pharmacies.getPharmacies(city, null, state, zip, r));
    }

    /**
     * Street, MA state and the first supported country are fixed. Only city and zip vary, so a
     * test can leave one of them blank or malformed.
     */
    private AddressImpl address(String city, String zip) {
        final AddressImpl address = (AddressImpl) t.sdk.getNewAddress();
        address.setAddress1("1 Main St");
        address.setCity(city);
        address.setZipCode(zip);
        address.setState(t.sdk.getStateByCode("MA"));
        address.setCountry(t.sdk.getSupportedCountries().get(0));
        return address;
    }

    @Test
    public void f1_consumerPharmaciesAndPreferredPharmacy() {
        // Ada starts with two pharmacies, and Harbor Pharmacy is the one getConsumerPharmacy
        // returns.
        assertEquals(Arrays.asList("Harbor Pharmacy", "MailRx"), names(call(r -> pharmacies.getConsumerPharmacies(ada, r))));
        assertEquals("Harbor Pharmacy", SdkTestSupport.<Pharmacy>call(r -> pharmacies.getConsumerPharmacy(ada, r)).getName());
        // The Cambridge search yields only Kendall Square Drugs (see f2), which is then made her
        // pharmacy.
        final Pharmacy kendall = search("Cambridge", null, null).get(0);
        SdkTestSupport.<Void>call(r -> pharmacies.updateConsumerPharmacy(ada, kendall, r));
        assertEquals("Kendall Square Drugs", SdkTestSupport.<Pharmacy>call(r -> pharmacies.getConsumerPharmacy(ada, r)).getName());
        // Setting a searched pharmacy as hers also adds it to her list, so two becomes three.
        assertEquals(3, SdkTestSupport.<List<Pharmacy>>call(r -> pharmacies.getConsumerPharmacies(ada, r)).size());
    }

    @Test
    public void f2_searchByPlaceAndNearALocation() {
        assertEquals(Collections.singletonList("Kendall Square Drugs"), names(search("Cambridge", null, null)));
        assertEquals(Arrays.asList("Harbor Pharmacy", "Kendall Square Drugs"), names(search(null, t.sdk.getStateByCode("MA"), null)));
        assertEquals(Collections.singletonList("MailRx"), names(search(null, null, "10001")));
        // Latitude, longitude, radius 5 and a false flag: both MA pharmacies come back, in this
        // order.
        final List<Pharmacy> near = call(r -> pharmacies.getPharmacies(42.3601f, -71.0589f, 5, false, r));
        assertEquals(Arrays.asList("Harbor Pharmacy", "Kendall Square Drugs"), names(near));
        // A location search sets distance on each result. The second result lies strictly between
        // 1 and 5, inside the radius of 5.
        assertTrue(((PharmacyImpl) near.get(1)).getDistance() > 1 && ((PharmacyImpl) near.get(1)).getDistance() < 5);
        // A radius of 1 around the second point, with the flag true, leaves only Kendall Square
        // Drugs.
        assertEquals(Collections.singletonList("Kendall Square Drugs"),
                names(call(r -> pharmacies.getPharmacies(42.3629f, -71.0901f, 1, true, r))));
    }

    @Test
    public void f3_shippingAddress() {
        // Before any update, Ada has no shipping address, and the callback receives null rather
        // than an error.
        assertNull(SdkTestSupport.<Address>call(r -> pharmacies.getShippingAddress(ada, r)));
        final Address sent = address("Boston", "02110");
        // The update returns the saved address. The separate read that follows confirms that the
        // zip and state were stored.
        assertEquals("Boston", SdkTestSupport.<Address>call(r -> pharmacies.updateShippingAddress(ada, sent, r)).getCity());
        final Address stored = call(r -> pharmacies.getShippingAddress(ada, r));
        assertEquals("02110", stored.getZipCode());
        assertEquals("MA", stored.getState().getCode());
        // For the first supported country, the shipping and pharmacy state lists are equal, and
        // both contain MA.
        final List<State> states = pharmacies.getValidShippingStates(t.sdk.getSupportedCountries().get(0));
        assertEquals(states, pharmacies.getValidPharmacyStates(t.sdk.getSupportedCountries().get(0)));
        assertTrue(states.contains(t.sdk.getStateByCode("MA")));
    }

    @Test
    public void malformedZipIsRefusedBeforeAnyRequest() {
        final Result<List<Pharmacy>, SDKError> r = new Result<>();
        // A four-digit zip fails the format check. The error reaches the callback's validation
        // map, keyed by field, instead of being thrown.
        pharmacies.getPharmacies(null, null, null, "0211", r);
        assertEquals(Collections.singletonList("FIELD_INVALID_FORMAT"), new ArrayList<>(r.validationErrors().values()));
    }

    @Test
    public void locationOutOfRangeThrows() {
        // Out-of-range location values throw at once instead of reaching the callback. The message
        // joins every failed check in the order latitude, longitude, radius.
        final ValidationException e = assertThrows(ValidationException.class,
                () -> pharmacies.getPharmacies(95f, -181f, 0, false, new Result<>()));
        assertEquals("Invalid Latitude - 95.0 : Must be between -90 and 90. Invalid Longitude - -181.0 : Must be between -180 and 180."
                + " Invalid Radius - 0 : Must be greater than 0 and no more than 50.", e.getMessage());
        // Radius must be from 1 to 50, so 51 throws just as 0 does.
        assertThrows(ValidationException.class, () -> pharmacies.getPharmacies(0f, 0f, 51, false, new Result<>()));
    }

    @Test
    public void incompleteShippingAddressIsRefusedBeforeAnyRequest() {
        final Result<Address, SDKError> r = new Result<>();
        // A blank city and a four-digit zip are reported together, each under its address. key.
        pharmacies.updateShippingAddress(ada, address("", "2110"), r);
        final Map<String, String> errors = r.validationErrors();
        assertEquals("FIELD_REQUIRED", errors.get("address.city"));
        assertEquals("FIELD_INVALID_FORMAT", errors.get("address.zipCode"));
        // Nothing was stored in the server's shippingAddresses list, which shows the update
        // request was never sent.
        assertEquals(0, t.server.store().list("shippingAddresses").size());
    }
}
