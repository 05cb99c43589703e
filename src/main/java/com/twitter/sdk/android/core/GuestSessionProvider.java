/*
 * Hands out a guest session that can be used, fetching a new guest token when the stored one is
 * missing or expired. Both public methods are synchronized on the provider. When a refresh is
 * needed, they call refreshToken, which blocks until the OAuth2Service callback either stores a
 * new session or clears the old one. Each method then reads the active session back from the
 * SessionManager, so it returns null when the refresh failed.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.internal.oauth.GuestAuthToken;
import com.twitter.sdk.android.core.internal.oauth.OAuth2Service;

import java.util.concurrent.CountDownLatch;

public class GuestSessionProvider {

    private final OAuth2Service oAuth2Service;
    private final SessionManager<GuestSession> sessionManager;

    public GuestSessionProvider(
            final OAuth2Service authService, final SessionManager<GuestSession> sessionStore) {
        this.oAuth2Service = authService;
        this.sessionManager = sessionStore;
    }

    /**
     * Synchronized, so a caller that waited behind a refresh reads the refreshed session and does
     * not start another refresh.
     */
    public synchronized GuestSession getCurrentSession() {
        GuestSession activeSession = sessionManager.getActiveSession();
        if (!isSessionValid(activeSession)) {
            refreshToken();
            activeSession = sessionManager.getActiveSession();
        }
        return activeSession;
    }

    boolean isSessionValid(final GuestSession session) {
        // A session counts as usable only if it exists, has a token, and that token has not
        // expired.
        return session != null && session.getAuthToken() != null && !session.getAuthToken().isExpired();
    }

    /**
     * Returns the stored session whether or not a refresh happened, and that session may be null.
     * A null existingSession never causes a refresh.
     */
    public synchronized GuestSession refreshCurrentSession(final GuestSession existingSession) {
        GuestSession activeSession = sessionManager.getActiveSession();
        // Refreshes only when the caller's session still equals the stored one. A session already
        // replaced by another caller does not trigger a second refresh.
        if (existingSession != null && existingSession.equals(activeSession)) {
            refreshToken();
            activeSession = sessionManager.getActiveSession();
        }
        return activeSession;
    }

    /**
     * Returns nothing. The callbacks write their outcome to the SessionManager, and callers read
     * it back from there afterwards. It is not synchronized itself; both public callers hold the
     * lock when they call it.
     */
    void refreshToken() {
        Twitter.getLogger().d("GuestSessionProvider", "Refreshing expired guest session.");
        // Blocks the calling thread until one of the two callbacks counts down. This turns the
        // asynchronous request into a synchronous one.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        oAuth2Service.requestGuestAuthToken(new Callback<GuestAuthToken>() {
            @Override
            public void failure(final TwitterException exception) {
                // On failure the store is called with id 0, the id every guest session uses.
                sessionManager.clearSession(0L);
                countDownLatch.countDown();
            }

            @Override
            public void success(final Result<GuestAuthToken> result) {
                // The new token replaces whatever session was active, and it gets id 0 from the
                // GuestSession constructor.
                sessionManager.setActiveSession(new GuestSession(result.data));
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // An interrupted wait is handled the same way as a failed refresh, and the thread keeps
            // its interrupt status for its caller.
            sessionManager.clearSession(0L);
            Thread.currentThread().interrupt();
        }
    }
}
