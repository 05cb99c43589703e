package com.google.firebase.crashlytics.d.p;

import com.google.firebase.crashlytics.d.j.v;

import e.e.a.a.e_2;

final class b implements e_2 {
  /**
   * The instance keeps no state, so every call to a() returns this one shared object.
   */
  private static final b a = new b();

  private b() {}

  public static e_2 a() {
    return a;
  }

  @Override
  public Object apply(Object obj) {
    return c.access$3500((v) obj);
  }
}
