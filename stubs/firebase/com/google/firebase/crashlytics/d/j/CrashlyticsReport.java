// Stand-in for firebase-crashlytics' CrashlyticsReport: the report fields the transformer writes.
package com.google.firebase.crashlytics.d.j;

public class CrashlyticsReport {

  private final String sdkVersion;
  private final String gmpAppId;
  private final String installationUuid;

  /**
   * A plain constructor of three fields, unlike the library's abstract report made through a
   * builder.
   */
  public CrashlyticsReport(String sdkVersion, String gmpAppId, String installationUuid) {
    this.sdkVersion = sdkVersion;
    this.gmpAppId = gmpAppId;
    this.installationUuid = installationUuid;
  }
}
