// Stand-in for play-services-tasks' TaskCompletionSource under the scrambled name the crashlytics
// copies use (com.google.android.gms.tasks.h_2): completed once, by a result (which it holds) or
// an exception.
package com.google.android.gms.tasks;

public class h_2<T> {

  private boolean complete;
  private T result;

  public synchronized boolean trySetResult(T value) {
    if (complete) {
      return false;
    }
    complete = true;
    result = value;
    return true;
  }

  public synchronized boolean trySetException(Exception e) {
    if (complete) {
      return false;
    }
    complete = true;
    return true;
  }

  public synchronized T getResult() {
    return result;
  }
}
