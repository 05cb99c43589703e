// Stand-in for firebase-crashlytics' DataTransportCrashlyticsReportSender under its scrambled name
// (d.p.c): only the two accessors its lambda copies a and b call.
package com.google.firebase.crashlytics.d.p;

import com.google.android.gms.tasks.h_2;
import com.google.firebase.crashlytics.d.h.p;
import com.google.firebase.crashlytics.d.j.v;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

final class c {

  private static final Gson GSON = new Gson();

  private c() {}

  /**
   * The send callback: completes the task with the report once the transport scheduled it, or with
   * the error it reported.
   */
  @SuppressWarnings("unchecked")
  static void access$3300(h_2 task, p reportWithSessionId, Exception error) {
    if (error != null) {
      task.trySetException(error);
      return;
    }
    task.trySetResult(reportWithSessionId);
  }

  /**
   * The transformer: the report as UTF-8 JSON bytes.
   */
  static Object access$3500(v report) {
    return GSON.toJson(report).getBytes(StandardCharsets.UTF_8);
  }
}
