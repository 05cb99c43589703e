package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.internal.oauth.GuestAuthToken;
import com.twitter.sdk.android.core.internal.oauth.OAuth2Service;

import java.util.concurrent.CountDownLatch;

public class g_2 {

    private final OAuth2Service a;
    private final o<f_2> b;

    public g_2(
            final OAuth2Service authService, final o<f_2> sessionStore) {
        this.a = authService;
        this.b = sessionStore;
    }

    /**
     * Synchronized, so a caller that waited behind a refresh reads the refreshed session and does
     * not start another refresh.
     */
    public synchronized f_2 b() {
        f_2 activeSession = b.b();
        if (!c(activeSession)) {
            e();
            activeSession = b.b();
        }
        return activeSession;
    }

    boolean c(final f_2 session) {
        // A session counts as usable only if it exists, has a token, and that token's d() is
        // false.
        return session != null && session.a() != null && !session.a().d();
    }

    public synchronized f_2 d(final f_2 existingSession) {
        f_2 activeSession = b.b();
        // Refreshes only when the caller's session still equals the stored one. A session already
        // replaced by another caller does not trigger a second refresh.
        if (existingSession != null && existingSession.equals(activeSession)) {
            e();
            activeSession = b.b();
        }
        return activeSession;
    }

    void e() {
        p.f().c("GuestSessionProvider", "Refreshing expired guest session.");
        // Blocks the calling thread until one of the two callbacks counts down. This turns the
        // asynchronous request into a synchronous one.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        a.i(new d_2<GuestAuthToken>() {
            @Override
            public void a(final TwitterException exception) {
                // On failure the store is called with id 0, the id every guest session uses.
                g_2.this.b.a(0L);
                countDownLatch.countDown();
            }

            @Override
            public void b(final m<GuestAuthToken> result) {
                g_2.this.b.c(new f_2(result.a));
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // An interrupted wait is handled the same way as a failed refresh, and the thread keeps
            // its interrupt status for its caller.
            b.a(0L);
            Thread.currentThread().interrupt();
        }
    }
}
