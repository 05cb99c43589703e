// Stand-in for firebase-crashlytics' CrashlyticsReportWithSessionId: holds the report.
package com.google.firebase.crashlytics.d.h;

import com.google.firebase.crashlytics.d.j.CrashlyticsReport;

public class CrashlyticsReportWithSessionId {

  private final CrashlyticsReport report;

  /**
   * Takes no session id, unlike the library's class, which holds one beside the report.
   */
  public CrashlyticsReportWithSessionId(CrashlyticsReport report) {
    this.report = report;
  }

  public CrashlyticsReport getReport() {
    return report;
  }
}
