/*
 * Tests guest-session refresh, session JSON and log filtering under Robolectric, with no network.
 * Store is an in-memory SessionManager with one slot. service(token) builds a fake OAuth2Service
 * that answers inside the call: success with the token, or a TwitterException when the token is
 * null. Each refresh test builds a GuestSessionProvider over both, so getCurrentSession either
 * replaces the stored session with the fresh one or yields null.
 */
package com.twitter.sdk.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.twitter.sdk.android.core.internal.oauth.GuestAuthToken;
import com.twitter.sdk.android.core.internal.oauth.OAuth2Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric supplies android.util.Log and the ShadowLog capture that the logger test reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterCopiesTest {

  private static class Store implements SessionManager<GuestSession> {
    GuestSession active;

    @Override public GuestSession getActiveSession() { return active; }
    /**
     * Ignores id and empties the one slot, whatever session it holds.
     */
    @Override public void clearSession(long id) { active = null; }
    @Override public void setActiveSession(GuestSession session) { active = session; }
  }

  private static OAuth2Service service(final GuestAuthToken token) {
    return new OAuth2Service() {
      @Override
      public void requestGuestAuthToken(Callback<GuestAuthToken> callback) {
        if (token != null) {
          callback.success(new Result<>(token));
        } else {
          callback.failure(new TwitterException("refused"));
        }
      }
    };
  }

  /** L7: guest session to JSON and back; an expired session is refreshed by the provider. */
  @Test
  public void l7_guestSessionSerializerAndRefresh() {
    GuestSession.Serializer serializer = new GuestSession.Serializer();
    String json = serializer.serialize(new GuestSession(new GuestAuthToken("guest", Long.MAX_VALUE)));
    assertEquals(json, serializer.serialize(serializer.deserialize(json)));
    // Malformed JSON must give null, not an exception.
    assertNull(serializer.deserialize("{broken"));

    Store store = new Store();
    // The provider must swap this old session for the refreshed one, which the asserts below show
    // is unexpired and now stored.
    store.setActiveSession(new GuestSession(new GuestAuthToken("old", 0L)));
    GuestSession session = new GuestSessionProvider(service(new GuestAuthToken("new", Long.MAX_VALUE)), store).getCurrentSession();
    assertFalse(session.getAuthToken().isExpired());
    assertEquals(session, store.active);
  }

  @Test
  public void failedRefreshClearsSession() {
    Store store = new Store();
    store.setActiveSession(new GuestSession(new GuestAuthToken("old", 0L)));
    assertNull(new GuestSessionProvider(service(null), store).getCurrentSession());
  }

  @Test
  public void sessionSerializerKeepsUserName() {
    TwitterSession.Serializer serializer = new TwitterSession.Serializer();
    String json = serializer.serialize(new TwitterSession(new TwitterAuthToken("token", "secret"), 7L, "ann"));
    // Matches the exact compact text, so a serializer that puts spaces around the colon fails
    // here.
    assertTrue(json, json.contains("\"user_name\":\"ann\""));
    assertEquals(json, serializer.serialize(serializer.deserialize(json)));
    assertEquals("", serializer.serialize(null));
  }

  @Test
  public void loggerDropsDebugBelowInfo() {
    DefaultLogger logger = new DefaultLogger();
    // Debug is below the logger's default level and must not reach logcat, so only the error is
    // recorded.
    logger.d("Tw", "debug");
    logger.e("Tw", "error");
    assertEquals(1, ShadowLog.getLogsForTag("Tw").size());
    assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Tw").get(0).type);
  }
}
