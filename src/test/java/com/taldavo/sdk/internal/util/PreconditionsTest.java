/*
 * Checks the Preconditions helpers. check evaluates its rules in the order given and throws for
 * the first one that fails, while DateRangeCheck judges a start and an optional end.
 * validateAddress and validateZipCode write error codes into the caller's map under prefixed field
 * keys. formatDate and parseDate round-trip through a fixed pattern with a numeric zone offset.
 */
package com.taldavo.sdk.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.AddressImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PreconditionsTest {

    /**
     * An empty subclass gives Gson a concrete type for building an AbsSDKEntity with the links
     * JSON.
     */
    static class Entity extends AbsSDKEntity {
    }

    @Test
    public void checkThrowsForTheFirstFailingRule() {
        // The entity carries only a payment link, so a LinkCheck for any other name fails.
        final Entity entity = new Gson().fromJson("{\"links\":{\"payment\":{\"href\":\"http://h/p\"}}}", Entity.class);
        Preconditions.check(new Preconditions.AuthToken("t"), new Preconditions.LinkCheck(entity, "payment"));
        try {
            // The failing link rule comes first, so its IllegalArgumentException naming "visits"
            // is thrown before the null-token rule is reached.
            Preconditions.check(new Preconditions.LinkCheck(entity, "visits"), new Preconditions.AuthToken(null));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("visits"));
        }
        try {
            // An empty token fails too, and with IllegalStateException rather than the link rule's
            // IllegalArgumentException.
            Preconditions.check(new Preconditions.AuthToken(""));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void dateRangeCheckRejectsStartAfterEnd() {
        // A null end leaves the range open and valid; an end one day before the start is invalid.
        assertTrue(new Preconditions.DateRangeCheck(new SDKLocalDate(2020, 1, 2), null).isValid());
        assertTrue(!new Preconditions.DateRangeCheck(new SDKLocalDate(2020, 1, 2), new SDKLocalDate(2020, 1, 1)).isValid());
    }

    @Test
    public void validateAddressReportsMissingAndMalformedFields() {
        final AddressImpl address = new Gson().fromJson("{\"address1\":\"1 Main St\",\"zipCode\":\"1234\"}", AddressImpl.class);
        final Map<String, String> errors = new HashMap<>();
        // With the second flag true, the missing city and state are required fields; with it
        // false, only the malformed four-digit zip is reported.
        Preconditions.validateAddress(false, true, address, false, errors, "address");
        assertEquals("FIELD_REQUIRED", errors.get("address.city"));
        assertEquals("FIELD_REQUIRED", errors.get("address.state"));
        assertEquals("FIELD_INVALID_FORMAT", errors.get("address.zipCode"));
        assertEquals(3, errors.size());

        final Map<String, String> updateErrors = new HashMap<>();
        Preconditions.validateAddress(false, false, address, false, updateErrors, "address");
        assertEquals("FIELD_INVALID_FORMAT", updateErrors.get("address.zipCode"));
        assertEquals(1, updateErrors.size());
    }

    @Test
    public void validateZipCode() {
        final Map<String, String> errors = new HashMap<>();
        // Required and empty gives FIELD_REQUIRED, optional and null adds nothing, a ZIP+4 form
        // passes, and a letter gives FIELD_INVALID_FORMAT.
        Preconditions.validateZipCode(true, "zip", "", errors);
        Preconditions.validateZipCode(false, "optional", null, errors);
        Preconditions.validateZipCode(true, "plus4", "02110-1234", errors);
        Preconditions.validateZipCode(true, "letters", "0211A", errors);
        assertEquals("FIELD_REQUIRED", errors.get("zip"));
        assertEquals("FIELD_INVALID_FORMAT", errors.get("letters"));
        assertEquals(2, errors.size());
    }

    @Test
    public void datesRoundTripAndDaysParse() {
        final Date date = new Date(1714570200000L);
        // Formatted in the given zone with milliseconds and a numeric offset, the text parses back
        // to the same instant.
        final String text = Preconditions.formatDate(date, TimeZone.getTimeZone("America/New_York"));
        assertEquals("2024-05-01T09:30:00.000-0400", text);
        assertEquals(date, Preconditions.parseDate(text));
        // A date-only string parses as midnight at the default zone's offset, the same as the full
        // form written with that offset.
        assertEquals(Preconditions.parseDate("2024-05-01T00:00:00.000" + new java.text.SimpleDateFormat("Z").format(date)),
                Preconditions.parseDate("2024-05-01"));
        // Unparseable text yields null rather than an exception.
        assertNull(Preconditions.parseDate("not a date"));
    }
}
