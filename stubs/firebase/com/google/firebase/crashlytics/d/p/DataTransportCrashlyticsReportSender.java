// Stand-in for firebase-crashlytics' DataTransportCrashlyticsReportSender: only the two methods its
// lambda copies SendCallback and ReportTransformer call.
package com.google.firebase.crashlytics.d.p;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.d.h.CrashlyticsReportWithSessionId;
import com.google.firebase.crashlytics.d.j.CrashlyticsReport;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

final class DataTransportCrashlyticsReportSender {

  private static final Gson GSON = new Gson();

  private DataTransportCrashlyticsReportSender() {}

  /**
   * The send callback: completes the task with the report once the transport scheduled it, or with
   * the error it reported.
   */
  @SuppressWarnings("unchecked")
  static void onReportSent(TaskCompletionSource task, CrashlyticsReportWithSessionId reportWithSessionId, Exception error) {
    if (error != null) {
      task.trySetException(error);
      return;
    }
    task.trySetResult(reportWithSessionId);
  }

  /**
   * The transformer: the report as UTF-8 JSON bytes.
   */
  static Object reportToJsonBytes(CrashlyticsReport report) {
    // Gson writes the three private fields under their Java names, unlike the library's own report
    // JSON encoder.
    return GSON.toJson(report).getBytes(StandardCharsets.UTF_8);
  }
}
