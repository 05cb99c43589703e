// Stand-in for firebase-crashlytics' CrashlyticsReportWithSessionId under its scrambled name
// (d.h.p): holds the report.
package com.google.firebase.crashlytics.d.h;

import com.google.firebase.crashlytics.d.j.v;

public class p {

  private final v report;

  public p(v report) {
    this.report = report;
  }

  public v getReport() {
    return report;
  }
}
