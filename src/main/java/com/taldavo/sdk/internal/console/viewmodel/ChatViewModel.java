/*
 * Runs the member's chat console on top of a ConsumerVisitSession, which starts polling as soon as
 * this model is built. The session's callbacks become LiveData that the screen observes: chat
 * lines are added to one growing list, and offers, warnings and the end are posted. Member actions
 * (send, end, extension answer) go back to the session. A TimeoutManager watches only the
 * backgrounding flag and ends the visit when it fires. Because a view model outlives activity
 * recreation, the poll keeps going until onCleared cancels the timeouts and releases the session.
 */
package com.taldavo.sdk.internal.console.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.internal.belrodex.config.ConsumerVideoConfig;
import com.taldavo.sdk.internal.belrodex.config.VideoConfig;
import com.taldavo.sdk.internal.console.extension.ExtensionOffer;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.media.TimeoutManager;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;

/**
 * The member's chat console: the visit's chat lines, sending a line, the
 * extension offer, the last-minute warning and the end. Left in the background too long, the
 * visit ends (the consoles' backgrounding timeout).
 */
public class ChatViewModel extends AndroidViewModel implements ConsumerVisitSession.Listener, TimeoutManager.TimeoutListener {

    private final ConsumerVisitSession session;
    private final TimeoutManager timeoutManager;
    /**
     * Small codes for the screen: onEndClicked posts 3, a failed extension answer posts 4 and
     * onEndNear posts 5. LiveData keeps the last code, so a new observer gets it again.
     */
    private final MutableLiveData<Integer> visitAction = new MutableLiveData<>();
    /**
     * Set at most once, with the result extras built in onVisitEnded.
     */
    private final MutableLiveData<Bundle> visitFinished = new MutableLiveData<>();
    private final MutableLiveData<List<ChatItem>> data = new MutableLiveData<>();
    private final MutableLiveData<ExtensionOffer> extensionOffer = new MutableLiveData<>();
    /**
     * Starts as an empty string, so the send check sees "" rather than null before anything is
     * typed.
     */
    private final MutableLiveData<String> messageText = new MutableLiveData<>("");
    private final ObservableBoolean inBackground = new ObservableBoolean();
    private final ObservableBoolean unused = new ObservableBoolean();
    /**
     * Every line passed on so far; it only grows, and data always gets a copy of it.
     */
    private final List<ChatItem> chat = new ArrayList<>();
    private boolean finished;

    public ChatViewModel(@NonNull Application application, @NonNull VideoConfig config) {
        super(application);
        // The cast fails for a guest's config, and the config's init must already have run, since
        // the session reads its context.
        session = new ConsumerVisitSession((ConsumerVideoConfig) config, this);
        timeoutManager = new TimeoutManager(application, true);
        timeoutManager.setListener(this);
        // Polling starts here rather than on an activity callback, so it runs for the model's
        // whole life.
        session.start();
    }

    public LiveData<Integer> getVisitAction() {
        return visitAction;
    }

    public LiveData<Bundle> getVisitFinished() {
        return visitFinished;
    }

    /** The visit's chat so far, in order (a new list each time: the adapter keeps the first). */
    public LiveData<List<ChatItem>> getData() {
        return data;
    }

    public LiveData<ExtensionOffer> getExtensionOffer() {
        return extensionOffer;
    }

    public MutableLiveData<String> getMessageText() {
        return messageText;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground.set(inBackground);
    }

    public void setNearEndDialogShown(boolean shown) {
        // Written straight into the session's field: true stops the session from reporting the
        // near-end warning again, and false lets the next poll in the last minute report it.
        session.nearEndShown = shown;
    }

    public void setExtensionDialogShown(boolean shown) {
        // The same for offers: while true, a polled offer is not reported again.
        session.extensionShown = shown;
    }

    /** The chat goes on polling through a recreation; nothing else to pick up. */
    public void resumeVisit() {
        // start does nothing while polling is running or after the visit has ended.
        session.start();
    }

