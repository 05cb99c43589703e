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

@RunWith(RobolectricTestRunner.class)
public class TwitterCopiesTest {

  private static class Store implements o<f_2> {
    f_2 active;

    @Override public f_2 b() { return active; }
    @Override public void a(long id) { active = null; }
    @Override public void c(f_2 session) { active = session; }
  }

  private static OAuth2Service service(final GuestAuthToken token) {
    return new OAuth2Service() {
      @Override
      public void i(d_2<GuestAuthToken> callback) {
        if (token != null) {
          callback.b(new m<>(token));
        } else {
          callback.a(new TwitterException("refused"));
        }
      }
    };
  }

  /** L7: guest session to JSON and back; an expired session is refreshed by the provider. */
  @Test
  public void l7_guestSessionSerializerAndRefresh() {
    f_2.a serializer = new f_2.a();
    String json = serializer.a(new f_2(new GuestAuthToken("guest", Long.MAX_VALUE)));
    assertEquals(json, serializer.a(serializer.b(json)));
    assertNull(serializer.b("{broken"));

    Store store = new Store();
    store.c(new f_2(new GuestAuthToken("old", 0L)));
    f_2 session = new g_2(service(new GuestAuthToken("new", Long.MAX_VALUE)), store).b();
    assertFalse(session.a().d());
    assertEquals(session, store.active);
  }

  @Test
  public void failedRefreshClearsSession() {
    Store store = new Store();
    store.c(new f_2(new GuestAuthToken("old", 0L)));
    assertNull(new g_2(service(null), store).b());
  }

  @Test
  public void sessionSerializerKeepsUserName() {
    t.a serializer = new t.a();
    String json = serializer.a(new t(new TwitterAuthToken("token", "secret"), 7L, "ann"));
    assertTrue(json, json.contains("\"user_name\":\"ann\""));
    assertEquals(json, serializer.a(serializer.b(json)));
    assertEquals("", serializer.a(null));
  }

  @Test
  public void loggerDropsDebugBelowInfo() {
    e_2 logger = new e_2();
    logger.c("Tw", "debug");
    logger.a("Tw", "error");
    assertEquals(1, ShadowLog.getLogsForTag("Tw").size());
    assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Tw").get(0).type);
  }
}
