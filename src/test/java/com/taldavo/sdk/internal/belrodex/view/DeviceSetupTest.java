/*
 * Exercises the device setup screens that the video console's device button opens, each test
 * starting from a console where the provider has joined. Screens are found by polling the fragment
 * in android.R.id.content until it has the expected type and a view, so each step waits for the
 * transition the previous click started. Results are checked both on screen and in the records the
 * test server keeps. The device's own part is played by posting the stored pairing code and a
 * device id to the server's pair endpoint over plain HTTP.
 */
package com.taldavo.sdk.internal.belrodex.view;

import static com.taldavo.sdk.SdkTestSupport.waitFor;
import static com.taldavo.sdk.internal.belrodex.view.ConsoleTestSupport.idle;
import static com.taldavo.sdk.internal.belrodex.view.ConsoleTestSupport.lastDialog;
import static com.taldavo.sdk.internal.belrodex.view.ConsoleTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldavo.sdk.R;
import com.taldavo.sdk.internal.device.setup.ui.DeviceErrorFragment;
import com.taldavo.sdk.internal.device.setup.ui.DeviceQrCodeFragment;
import com.taldavo.sdk.internal.device.setup.ui.DeviceStatusFragment;
import com.taldavo.sdk.internal.device.setup.ui.DeviceSummaryFragment;
import com.taldavo.sdk.internal.device.setup.ui.NetworkInputFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Render;

