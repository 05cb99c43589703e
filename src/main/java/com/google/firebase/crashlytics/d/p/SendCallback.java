/*
 * Connects a transport scheduling callback to DataTransportCrashlyticsReportSender.onReportSent.
 * create binds a TaskCompletionSource and a report into a new instance. onSchedule later forwards
 * both, together with the exception it receives. Both fields are final, so the pairing never
 * changes after construction.
 */
package com.google.firebase.crashlytics.d.p;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.d.h.CrashlyticsReportWithSessionId;

import e.e.a.a.TransportScheduleCallback;

/**
 * Holds a task and its report data so a failure callback can pass both on with the exception.
 */
final class SendCallback implements TransportScheduleCallback {
  private final TaskCompletionSource task;
  private final CrashlyticsReportWithSessionId reportData;

  /**
   * Private, which leaves create as the only way to build an instance.
   */
  private SendCallback(TaskCompletionSource task, CrashlyticsReportWithSessionId reportData) {
    this.task = task;
    this.reportData = reportData;
  }

  /**
   * Each call returns a new instance.
   */
  public static TransportScheduleCallback create(TaskCompletionSource task, CrashlyticsReportWithSessionId reportData) {
    return new SendCallback(task, reportData);
  }

  @Override
  public void onSchedule(Exception exception) {
    DataTransportCrashlyticsReportSender.onReportSent(task, reportData, exception);
  }
}
