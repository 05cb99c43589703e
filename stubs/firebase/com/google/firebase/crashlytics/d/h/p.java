// Stand-in for firebase-crashlytics' CrashlyticsReportWithSessionId under its scrambled name
// (d.h.p): a report and the session it belongs to.
package com.google.firebase.crashlytics.d.h;

import com.google.firebase.crashlytics.d.j.v;

public class p {

  private final v report;
  private final String sessionId;

  public p(v report, String sessionId) {
    this.report = report;
    this.sessionId = sessionId;
  }

  public v getReport() {
    return report;
  }

  public String getSessionId() {
    return sessionId;
  }
}
