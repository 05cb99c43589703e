/*
 * Keeps one member visit in step with the server for a console. start posts poll on the main
 * looper, and each poll reads the visit with the last chat ordinal seen. onPolled passes new chat
 * lines, the end, the visit, any offer and the last-minute warning to the listener, and next
 * schedules the following poll while running. The member's actions use links from the latest
 * polled visit and share lastChatOrdinal with the poll. release must be called when the console is
 * done.
 */
package com.taldavo.sdk.internal.console.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.belrodex.config.ConsumerVideoConfig;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.console.extension.ExtensionOffer;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.visit.VisitExtension;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.service.VisitManager;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

import app.IntegerRes;
import app.callback.ResultCallback;

/**
 * The member's running visit as both consoles (video and chat) see it: polls it for its state,
 * chat lines, extension offer, last minute and end, and sends what the member does (chat lines,
 * guest invites, the extension answer, the end) through VisitManager and the visit's links.
 */
class ConsumerVisitSession {

    /**
     * Within one poll, new chat lines come before the end or the visit update.
     */
    interface Listener {
        /** A poll's visit, or null when the poll failed. */
        void onVisitUpdated(@Nullable VisitImpl visit);

        void onChatItems(@NonNull List<ChatItem> items);

        void onExtensionOffer(@NonNull ExtensionOffer offer);

        void onEndNear();

        void onVisitEnded(@Nullable String endReason);
    }

    private static final String TAG = ConsumerVisitSession.class.getName();

    /** The last minute of a timed visit gets the end-near warning. */
    static final long END_NEAR_MS = 60000;

    private final AWSDKImpl sdk;
    private final Listener listener;
    /**
     * One handler and one Runnable instance, so removeCallbacks in stop finds the pending poll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::poll;
    private final int pollIntervalMs;
    private final ApiClientFactory clientFactory;
    /**
     * Replaced by each polled visit, so fetch and the action links use the latest state.
     */
    private VisitImpl visit;
    /**
     * Null until a chat report arrives. It is sent with each read and chat message, and takeChat
     * uses it to skip lines already passed on.
     */
    private Long lastChatOrdinal;
    private boolean running;
    /**
     * Once set, start refuses to poll again.
     */
    private boolean ended;
    /**
     * Set from the console through ChatViewModel and never set to true by this class; while set,
     * each flag suppresses repeats of its report.
     */
    boolean extensionShown;
    boolean nearEndShown;

    ConsumerVisitSession(@NonNull ConsumerVideoConfig config, @NonNull Listener listener) {
        this.sdk = config.getSdk();
        this.visit = config.getVisit();
        this.listener = listener;
        this.clientFactory = new ApiClientFactory(sdk);
        // Needs the config's context, so the config's init must have run first.
        pollIntervalMs = config.getContext().getResources().getInteger(IntegerRes.awsdk_visit_status_poll_interval_ms);
    }

    VisitImpl getVisit() {
        return visit;
    }

    void start() {
        // Without the running check, a second start would post a second poll loop and double the
        // reads.
        if (!running && !ended) {
            running = true;
            handler.post(poll);
        }
    }

    void stop() {
        running = false;
        // A read already in flight still answers, but with running false its callback neither
        // reports nor schedules.
        handler.removeCallbacks(poll);
    }

    void release() {
        stop();
        clientFactory.release();
    }

    private VisitAPI api(String url) {
        return clientFactory.createApi(url, VisitAPI.class);
    }

    private String link(String rel) {
        // Makes sure the visit carries the rel link before getLink is dereferenced.
        Preconditions.check(new Preconditions.LinkCheck(visit, rel));
        return visit.getLink(rel).getUrl();
    }

    /** Reads the visit now, for the caller only (the poll goes on as it was). */
    void fetch(@NonNull ResultCallback<VisitImpl, SDKError> callback) {
        final String url = visit.getHref();
        // Does not look at running or schedule a poll; lastChatOrdinal goes along as the read's
        // chat position.
        api(url).getVisit(sdk.getUserAuth(url), new APIUtil().getEndpoint(url), lastChatOrdinal)
                .enqueue(new RestCallback<>(callback));
    }

