/*
 * Writes entities into a Bundle, flattens the Bundle to a Parcel and reads it back, checking that
 * each value survives the route saved instance state takes. throughParcel does the Parcel round
 * trip for any Bundle, and roundTrip wraps a single Parcelable in a Bundle first. The rest-links
 * test uses ParcelableUtil's own Bundle conversion in both directions instead.
 */
package com.taldavo.sdk.internal.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.taldavo.sdk.internal.entity.wrapper.SDKAuthenticationWrapper;
import com.taldavo.sdk.internal.util.ParcelableUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** What AWSDKImpl.saveInstanceState puts in its Bundle comes back from a Parcel as it was. */
@RunWith(RobolectricTestRunner.class)
public class SavedStateParcelTest {

    /**
     * Reading starts at the Parcel's current position, which writing leaves at the end, so the
     * position is rewound to 0 before createFromParcel. The Parcel is recycled only after the
     * Bundle has been read from it.
     */
    private static Bundle throughParcel(Bundle bundle) {
        final Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The class loader is set so that getParcelable can find the SDK's Parcelable classes when
        // it unparcels the stored value.
        read.setClassLoader(SavedStateParcelTest.class.getClassLoader());
        return read;
    }

    private static <T extends Parcelable> T roundTrip(T value) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("value", value);
        return throughParcel(bundle).getParcelable("value");
    }

    @Test
    public void initialization() {
        final InitializationImpl init = new Gson().fromJson("{\"systemConfiguration\": {\"multiCountry\": true,"
                + "\"supportedLocales\": [\"en_US\"], \"maxPulseMeasurement\": 250},"
                + "\"languages\": [{\"key\": \"es\", \"name\": \"Spanish\"}, {\"key\": \"en\", \"name\": \"English\"}],"
                + "\"states\": [{\"code\": \"MA\", \"name\": \"Massachusetts\", \"legalResidence\": true}]}", InitializationImpl.class);
        final InitializationImpl read = roundTrip(init);
        assertTrue(read.getSystemConfiguration().isMultiCountry());
        assertEquals(250, read.getSystemConfiguration().getMaxPulseMeasurement());
        assertEquals("en_US", read.getSystemConfiguration().getSupportedLocalesAsString().get(0));
        assertEquals("es", read.getLanguages().get(0).getKey());
        // The legalResidence flag from the JSON comes back after the round trip as
        // isSupportedForCurrentLocation.
        assertTrue(read.getStates().get(0).isSupportedForCurrentLocation());
    }

    @Test
    public void launchParams() {
        // The features parameter is a comma-separated list, and encryptedParams is
        // percent-encoded: %2B comes back as the plus sign checked below.
        final SDKLaunchParamsImpl read = roundTrip(new SDKLaunchParamsImpl(
                Uri.parse("app://launch?features=VIDEO_INVITATION,CHAT&appointmentReference=A1&encryptedParams=x%2By")));
        assertTrue(read.hasFeature("VIDEO_INVITATION"));
        // VIDEO is a prefix of VIDEO_INVITATION but is not itself listed, so features are matched
        // by whole name.
        assertFalse(read.hasFeature("VIDEO"));
        assertEquals("A1", read.getAppointmentReference());
        assertEquals("x+y", read.getEncryptedParams());
        // Launch params built from a null Uri still survive the Parcel and report no features.
        assertFalse(roundTrip(new SDKLaunchParamsImpl(null)).hasFeature("VIDEO_INVITATION"));
    }

    @Test
    public void restLinks() {
        final Map<String, RestLink> links = new Gson().fromJson("{\"data\": {\"userAuthWithCredentials\":"
                + " {\"href\": \"http://127.0.0.1:8080/auth/credentials\"}}}", SDKAuthenticationWrapper.class).getRestLinks();
        final ParcelableUtil util = new ParcelableUtil();
        // toBundle and toRestLinks are used as a pair: the links map goes into a Bundle, through a
        // Parcel, and is rebuilt with the same size and URL.
        final Map<String, RestLink> read = util.toRestLinks(throughParcel(util.toBundle(links)));
        assertEquals("http://127.0.0.1:8080/auth/credentials", read.get("userAuthWithCredentials").getUrl());
        assertEquals(1, read.size());
    }
}
