/*
 * Drives the SDK from login to an open visit console for the console tests. The constructor logs
 * the consumer in, fetches it and grants camera, audio and phone-state permissions. startVisit
 * then finds the provider, picks the modality, accepts the legal texts, builds the visit, applies
 * a coupon and starts it, returning the launch intent its flow callback receives; open builds the
 * activity from that intent. The visit field is set only by startVisit, so storedVisit needs a
 * started visit first. stop abandons the visit and any guest conference before stopping the SDK.
 */
package com.taldavo.sdk.internal.belrodex.view;

import static com.taldavo.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.taldavo.sdk.R;
import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.service.PracticeProviderManager;
import com.taldavo.sdk.internal.service.VisitManager;
import com.taldavo.sdk.internal.ui.viewmodel.BaseVisitViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.callback.VisitFlowCallback;

/**
 * Shared by the console tests: ada logged in against the stand-in server, a visit with provider
 * Patel started until the SDK hands out the console's intent, and the console opened from it.
 * <pre>
 * c = ConsoleTestSupport.start();               // @Before; c.stop() in @After
 * ConsumerVideoActivity console = c.openVideo(); // provider joined, connecting screen gone
 * </pre>
 */
final class ConsoleTestSupport {

    final SdkTestSupport t;
    final VisitManager visits;
    final Consumer ada;
    /**
     * Assigned only in startVisit; it stays null until a visit has been built, and storedVisit
     * reads it.
     */
    Visit visit;

    private ConsoleTestSupport(SdkTestSupport t) {
        this.t = t;
        // Cast to the concrete VisitManager so stop can call abandonCurrentVisit and
        // abandonGuestConference on it.
        visits = (VisitManager) t.sdk.getVisitManager();
        // Result receives the callback's outcome; value() supplies the consumer that every later
        // SDK call in this helper takes.
        final Result<Consumer, SDKError> consumer = new Result<>();
        t.sdk.getConsumerManager().getConsumer(t.loginAda(), consumer);
        ada = consumer.value();
        // Granted before any console opens, so the activity built later already holds camera,
        // microphone and phone-state permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    static ConsoleTestSupport start() throws Exception {
        return new ConsoleTestSupport(SdkTestSupport.start().initialize());
    }

    void stop() {
        // The visit and guest conference are abandoned while the SDK and server are still running;
        // only then is the test support stopped.
        visits.abandonCurrentVisit();
        visits.abandonGuestConference();
        t.stop();
    }

    static void idle() {
        // Runs every task already queued on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video console of a new visit, once the provider joined. */
    ConsumerVideoActivity openVideo() throws Exception {
        return openVideo(java.util.Collections.emptySet());
    }

    /** The same, for a visit that invited those guests when it started. */
    ConsumerVideoActivity openVideo(Set<String> guests) throws Exception {
        final ConsumerVideoActivity console = open(ConsumerVideoActivity.class, startVisit("VIDEO", guests));
        // Polls until the view model's connecting state exists and is hidden. idle() then lets the
        // views catch up, so the status view reads GONE.
        waitFor(() -> joined(console.getViewModel()));
        idle();
        assertEquals(View.GONE, console.findViewById(R.id.awsdk_visit_console_connection_status).getVisibility());
        return console;
    }

    /** The connecting screen was hidden because the provider is in the conference. */
    static boolean joined(BaseVisitViewModel vm) {
        // A null value means no connecting state has been published yet, which counts as not
        // joined.
        return vm.getConnectingState().getValue() != null && !vm.getConnectingState().getValue().isVisible();
    }

    /** The intent the SDK hands out when the provider joins the visit (VisitFlowCallback.onLaunchIntent). */
    Intent startVisit(String modality, Set<String> guests) throws Exception {
        final PracticeProviderManager practices = (PracticeProviderManager) t.sdk.getPracticeProvidersManager();
        final Result<List<ProviderInfo>, SDKError> providers = new Result<>();
        // Searches by the last-name string alone, with every other filter null, and takes the
        // first match; an empty result fails on get(0).
        practices.findProviders(ada, null, null, "Patel", null, null, null, null, null, providers);
        final Result<VisitContext, SDKError> context = new Result<>();
        visits.getVisitContext(ada, providers.value().get(0), context);
        // Sets the practice modality whose type equals the requested one; if none matches, the
        // context's modality is left untouched.
        for (VisitModality m : ((VisitContextImpl) context.value()).getPractice().getVisitModalities()) {
            if (modality.equals(m.getModalityType())) {
                context.value().setModality(m);
            }
        }
        // Marks every legal text on the context as accepted before the visit is built.
        for (LegalText text : context.value().getLegalTexts()) {
            text.setAccepted(true);
        }
        // Guest e-mails are set only when some are given, so the no-guest case leaves the
        // context's invitations as they are.
        if (!guests.isEmpty()) {
            context.value().setGuestInvitationEmails(guests);
        }
        final Result<Visit, SDKError> built = new Result<>();
        visits.buildVisit(context.value(), built);
        visit = built.value();
        final Result<Void, SDKError> coupon = new Result<>();
        // The coupon is applied between building and starting, and its result is read before
        // startVisit is called.
        visits.applyCouponCode(visit, "FREEVISIT", coupon);
        coupon.value();
        // One-element array so the anonymous callback can store the intent; waitFor polls until
        // onLaunchIntent has been called.
        final Intent[] launch = new Intent[1];
        visits.startVisit(visit, null, null, new Flow() {
            @Override
            public void onLaunchIntent(Intent intent) {
                launch[0] = intent;
            }
        });
        waitFor(() -> launch[0] != null);
        return launch[0];
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        // Fails early if the intent targets a different activity class than the one about to be
        // built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible; idle() then drains
        // the work those callbacks posted.
        final A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    JsonObject storedVisit() {
        // Finds the server's visit record by the visit's encrypted id; visit must already have
        // been set by startVisit.
        return t.server.store().find("visits", ((AbsIdEntity) visit).getEntityId().getEncryptedId());
    }

    static DialogFragment dialog(AppCompatActivity activity, String tag) {
        final Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null both when no fragment has the tag and when it is not a DialogFragment,
        // which callers use to detect that a dialog has closed.
        return f instanceof DialogFragment ? (DialogFragment) f : null;
    }

    static DialogFragment lastDialog(AppCompatActivity activity) {
        final List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Assumes the newest fragment is a dialog: the cast throws otherwise, and an empty list
        // throws on index -1.
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }

    static void press(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.requireDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * No-op callbacks, so startVisit overrides only onLaunchIntent; onFailure throws so an SDK
     * failure ends the test instead of leaving waitFor polling.
     */
    abstract static class Flow implements VisitFlowCallback {
        @Override public void onDismiss() { }
        @Override public void onTitle(String title) { }
        @Override public void onMessage(String message) { }
        @Override public void onFinish() { }
        @Override public void onError(Throwable throwable) { }
        @Override public void onStep(int step) { }
        @Override public void onStateChanged(ChatHistory state) { }
        @Override public void onValidationFailure(Map<String, String> errors) { }
        @Override public void onResponse(Void v, SDKError e) { }
        @Override public void onFailure(Throwable t) { throw new AssertionError(t); }
    }
}