    private void poll() {
        fetch(new ResultCallback<VisitImpl, SDKError>() {
            @Override
            public void onResponse(@Nullable VisitImpl fresh, @Nullable SDKError error) {
                if (running) {
                    if (fresh != null) {
                        onPolled(fresh);
                    } else {
                        // A response with no visit is reported as a null visit and the poll goes
                        // on; failed reads never end the visit.
                        listener.onVisitUpdated(null);
                    }
                    next();
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                Logger.info("VISIT", TAG, "visit poll failed: " + t.getMessage());
                if (running) {
                    listener.onVisitUpdated(null);
                    next();
                }
            }
        });
    }

    private void next() {
        if (running) {
            handler.postDelayed(poll, pollIntervalMs);
        }
    }

    private void onPolled(VisitImpl fresh) {
        visit = fresh;
        // Chat comes first, so the last lines arrive before onVisitEnded.
        takeChat(fresh.getChatReport());
        if (fresh.isFinished()) {
            end(fresh.getEndReason());
            return;
        }
        listener.onVisitUpdated(fresh);
        // an offer is made again once its answer is in; so is the warning after an extension
        ExtensionOffer offer = offerOf(fresh);
        // Until the console sets extensionShown, every poll that still carries the offer reports
        // it again; a poll without an offer resets the flag.
        if (offer == null) {
            extensionShown = false;
        } else if (!extensionShown) {
            listener.onExtensionOffer(offer);
        }
        long left = fresh.getTimeRemainingMillisecondsValue();
        // Only 1 to 60000 ms left counts as the last minute: 45000 warns, while 90000 or 0 resets
        // the flag so a later warning can come.
        if (left <= 0 || left > END_NEAR_MS) {
            nearEndShown = false;
        } else if (!nearEndShown) {
            listener.onEndNear();
        }
    }

    private static ExtensionOffer offerOf(VisitImpl v) {
        VisitExtension extension = v.getLongExtension();
        // An offer needs both the paid-extension flag and a long extension.
        if (!v.isPaidExtensionOffered() || extension == null) {
            return null;
        }
        ProviderImpl provider = v.getAssignedProvider();
        return new ExtensionOffer(provider != null ? provider.getFullName() : null, extension.getCost(), extension.getMinutes());
    }

    /** The chat lines after the last one seen, in order. */
    private void takeChat(@Nullable ChatHistory report) {
        if (report == null) {
            return;
        }
        List<ChatItem> items = new ArrayList<>();
        for (ChatItem item : report.getChatItems()) {
            // With lastChatOrdinal 7 and items 6 to 9, only 8 and 9 are passed on; with no ordinal
            // yet, all of them are.
            if (lastChatOrdinal == null || item.getOrdinal() > lastChatOrdinal) {
                items.add(item);
            }
        }
        // Taken from the report even when no line is new, so the next read starts after it.
        lastChatOrdinal = report.getLastOrdinal();
        if (!items.isEmpty()) {
            listener.onChatItems(items);
        }
    }

    private void end(String endReason) {
        if (!ended) {
            ended = true;
            // Stops polling before telling the listener, so no later poll reports past the end.
            stop();
            listener.onVisitEnded(endReason);
        }
    }

    /** The member ends the visit; the console ends whatever the server answers. */
    void endVisit() {
        ((VisitManager) sdk.getVisitManager()).endVisit(visit, new ResultCallback<Visit, SDKError>() {
            @Override
            public void onResponse(@Nullable Visit ended, @Nullable SDKError error) {
                // An error answer has no visit, so the reason falls back to "MEMBER_END".
                end(ended != null ? ((VisitImpl) ended).getEndReason() : "MEMBER_END");
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                end("MEMBER_END");
            }
        });
    }

    void sendChatMessage(@NonNull String message, @NonNull final ResultCallback<Object, SDKError> callback) {
        final String url = link("addChatMessage");
        api(url).addChatMessage(sdk.getUserAuth(url), new APIUtil().getEndpoint(url), message, lastChatOrdinal)
                .enqueue(new RestCallback<>(new ResultCallback<ChatHistory, SDKError>() {
                    @Override
                    public void onResponse(@Nullable ChatHistory report, @Nullable SDKError error) {
                        // Lines in the send's answer are taken here, raising lastChatOrdinal so
                        // the next poll does not repeat them; an error gives a null report, which
                        // takeChat ignores.
                        takeChat(report);
                        callback.onResponse(report, error);
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        callback.onFailure(t);
                    }
                }));
    }

    void inviteGuests(@NonNull List<String> emails, @NonNull ResultCallback<Void, SDKError> callback) {
        // The addresses go out as given; no guest limit is checked here.
        final String url = link("inviteGuests");
        api(url).inviteGuests(sdk.getUserAuth(url), new APIUtil().getEndpoint(url), emails)
                .enqueue(new RestCallback<>(callback));
    }

    void answerExtension(boolean accept, @NonNull ResultCallback<Void, SDKError> callback) {
        final String url = link("extension");
        // Sends true to accept the offer or false to decline it, to the visit's extension link.
        api(url).answerExtension(sdk.getUserAuth(url), new APIUtil().getEndpoint(url), accept)
                .enqueue(new RestCallback<>(callback));
    }

    /** Asks the provider to call the member's phone. */
    void requestCallback(@NonNull ResultCallback<Void, SDKError> callback) {
        ((VisitManager) sdk.getVisitManager()).initiateIvrCall(visit, visit.getHasConsumerInitiatedIVR(), callback);
    }
}
