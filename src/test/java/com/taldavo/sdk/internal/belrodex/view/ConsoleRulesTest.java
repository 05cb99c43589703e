/*
 * Checks four rules the visit consoles depend on, each in its own Robolectric test. The first
 * covers how the chat adapter types each row and drops lines it already holds on append. The
 * second covers how the connecting screen advances on a scheduler clock. The third covers how the
 * timeout manager reacts to its observable flags as the main looper's clock moves, and the fourth
 * how a video config survives a parcel round trip. The connecting-screen test swaps RxJava's
 * global computation and main-thread schedulers, so tearDown resets both plugin hooks after every
 * test.
 */
package com.taldavo.sdk.internal.belrodex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import androidx.databinding.ObservableBoolean;

import com.google.gson.Gson;
import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.internal.belrodex.config.ConsumerVideoConfig;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;
import com.taldavo.sdk.internal.entity.visit.ChatItemImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.media.TimeoutManager;
import com.taldavo.sdk.internal.ui.adapter.ChatItemAdapter;
import com.taldavo.sdk.internal.visit.connecting.ConnectingScreenState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.res.dimen.StringResourceIds;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * The rules the consoles rest on: chat row types, the connecting screen's schedule, the timeouts,
 * and the console's config through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleRulesTest {

    @After
    public void tearDown() {
        // Removes the handlers installed by the connecting-screen test; the plugins are static, so
        // without this the TestScheduler would stay the computation scheduler for every later test
        // in the same run.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds a chat line by deserialising JSON into ChatItemImpl, so no constructor or setters are
     * needed. The values are concatenated as they are, so names and types passed in must not
     * contain quotes or backslashes.
     */
    private static ChatItem line(long ordinal, String userType, String messageType, boolean self, String name) {
        return new Gson().fromJson("{\"ordinal\": " + ordinal + ", \"userType\": \"" + userType + "\", \"messageType\": \""
                + messageType + "\", \"isSelf\": " + self + ", \"fullName\": \"" + name + "\"}", ChatItemImpl.class);
    }

    // 100 provider enters, 600 other admin lines, 200/400 their/my line, 300/500 when the next line has the same sender
    @Test
    public void chatRowsTakeTheirTypeFromSenderAndNextLineAndAppendSkipsSeenLines() {
        final ChatItemAdapter adapter = new ChatItemAdapter();
        final List<ChatItem> lines = new ArrayList<>();
        lines.add(line(1, "ADMIN", "ProviderEnter", false, "System"));
        lines.add(line(2, "ADMIN", "ProviderLeave", false, "System"));
        lines.add(line(3, "PROVIDER", "TEXT", false, "Maya Patel"));
        lines.add(line(4, "PROVIDER", "TEXT", false, "Maya Patel"));
        lines.add(line(5, "MEMBER", "TEXT", true, "Ada Lovelace"));
        lines.add(line(6, "MEMBER", "TEXT", true, "Ada Lovelace"));
        lines.add(line(7, "PROVIDER", "TEXT", false, "Maya Patel"));
        adapter.appendChatItems(lines);
        // Reads the view type at every position, so the array's length also checks that all seven
        // lines were kept.
        final int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        assertEquals("[100, 600, 300, 200, 500, 400, 200]", java.util.Arrays.toString(types));

        // Ordinal 7 is sent again beside the new ordinal 8; the count must grow from 7 to 8, not
        // 9, so the line already held is skipped.
        final List<ChatItem> more = new ArrayList<>();
        more.add(line(7, "PROVIDER", "TEXT", false, "Maya Patel"));
        more.add(line(8, "MEMBER", "TEXT", true, "Ada Lovelace"));
        adapter.appendChatItems(more);
        assertEquals(8, adapter.getItemCount());
        // Item ids follow the ordinal: position 7, the eighth row, carries ordinal 8.
        assertEquals(8, adapter.getItemId(7));
    }

    // setup at 0 s, connection at 10, provider joining at 20, then at 30 the result by the provider's presence
    @Test
    public void connectingScreenMovesOnEveryTenSecondsUntilHidden() {
        // With the TestScheduler as the computation scheduler, each step runs only when
        // advanceTimeBy moves the clock. Trampoline runs main-thread work inline, so every state
        // is set before the next assert reads it.
        final TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        final ConnectingScreenState state = new ConnectingScreenState();
        final ObservableBoolean providerIn = new ObservableBoolean();

        // The visit id passed here is what the provider-connecting state later returns as its text
        // argument.
        state.scheduleConnectingStates("v-7", providerIn, false);
        // Advancing by zero still runs the tasks due at the current time, which publishes the
        // first, setting-up state.
        clock.advanceTimeBy(0, TimeUnit.SECONDS);
        assertEquals(StringResourceIds.awsdk_visit_setting_up_video, state.getValue().getTitle());
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals(StringResourceIds.awsdk_visit_establish_connection, state.getValue().getTitle());
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals(StringResourceIds.awsdk_visit_provider_connecting, state.getValue().getTitle());
        assertEquals("v-7", state.getValue().getTextArgument());
        // At 30 s the provider flag is still false, so the last step publishes the failure info
        // rather than the loading state.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals(StringResourceIds.awsdk_video_provider_connect_failed_info, state.getValue().getTitle());

        // The second schedule counts from the current clock time. The flag is set before its 30 s
        // step, so that step shows the member-loading title instead of the failure.
        state.scheduleConnectingStates("v-7", providerIn, false);
        providerIn.set(true);
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        assertEquals(StringResourceIds.awsdk_visit_loading_member, state.getValue().getTitle());

        // hide() at 15 s must stop the pending steps: the next 30 s pass both the 20 s and 30 s
        // marks, yet the state stays invisible.
        state.scheduleConnectingStates("v-7", providerIn, false);
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        state.hide();
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        assertFalse(state.getValue().isVisible());
    }

    // a timeout runs while its flag is true; clearing the flag before it fires cancels it
    @Test
    public void timeoutsFireOnlyWhileTheirFlagHolds() {
        final ObservableBoolean background = new ObservableBoolean();
        final ObservableBoolean network = new ObservableBoolean();
        final List<String> fired = new ArrayList<>();
        // The test drives these timers only by advancing the main looper's clock with idle(),
        // never with real time.
        final TimeoutManager timeouts = new TimeoutManager(RuntimeEnvironment.getApplication(), true);
        timeouts.setListener(new TimeoutManager.TimeoutListener() {
            @Override public ObservableBoolean backgroundingFlag() { return background; }
            // The conference flags are new instances never set, so the user and provider timeouts
            // cannot start in this test.
            @Override public ObservableBoolean userConferenceFlag() { return new ObservableBoolean(); }
            @Override public ObservableBoolean providerConferenceFlag() { return new ObservableBoolean(); }
            @Override public ObservableBoolean networkConnectionFlag() { return network; }
            @Override public void onBackgroundingTimeout() { fired.add("background"); }
            @Override public void onUserConferenceTimeout() { fired.add("user"); }
            @Override public void onProviderConferenceTimeout() { fired.add("provider"); }
            @Override public void onNetworkConnectionTimeout() { fired.add("network"); }
        });

        // Network runs 59 s then clears, one second short of its 60 s limit, so nothing fires.
        // Background runs 299 s without firing and fires at 300 s. Network, set again, fires after
        // a full 60 s, giving the order background, network.
        network.set(true);
        idle(Duration.ofSeconds(59));
        network.set(false);
        idle(Duration.ofSeconds(60));
        background.set(true);
        idle(Duration.ofSeconds(299));
        assertTrue(fired.isEmpty());
        idle(Duration.ofSeconds(1));
        network.set(true);
        idle(Duration.ofSeconds(60));
        assertEquals("[background, network]", fired.toString());

        // The false-to-true toggle after cancelAll gives the background flag a fresh change. Four
        // minutes stays under its 300 s limit, and the second cancelAll must keep the next two
        // minutes (six in all) from firing it, so the count stays at 2.
        timeouts.cancelAll();
        background.set(false);
        background.set(true);
        idle(Duration.ofMinutes(4));
        timeouts.cancelAll();
        idle(Duration.ofMinutes(2));
        assertEquals(2, fired.size());
    }

    // a console started in another process gets a working SDK back from the config's parcel
    @Test
    public void configThroughAParcelRebuildsTheSdk() throws Exception {
        // Starts and initializes an SDK against the test server; the finally block stops it even
        // when an assert fails.
        final SdkTestSupport t = SdkTestSupport.start().initialize();
        try {
            // A visit holding only its id is enough for the config; the encrypted id is what
            // getVisitId() later returns.
            final VideoConfig config = new ConsumerVideoConfig(t.sdk, new Gson().fromJson("{\"id\": {\"encryptedId\": \"v-9\", "
                    + "\"urlFriendlyId\": \"v-9\"}}", VisitImpl.class));
            // Writing and then rewinding to position 0 imitates the config crossing into another
            // process; without setDataPosition(0) the read would start after the written bytes.
            final Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(config, 0);
            parcel.setDataPosition(0);
            final VideoConfig copy = parcel.readParcelable(VideoConfig.class.getClassLoader());
            // init with the application context must rebuild the SDK inside the copy: a different
            // instance, already initialized, with the same logMessage base link as the original.
            copy.init(RuntimeEnvironment.getApplication());
            assertNotSame(t.sdk, copy.getSdk());
            assertTrue(copy.getSdk().isInitialized());
            assertEquals("v-9", copy.getVisitId());
            assertEquals(t.sdk.getBaseLink("logMessage").getUrl(), copy.getSdk().getBaseLink("logMessage").getUrl());
        } finally {
            t.stop();
        }
    }

    /**
     * Runs the main-looper tasks that fall due within the duration, moving Robolectric's paused
     * looper clock forward by that much.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }
}
