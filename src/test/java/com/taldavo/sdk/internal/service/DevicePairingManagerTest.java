/*
 * Drives device setup and pairing end to end. Tests ask the pairing manager for QR content or a
 * drawn QR image and read the pairing code out of that content. They then play the device's part
 * by posting the code over plain HTTP to the server URL embedded in the QR content. Each test
 * starts a fresh SDK and server in setUp, logs in one consumer, and stops everything in tearDown,
 * so no pairing state carries over between tests. Status checks go through getDevicePairingStatus,
 * while the visit test builds its own DevicePairingManager around one visit's video config.
 */
package com.taldavo.sdk.internal.service;

import static com.taldavo.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.device.DeviceData;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.belrodex.config.ConsumerVideoConfig;
import com.taldavo.sdk.internal.entity.device.DevicePairingStatusImpl;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingResponse;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.visit.pairing.DevicePairingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.callback.RequestMarker;

/**
 * Device setup and pairing through the SDK as an app and the video console call them (JOBS.md
 * J1-J3); the device's own step (redeeming the pairing code) goes to the stand-in server directly.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePairingManagerTest {

    /**
     * Support object owning the SDK instance and the test server; replaced in every setUp and
     * stopped in tearDown.
     */
    private SdkTestSupport t;
    /**
     * Pairing manager held through the RequestMarker type; every device call in the tests except
     * the visit test goes through it.
     */
    private RequestMarker devices;
    /**
     * Logged-in consumer that every DeviceData built by deviceData is attached to.
     */
    private Consumer ada;

    @Before
    public void setUp() throws Exception {
        t = SdkTestSupport.start().initialize();
        final Result<Consumer, SDKError> consumer = new Result<>();
        // The consumer is fetched before the pairing manager is taken, because deviceData needs it
        // for every request.
        t.sdk.getConsumerManager().getConsumer(t.loginAda(), consumer);
        ada = consumer.value();
        devices = t.sdk.getDevicePairingManager();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void j1QrContentAndQrImage() {
        final Result<String, SDKError> content = new Result<>();
        // The callback receives the QR payload as a JSON string rather than as an image.
        devices.retrieveQRCode(deviceData("HomeWifi", "secret"), content);
        final JsonObject qr = JsonParser.parseString(content.value()).getAsJsonObject();
        assertEquals("HomeWifi", qr.get("networkSsid").getAsString());
        // Only the length of the encoded SSID is checked, not its value.
        assertEquals(64, qr.get("encodedSsid").getAsString().length());
        // pairingInfo is itself a JSON document stored as a string inside the outer JSON, so it is
        // parsed a second time.
        final JsonObject pairing = JsonParser.parseString(qr.get("pairingInfo").getAsString()).getAsJsonObject();
        assertEquals(8, pairing.get("pairingCode").getAsString().length());
        // The URL handed to the device is the same endpoint devicePairs posts to, so a mismatch
        // here would also break the device step in the other tests.
        assertEquals(t.server.baseUrl() + "devices/pair", pairing.get("applicationServerUrl").getAsString());

        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final Result<Boolean, SDKError> drawn = new Result<>();
        // An empty password is accepted for drawing; the callback reports true once the bitmap is
        // set on the view.
        devices.buildQRCodeObject(deviceData("HomeWifi", ""), view, drawn);
        assertTrue(drawn.value());
        // The view's drawable must be a BitmapDrawable for this cast to work; its width is pinned
        // at 512.
        assertEquals(512, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void j2PairingStatusFollowsTheDevice() throws Exception {
        // A consumer with no device yet reports NOT_PAIRED.
        assertEquals("NOT_PAIRED", status().getDevicePairingStatus());
        final String code = pairingCode();
        devicePairs(code);
        final DevicePairingStatusImpl paired = status();
        assertEquals("PAIRED", paired.getDevicePairingStatus());
        // After the device redeems the code, the status flips to PAIRED and the device also shows
        // as online.
        assertTrue(paired.isDeviceOnline());
        // Asking for a new QR code after pairing is what moves the status to PREVIOUSLY_PAIRED;
        // the code returned here is never redeemed.
        pairingCode();
        assertEquals("PREVIOUSLY_PAIRED", status().getDevicePairingStatus());
    }

    @Test
    public void j3PairADeviceToAVisit() throws Exception {
        final Visit visit = visit();
        // Built directly from the visit's video config instead of taken from the SDK, so it works
        // against this one visit; the cast needs the visit built by visit().
        final DevicePairingManager pairing = new DevicePairingManager(new ConsumerVideoConfig(t.sdk, (VisitImpl) visit));
        final Result<DevicePairingResponse, SDKError> none = new Result<>();
        // Before any pairing this reports NOT_PAIRED through the callback's value rather than
        // through an error.
        pairing.pairPreviouslyPairedDevice(visit, none);
        assertEquals("NOT_PAIRED", none.value().getDevicePairingStatus());

        final Result<DevicePairingResponse, SDKError> fresh = new Result<>();
        // pairDevice hands back the pairing code directly, so no QR parsing is needed here.
        pairing.pairDevice(visit, fresh);
        devicePairs(fresh.value().getPairingCode());
        final Result<DevicePairingResponse, SDKError> again = new Result<>();
        pairing.pairPreviouslyPairedDevice(visit, again);
        assertEquals("PAIRED", again.value().getDevicePairingStatus());
        // getPairedState is polled with waitFor instead of asserted once, so the test tolerates
        // the flag turning TRUE some time after the callback.
        waitFor(() -> Boolean.TRUE.equals(pairing.getPairedState().getValue()));
    }

    @Test
    public void pairingNeedsTheConsumerAndTheNetwork() {
        // A null SSID is rejected by throwing at once, not through the callback.
        assertThrows(IllegalArgumentException.class, () -> devices.retrieveQRCode(deviceData(null, "x"), new Result<>()));
        // A bare DeviceData has no consumer, and getDevicePairingStatus throws for it.
        assertThrows(IllegalArgumentException.class, () -> devices.getDevicePairingStatus(new DeviceData(), new Result<>()));
    }

    @Test
    public void serverErrorsReachTheCaller() {
        final DeviceData data = deviceData("HomeWifi", "secret");
        // Dropping the stored authentication makes the following requests fail, and the callbacks
        // must pass that failure on.
        t.sdk.clearAuthentication();
        final Result<Boolean, SDKError> drawn = new Result<>();
        devices.buildQRCodeObject(data, new ImageView(RuntimeEnvironment.getApplication()), drawn);
        // The failure arrives as the callback's error with a reason code, not as a thrown
        // exception.
        assertEquals("AUTH_TOKEN_MISSING", drawn.error().getSDKErrorReason());
        final Result<Object, SDKError> status = new Result<>();
        devices.getDevicePairingStatus(data, status);
        assertEquals("AUTH_TOKEN_MISSING", status.error().getSDKErrorReason());
    }

    // ---- helpers

    private DeviceData deviceData(String ssid, String password) {
        // Every field is set explicitly, so tests can pass null or empty values through unchanged.
        final DeviceData data = new DeviceData();
        data.setConsumer(ada);
        data.setNetworkSsid(ssid);
        data.setNetworkPassword(password);
        return data;
    }

    /**
     * Fetches status with an empty password, showing that the network password plays no part in a
     * status request.
     */
    private DevicePairingStatusImpl status() {
        final Result<Object, SDKError> r = new Result<>();
        devices.getDevicePairingStatus(deviceData("HomeWifi", ""), r);
        return (DevicePairingStatusImpl) r.value();
    }

    private String pairingCode() {
        final Result<String, SDKError> content = new Result<>();
        devices.retrieveQRCode(deviceData("HomeWifi", ""), content);
        final JsonObject qr = JsonParser.parseString(content.value()).getAsJsonObject();
        // Same two-step parse as in j1: the outer QR JSON, then the pairingInfo string, then the
        // code.
        return JsonParser.parseString(qr.get("pairingInfo").getAsString()).getAsJsonObject().get("pairingCode").getAsString();
    }

    /** The device's step: it redeems the code it read from the QR code. */
    private void devicePairs(String code) throws Exception {
        final HttpURLConnection c = (HttpURLConnection) new URL(t.server.baseUrl() + "devices/pair").openConnection();
        c.setRequestMethod("POST");
        // Must be set before getOutputStream so the connection may send a request body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Form-encoded body carrying the code and a fixed device id.
            out.write(("pairingCode=" + code + "&deviceId=tyto-42").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; any status other than 200 fails the test
        // right here.
        assertEquals(200, c.getResponseCode());
    }

    /** A visit with Dr. Patel, built as an app builds one. */
    private Visit visit() {
        final VisitManager visits = (VisitManager) t.sdk.getVisitManager();
        final PracticeProviderManager practices = (PracticeProviderManager) t.sdk.getPracticeProvidersManager();
        final Result<List<ProviderInfo>, SDKError> found = new Result<>();
        // Only the fourth argument, the search text, is set; the first provider returned is used.
        practices.findProviders(ada, null, null, "patel", null, null, null, null, null, found);
        final Result<VisitContext, SDKError> context = new Result<>();
        visits.getVisitContext(ada, found.value().get(0), context);
        // Sets every modality in turn, so the last one listed by the practice is the one kept.
        for (VisitModality m : ((VisitContextImpl) context.value()).getPractice().getVisitModalities()) {
            context.value().setModality(m);
        }
        // All legal texts are marked accepted before buildVisit is called.
        for (LegalText text : context.value().getLegalTexts()) {
            text.setAccepted(true);
        }
        final Result<Visit, SDKError> visit = new Result<>();
        visits.buildVisit(context.value(), visit);
        return visit.value();
    }
}