    /** Sends the input's text; it is cleared once sent. */
    public void onSendClicked(View view) {
        final String text = messageText.getValue();
        // Whitespace-only input such as "   " is not sent; any other text is sent untrimmed.
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        session.sendChatMessage(text, new ResultCallback<Object, SDKError>() {
            @Override
            public void onResponse(@Nullable Object report, @Nullable SDKError error) {
                // Clears only if the input still holds the sent text: send "hi", type "hi there"
                // before the answer, and the new text is kept.
                if (error == null && text.equals(messageText.getValue())) {
                    messageText.setValue("");
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                // the text stays in the input for another try
            }
        });
    }

    public void onEndClicked(View view) {
        // Only signals the screen; the visit ends through onEndVisitConfirmed(true).
        visitAction.setValue(3);
    }

    public void onEndVisitConfirmed(boolean confirmed) {
        if (confirmed) {
            session.endVisit();
        }
    }

    /** A failed answer shows the extension error (action 4). */
    public void onExtensionConfirmed(boolean accept) {
        // Cleared before the answer goes out, so the offer stops showing whatever the answer's
        // outcome.
        extensionOffer.setValue(null);
        session.answerExtension(accept, new ResultCallback<Void, SDKError>() {
            @Override
            public void onResponse(@Nullable Void v, @Nullable SDKError error) {
                if (error != null) {
                    visitAction.setValue(4);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                visitAction.setValue(4);
            }
        });
    }

    @Override
    protected void onCleared() {
        timeoutManager.cancelAll();
        // Release stops the poll and frees the session's API clients.
        session.release();
    }

    // ---- the visit

    @Override
    public void onVisitUpdated(@Nullable VisitImpl visit) {
    }

    @Override
    public void onChatItems(@NonNull List<ChatItem> items) {
        chat.addAll(items);
        // The session has already dropped lines at or before the last ordinal, so addAll normally
        // adds no repeats.
        data.setValue(new ArrayList<>(chat));
    }

    @Override
    public void onExtensionOffer(@NonNull ExtensionOffer offer) {
        extensionOffer.setValue(offer);
    }

    @Override
    public void onEndNear() {
        visitAction.setValue(5);
    }

    @Override
    public void onVisitEnded(@Nullable String endReason) {
        // A poll that sees the visit finished and endVisit both end up here; the flag posts the
        // result only once, always with RESULT_OK whatever the reason.
        if (!finished) {
            finished = true;
            timeoutManager.cancelAll();
            Bundle extras = new Bundle();
            extras.putInt("awsdkVisitResultCode", Activity.RESULT_OK);
            extras.putString("awsdkVisitEndReason", endReason);
            visitFinished.setValue(extras);
        }
    }

    // ---- timeouts: only the backgrounding one applies to a chat

    @Override
    public ObservableBoolean backgroundingFlag() {
        return inBackground;
    }

    @Override
    public ObservableBoolean userConferenceFlag() {
        // The conference and network flags share one boolean that this class never sets, and their
        // timeout callbacks do nothing.
        return unused;
    }

    @Override
    public ObservableBoolean providerConferenceFlag() {
        return unused;
    }

    @Override
    public ObservableBoolean networkConnectionFlag() {
        return unused;
    }

    @Override
    public void onBackgroundingTimeout() {
        // Ends the visit the same way a confirmed end does.
        session.endVisit();
    }

    @Override
    public void onUserConferenceTimeout() {
    }

    @Override
    public void onProviderConferenceTimeout() {
    }

    @Override
    public void onNetworkConnectionTimeout() {
    }

    public static class ChatViewModelFactory implements ViewModelProvider.Factory {
        private final Application application;
        private final VideoConfig config;

        public ChatViewModelFactory(@NonNull Application application, @NonNull VideoConfig config) {
            this.application = application;
            this.config = config;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked: every request gets a new ChatViewModel for the same
            // config.
            return (T) new ChatViewModel(application, config);
        }
    }
}
