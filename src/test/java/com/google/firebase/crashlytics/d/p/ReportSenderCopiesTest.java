package com.google.firebase.crashlytics.d.p;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.h_2;
import com.google.firebase.crashlytics.d.h.p;
import com.google.firebase.crashlytics.d.j.v;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ReportSenderCopiesTest {

  /** L8: the send callback completes the task with the report; the transformer writes JSON. */
  @Test
  public void l8_sendCallbackAndTransformer() {
    h_2<p> task = new h_2<>();
    p report = new p(new v("18.2.0", "1:app", "install-1"));
    a.b(task, report).a(null);
    assertSame(report, task.getResult());

    String json = new String((byte[]) b.a().apply(report.getReport()), StandardCharsets.UTF_8);
    assertTrue(json, json.contains("\"installationUuid\":\"install-1\""));
  }
}
