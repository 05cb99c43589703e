package com.google.firebase.crashlytics.d.p;

import com.google.firebase.crashlytics.d.h.p;

import e.e.a.a.h_2;

/**
 * Holds a task and its report data so a failure callback can pass both on with the exception.
 */
final class a implements h_2 {
  private final com.google.android.gms.tasks.h_2 a;
  private final p b;

  private a(com.google.android.gms.tasks.h_2 task, p reportData) {
    this.a = task;
    this.b = reportData;
  }

  /**
   * Each call returns a new instance.
   */
  public static h_2 b(com.google.android.gms.tasks.h_2 task, p reportData) {
    return new a(task, reportData);
  }

  @Override
  public void a(Exception exception) {
    c.access$3300(a, b, exception);
  }
}
