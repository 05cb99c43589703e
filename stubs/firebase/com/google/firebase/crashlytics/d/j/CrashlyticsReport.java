// Stand-in for firebase-crashlytics' CrashlyticsReport under its scrambled name (d.j.v): the report
// fields the transformer writes.
package com.google.firebase.crashlytics.d.j;

public class v {

  private final String sdkVersion;
  private final String gmpAppId;
  private final String installationUuid;

  public v(String sdkVersion, String gmpAppId, String installationUuid) {
    this.sdkVersion = sdkVersion;
    this.gmpAppId = gmpAppId;
    this.installationUuid = installationUuid;
  }
}
