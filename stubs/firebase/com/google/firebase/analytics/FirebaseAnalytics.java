// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served):
// only the members LogUtil calls. Events go to logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

  private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

  public static final class Param {
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_NAME = "item_name";
    public static final String CONTENT_TYPE = "content_type";
  }

  public static final class Event {
    public static final String SELECT_CONTENT = "select_content";
  }

  public static FirebaseAnalytics getInstance(Context context) {
    return INSTANCE;
  }

  /**
   * Only writes the event to logcat, unlike Firebase, which records it for Analytics.
   */
  public void logEvent(String name, Bundle params) {
    Log.i("FirebaseAnalytics", name + " " + params);
  }
}
