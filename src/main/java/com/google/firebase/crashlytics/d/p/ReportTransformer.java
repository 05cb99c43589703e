/*
 * Provides a stateless Transformer whose apply passes a CrashlyticsReport to
 * DataTransportCrashlyticsReportSender.reportToJsonBytes and returns the result.
 */
package com.google.firebase.crashlytics.d.p;

import com.google.firebase.crashlytics.d.j.CrashlyticsReport;

import e.e.a.a.Transformer;

final class ReportTransformer implements Transformer {
  /**
   * The instance keeps no state, so every call to getInstance() returns this one shared object.
   */
  private static final ReportTransformer INSTANCE = new ReportTransformer();

  private ReportTransformer() {}

  public static Transformer getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object obj) {
    // The cast throws ClassCastException when the argument is not a CrashlyticsReport.
    return DataTransportCrashlyticsReportSender.reportToJsonBytes((CrashlyticsReport) obj);
  }
}
