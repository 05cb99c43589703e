/*
 * Checks that SendCallback completes its task with the report it was created with. It also checks
 * that ReportTransformer writes a report as UTF-8 JSON bytes that contain the installation id.
 */
package com.google.firebase.crashlytics.d.p;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.d.h.CrashlyticsReportWithSessionId;
import com.google.firebase.crashlytics.d.j.CrashlyticsReport;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ReportSenderCopiesTest {

  /** L8: the send callback completes the task with the report; the transformer writes JSON. */
  @Test
  public void l8_sendCallbackAndTransformer() {
    TaskCompletionSource<CrashlyticsReportWithSessionId> task = new TaskCompletionSource<>();
    CrashlyticsReportWithSessionId report = new CrashlyticsReportWithSessionId(new CrashlyticsReport("18.2.0", "1:app", "install-1"));
    // The callback is fired with a null argument, and the task must still hold the report
    // afterwards.
    SendCallback.create(task, report).onSchedule(null);
    assertSame(report, task.getResult());

    String json = new String((byte[]) ReportTransformer.getInstance().apply(report.getReport()), StandardCharsets.UTF_8);
    assertTrue(json, json.contains("\"installationUuid\":\"install-1\""));
  }
}
