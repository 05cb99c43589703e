/*
 * Drives the visit consoles end to end: each test starts a visit on the stub server, opens the
 * matching activity from the SDK's intent, clicks its buttons and dialogs, and then reads the
 * visit's stored JSON on the server to see what the console sent. ConsoleTestSupport holds the
 * fixture, the current visit and the helpers that open activities, idle the looper and press
 * dialog buttons. The looper is advanced with idle() for posted work and with idleFor when a step
 * is timed, while waitFor is used wherever an answer must first come back from the server.
 */
package com.taldavo.sdk.internal.belrodex.view;

import static com.taldavo.sdk.SdkTestSupport.waitFor;
import static com.taldavo.sdk.internal.belrodex.view.ConsoleTestSupport.dialog;
import static com.taldavo.sdk.internal.belrodex.view.ConsoleTestSupport.idle;
import static com.taldavo.sdk.internal.belrodex.view.ConsoleTestSupport.lastDialog;
import static com.taldavo.sdk.internal.belrodex.view.ConsoleTestSupport.open;
import static com.taldavo.sdk.internal.belrodex.view.ConsoleTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.taldavo.sdk.R;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.invite.InviteGuestDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.callback.IntentCallback;
import stubserver.Render;

/**
 * The visit consoles (JOBS.md K1-K3, K6, K7) opened from the SDK's own intents for a visit of the stand-in
 * server, and their actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleJobsTest {

    private ConsoleTestSupport c;

    @Before
    public void setUp() throws Exception {
        c = ConsoleTestSupport.start();
    }

    @After
    public void tearDown() {
        c.stop();
    }

    @Test
    public void k1_videoConsoleConnectsRunsItsControlsInvitesAndEndsWithConfirm() throws Exception {
        final ConsumerVideoActivity console = c.openVideo();
        // The three toggles start on, and the camera toggle enabled, before any click.
        final View camera = console.findViewById(R.id.awsdk_button_toggle_camera);
        final View mic = console.findViewById(R.id.awsdk_button_toggle_mic);
        final View speaker = console.findViewById(R.id.awsdk_button_toggle_speaker);
        assertTrue(camera.isEnabled() && camera.isActivated() && mic.isActivated() && speaker.isActivated());

        final View switchCamera = console.findViewById(R.id.awsdk_button_switch_camera);
        // The switch button's content description is what the test reads to tell which camera is
        // in use.
        switchCamera.performClick();
        idle();
        assertEquals("Rear camera is active", switchCamera.getContentDescription());
        // Each toggle click turns its control off; idle() runs the posted updates before the
        // activation states are read.
        camera.performClick();
        mic.performClick();
        speaker.performClick();
        idle();
        assertFalse(camera.isActivated() || mic.isActivated() || speaker.isActivated());

        console.findViewById(R.id.awsdk_bottom_sheet_invite_guest).performClick();
        // The invite sheet opens as a dialog fragment found by
        // InviteGuestDialogFragment.CLASS_NAME once it has been added.
        waitFor(() -> dialog(console, InviteGuestDialogFragment.CLASS_NAME) != null);
        final View invite = dialog(console, InviteGuestDialogFragment.CLASS_NAME).requireView();
        final RecyclerView rows = invite.findViewById(R.id.recyclerView_add_guests);
        // The RecyclerView gets no real layout pass here, so it is measured and laid out by hand;
        // without that it has no child rows and getChildAt(0) returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        ((TextInputLayout) rows.getChildAt(0)).getEditText().setText("guest@example.com");
        invite.findViewById(R.id.btn_send_invite).performClick();
        // The toast comes only after sending, which goes to the server; the stored invitation then
        // shows which address the console sent.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invitations sent", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals("guest@example.com", Render.str(c.t.server.store().list("videoInvitations").get(0).getAsJsonObject(), "email"));

        console.findViewById(R.id.awsdk_button_end).performClick();
        idle();
        // The end button only opens a confirm dialog; its positive button ends the visit, the
        // console finishes, and the server records the disposition.
        press(lastDialog(console), DialogInterface.BUTTON_POSITIVE);
        waitFor(console::isFinishing);
        assertEquals("Completed", Render.str(c.storedVisit(), "disposition"));
    }

    @Test
    public void k1_videoConsoleOffersTheProvidersExtensionAndWarnsBeforeTheEnd() throws Exception {
        final ConsumerVideoActivity console = c.openVideo();
        final JsonObject offer = new JsonObject();
        offer.addProperty("cost", 25.0);
        offer.addProperty("minutes", 10);
        // The offer and the remaining time are changed on the server after the console opened;
        // three seconds of looper time let the console's delayed tasks run so it reads the changed
        // visit and shows both dialogs.
        c.storedVisit().add("longExtensionEntity", offer);
        c.storedVisit().addProperty("paidExtensionOffered", true);
        c.storedVisit().addProperty("timeRemainingMilliseconds", 45000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> dialog(console, "awsdkVisitExtensionFragment") != null && dialog(console, "awsdkVisitNearEndFragment") != null);
        // The offer dialog's message names the provider and the offered minutes taken from
        // longExtensionEntity.
        assertTrue(((TextView) dialog(console, "awsdkVisitExtensionFragment").requireDialog().findViewById(android.R.id.message))
                .getText().toString().contains("Maya Patel would like to extend your visit by 10 minutes"));

        // Accepting clears paidExtensionOffered on the server and adds the offered 10 minutes to
        // the 45000 ms left: 45000 + 10 × 60000 = 645000.
        press(dialog(console, "awsdkVisitExtensionFragment"), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !Render.bool(c.storedVisit(), "paidExtensionOffered"));
        assertEquals(645000, c.storedVisit().get("timeRemainingMilliseconds").getAsLong());
    }

    @Test
    public void k2_guestConsoleJoinsByItsInvitationAndEndsWithTheVisit() throws Exception {
        // The visit is started with one invited guest so the store holds an invitation whose
        // launchUri the guest side can use.
        c.startVisit("VIDEO", Collections.singleton("guest@example.com"));
        // The guest's launch parameters are set from that invitation's launchUri before the guest
        // conference is requested.
        c.t.sdk.updateLaunchParams(Uri.parse(Render.str(c.t.server.store().findBy("videoInvitations", "email", "guest@example.com"), "launchUri")));
        final Intent[] guest = new Intent[1];
        // Only onIntentReceived is expected; onFailure fails the test and the other callbacks are
        // ignored.
        c.visits.startGuestConference(c.t.sdk.getLaunchParams(), "Grace", "Guest", null, new IntentCallback() {
            @Override public void onIntentReceived(Intent i) { guest[0] = i; }
            @Override public void onRetry() { }
            @Override public void onCancel() { }
            @Override public void onError(Throwable error) { }
            @Override public void onResponse(Void v, SDKError e) { }
            @Override public void onFailure(Throwable e) { throw new AssertionError(e); }
        });
        waitFor(() -> guest[0] != null);
        final GuestVideoActivity console = open(GuestVideoActivity.class, guest[0]);
        // The console must have joined before the end button is tested, or the leave dialog would
        // not reflect a live visit.
        waitFor(() -> ConsoleTestSupport.joined(console.getViewModel()));

        console.findViewById(R.id.awsdk_button_end).performClick();
        idle();
        // For a guest the confirm button reads Leave; pressing the negative button cancels and the
        // console stays open.
        assertEquals("Leave", ((androidx.appcompat.app.AlertDialog) lastDialog(console).requireDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(lastDialog(console), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(console.isFinishing());

        final Result<Visit, SDKError> ended = new Result<>();
        // The visit is ended from the consumer side; after three seconds of looper time the guest
        // console finishes on its own without any click.
        c.visits.endVisit(c.visit, ended);
        ended.value();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(console::isFinishing);
    }

    @Test
    public void k3_chatConsoleShowsTheChatSendsALineAndEndsWithConfirm() throws Exception {
        // startVisit returns the intent that opens the console, here for a chat visit with no
        // guests.
        final ConsumerChatActivity console = open(ConsumerChatActivity.class, c.startVisit("CHAT", Collections.emptySet()));
        final RecyclerView list = console.findViewById(R.id.awsdk_chat_recycler_view);
        // One item must be present before typing, and its view type must differ from the one the
        // sent line gets below.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(200, list.getAdapter().getItemViewType(0));

        ((TextView) console.findViewById(R.id.awsdk_chat_input)).setText("I have a cough");
        console.findViewById(R.id.awsdk_chat_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(400, list.getAdapter().getItemViewType(1));
        assertEquals("", ((TextView) console.findViewById(R.id.awsdk_chat_input)).getText().toString());
        assertEquals("I have a cough", new String(java.util.Base64.getUrlDecoder().decode(
                Render.str(c.storedVisit().getAsJsonArray("_chat").get(1).getAsJsonObject(), "message"))));

        console.findViewById(R.id.awsdk_button_end).performClick();
        idle();
        // Confirming the end marks the stored visit as finished and closes the console.
        press(lastDialog(console), DialogInterface.BUTTON_POSITIVE);
        waitFor(console::isFinishing);
        assertTrue(Render.bool(c.storedVisit(), "finished"));
    }

    @Test
    public void k6_controlsFadeOnceConnectedAndComeBackOnTouchAndTheCameraIsDescribed() throws Exception {
        final ConsumerVideoActivity console = c.openVideo();
        final View controls = console.findViewById(R.id.awsdk_visit_console_control_bar);
        final View switchCamera = console.findViewById(R.id.awsdk_button_switch_camera);
        assertEquals("Front camera is active", switchCamera.getContentDescription());
        switchCamera.performClick();
        idle();
        assertEquals("Rear camera is active", switchCamera.getContentDescription());

        // Six seconds of looper time without a touch fade the control bar down to alpha 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0f, controls.getAlpha(), 0);
        // The touches are dispatched to the console's root layout, which decides whether they
        // bring the controls back.
        final FadeOutCoordinatorLayout layout = console.findViewById(R.id.awsdk_consumer_video_console);
        // a touch in the top strip leaves the controls faded; the next one below it brings them back
        tap(layout, 10);
        assertEquals(0f, controls.getAlpha(), 0);
        tap(layout, 900);
        assertEquals(1f, controls.getAlpha(), 0);
    }

    /**
     * Sends a down and an up at x = 100 and the given y, then runs one second of looper time so
     * the posted fade work finishes before the alpha is read.
     */
    private static void tap(View layout, float y) {
        final long now = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void k7_audioFollowsTheHeadsetAndTheConsoleEndsAfterTheBackgroundTimeout() throws Exception {
        final ConsumerVideoActivity console = c.openVideo();
        final AudioManager audio = (AudioManager) console.getSystemService(Context.AUDIO_SERVICE);
        // While the console is open, audio is in communication mode with the speaker on.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        // A headset plug broadcast with state 1 turns the speaker off, and state 0 turns it back
        // on.
        console.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertFalse(audio.isSpeakerphoneOn());
        console.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertTrue(audio.isSpeakerphoneOn());

        // TRIM_MEMORY_UI_HIDDEN puts the console in the background; five minutes of looper time
        // then end the visit on its own, leaving audio in normal mode with the speaker off.
        console.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(console::isFinishing);
        assertTrue(Render.bool(c.storedVisit(), "finished"));
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        // once the visit ended, coming back to the foreground asks for no audio focus
        final Object lastFocusRequest = shadowOf(audio).getLastAudioFocusRequest();
        // assertSame compares the request object itself, so any new focus request, even an equal
        // one, fails the test.
        console.getViewModel().setInBackground(true);
        console.getViewModel().setInBackground(false);
        assertSame(lastFocusRequest, shadowOf(audio).getLastAudioFocusRequest());
    }

    @Test
    public void k7_refusedCameraIsAskedAgainThenEndsTheVisit() throws Exception {
        // Camera permission is denied before the activity starts, so setup() already makes the
        // request the next line checks.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        final Intent intent = c.startVisit("VIDEO", Collections.emptySet());
        final ActivityController<ConsumerVideoActivity> controller = Robolectric.buildActivity(ConsumerVideoActivity.class, intent).setup();
        final ConsumerVideoActivity console = controller.get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(console).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is delivered directly; allowing a rationale afterwards makes the next resume
        // explain why the camera is needed instead of asking silently.
        console.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(console.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Pausing and resuming runs the console's permission check again, which now shows a
        // dialog.
        controller.pause().resume();
        idle();
        press(lastDialog(console), DialogInterface.BUTTON_POSITIVE);
        // After the first positive press, the dialog on top mentions the camera; its positive
        // button ends the visit and closes the console.
        assertTrue(((TextView) lastDialog(console).requireDialog().findViewById(android.R.id.message)).getText().toString().contains("camera"));
        press(lastDialog(console), DialogInterface.BUTTON_POSITIVE);
        waitFor(console::isFinishing);
        assertTrue(Render.bool(c.storedVisit(), "finished"));
    }
}