/**
 * The device setup screens (JOBS.md K4) as the video console opens them from its drawer's device
 * button, against the stand-in server; the device itself redeems the QR code's pairing code.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    private ConsoleTestSupport c;
    private ConsumerVideoActivity console;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh SDK, server and open console; tearDown stops them, so pairings
        // and visits do not carry over between tests.
        c = ConsoleTestSupport.start();
        console = c.openVideo();
    }

    @After
    public void tearDown() {
        c.stop();
    }

    @Test
    public void k4_statusNetworkQrCodeFailedPairingThenTheDevicePairsAndTheSummaryShows() throws Exception {
        final View status = openSetup();
        // The status screen first has to learn that the device is unpaired; the paired headline
        // must then stay hidden.
        waitFor(() -> status.findViewById(R.id.tyto_unpaired_headline).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, status.findViewById(R.id.tyto_paired_headline).getVisibility());
        status.findViewById(R.id.tyto_init_continue_button).performClick();
        continueWith(screen(NetworkInputFragment.class), "Home-WiFi", "secret");

        // the device has not read the code yet: the pairing fails, "Try Again" goes back to the network
        View qr = qrCode();
        // Continue is pressed before any device has redeemed the code, so pairing fails and the
        // error screen's main button leads back to network input.
        qr.findViewById(R.id.tyto_qr_continue_button).performClick();
        final View failed = screen(DeviceErrorFragment.class);
        assertEquals("Pairing failed", text(failed, R.id.tyto_status_main_headline));
        failed.findViewById(R.id.tyto_status_main_button).performClick();
        // Continue is pressed without retyping, so the fields are expected to still hold the
        // network entered before, leading to a new QR code.
        screen(NetworkInputFragment.class).findViewById(R.id.continue_button).performClick();

        qr = qrCode();
        // Redeeming before Continue is the order that lets pairing succeed; the server then stores
        // the device id on the visit as _deviceId.
        deviceRedeemsTheCode("tyto-42");
        qr.findViewById(R.id.tyto_qr_continue_button).performClick();
        final View summary = screen(DeviceSummaryFragment.class);
        assertEquals("tyto-42", Render.str(c.storedVisit(), "_deviceId"));

        // From the summary, the change-network link must lead back to network input.
        summary.findViewById(R.id.changeWifiNetworkTV).performClick();
        screen(NetworkInputFragment.class);
    }

    @Test
    public void networkInputRevealsThePasswordAndWithoutANetworkNameNoCodeIsAskedFor() {
        final View status = openSetup();
        // Waits for the continue button rather than a headline, since this test only needs to
        // reach network input.
        waitFor(() -> status.findViewById(R.id.tyto_init_continue_button).getVisibility() == View.VISIBLE);
        status.findViewById(R.id.tyto_init_continue_button).performClick();
        final View network = screen(NetworkInputFragment.class);
        final EditText password = network.findViewById(R.id.password_edit_text);
        final TextView reveal = network.findViewById(R.id.tyto_reveal_password);
        // The password starts masked; each tap on reveal toggles between no transformation,
        // labelled Hide, and the password mask.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        reveal.performClick();
        assertNull(password.getTransformationMethod());
        assertEquals("Hide", reveal.getText().toString());
        reveal.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // An empty network name goes straight to the pairing-failed screen, and no pairingCode is
        // stored for the consumer, so no code was requested.
        continueWith(network, "", "secret");
        assertEquals("Pairing failed", text(screen(DeviceErrorFragment.class), R.id.tyto_status_main_headline));
        assertNull(Render.str(pairing(), "pairingCode"));
    }

    @Test
    public void theCodeTimesOutAfterFiveMinutesTryAgainGetsANewOneAndCloseAsksFirst() {
        openSetup().findViewById(R.id.tyto_init_continue_button).performClick();
        continueWith(screen(NetworkInputFragment.class), "Home-WiFi", "secret");
        qrCode();
        // The first code is kept so the retry can be shown to fetch a different one.
        final String first = Render.str(pairing(), "pairingCode");

        // Moving the main looper's clock five minutes reaches the code's timeout without any
        // device redeeming it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        final View timedOut = screen(DeviceErrorFragment.class);
        assertEquals("Pairing timed out", text(timedOut, R.id.tyto_status_main_headline));
        timedOut.findViewById(R.id.tyto_status_main_button).performClick();
        final View qr = screen(DeviceQrCodeFragment.class);
        // Both conditions are needed: a new pairing code on the server and a QR image drawn for
        // it.
        waitFor(() -> !first.equals(Render.str(pairing(), "pairingCode"))
                && ((ImageView) qr.findViewById(R.id.tyto_qr_code_image)).getDrawable() != null);

        // dialog 557: "Close" keeps the setup, "Go Back" leaves it
        qr.findViewById(R.id.appBarCloseButton).performClick();
        idle();
        // The positive button keeps the QR screen on top; the negative one, pressed on a second
        // close dialog, leaves no fragment in the content area.
        press(lastDialog(console), DialogInterface.BUTTON_POSITIVE);
        assertTrue(top() instanceof DeviceQrCodeFragment);
        qr.findViewById(R.id.appBarCloseButton).performClick();
        idle();
        press(lastDialog(console), DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> top() == null);
    }

    @Test
    public void aFailedRequestShowsTheErrorScreenThenTheRecurringOneAndCloseLeavesTheSetup() {
        // Stopping the server first makes the status screen's request fail, so the error screen
        // shows on the first attempt.
        c.t.server.stop();
        console.findViewById(R.id.awsdk_tyto).performClick();
        final View error = screen(DeviceErrorFragment.class);
        // The first error fragment is kept to tell it apart from the recurring-error screen, which
        // must be a new DeviceErrorFragment instance.
        final Fragment first = top();
        assertEquals("The connection to the visit failed.", text(error, R.id.tyto_status_secondary_headline));

        // its button goes back to the status screen, which asks again and fails again
        error.findViewById(R.id.tyto_status_main_button).performClick();
        waitFor(() -> top() instanceof DeviceErrorFragment && top() != first);
        final View recurring = top().requireView();
        assertEquals("The network problem keeps recurring", text(recurring, R.id.tyto_status_main_headline));
        // The recurring screen hides its main button, leaving the close button as the only way
        // out.
        assertEquals(View.GONE, recurring.findViewById(R.id.tyto_status_main_button).getVisibility());

        recurring.findViewById(R.id.appBarCloseButton).performClick();
        waitFor(() -> top() == null);
    }

    // ---- helpers

    /** The drawer's device button opens the status screen. */
    private View openSetup() {
        // The device button must be visible in the console before it is clicked.
        final View tyto = console.findViewById(R.id.awsdk_tyto);
        assertEquals(View.VISIBLE, tyto.getVisibility());
        tyto.performClick();
        return screen(DeviceStatusFragment.class);
    }

    private Fragment top() {
        // The setup screens are fragments placed in android.R.id.content; null means none is
        // showing.
        return console.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private View screen(Class<? extends Fragment> type) {
        // A screen counts as shown only once its fragment is on top and its view exists, so
        // requireView cannot throw.
        waitFor(() -> type.isInstance(top()) && top().getView() != null);
        return top().requireView();
    }

    private View qrCode() {
        final View qr = screen(DeviceQrCodeFragment.class);
        // The QR image is drawn only after the pairing code arrives, so callers wait for its
        // drawable before pressing continue.
        waitFor(() -> ((ImageView) qr.findViewById(R.id.tyto_qr_code_image)).getDrawable() != null);
        return qr;
    }

    private static void continueWith(View network, String ssid, String password) {
        ((EditText) network.findViewById(R.id.ssid_edit_text)).setText(ssid);
        ((EditText) network.findViewById(R.id.password_edit_text)).setText(password);
        network.findViewById(R.id.continue_button).performClick();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Ada's device pairing as the server keeps it. */
    private com.google.gson.JsonObject pairing() {
        // Finds the pairing record the server keeps under the logged-in consumer's id.
        return c.t.server.store().findBy("devicePairings", "_consumerId", "c-1001");
    }

    /** What the device does after reading the QR code: it redeems the pairing code. */
    private void deviceRedeemsTheCode(String deviceId) throws Exception {
        // Reads the code currently stored for the consumer, so the device redeems whichever code
        // the QR screen is showing.
        final FormBody form = new FormBody.Builder()
                .add("pairingCode", Render.str(pairing(), "pairingCode")).add("deviceId", deviceId).build();
        // A plain OkHttp call outside the SDK, as the device would make it; try-with-resources
        // closes the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(c.t.server.baseUrl() + "devices/pair").post(form).build()).execute()) {
            assertTrue(r.isSuccessful());
        }
    }
}
