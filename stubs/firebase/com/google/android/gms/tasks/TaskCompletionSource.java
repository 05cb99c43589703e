// Stand-in for play-services-tasks' TaskCompletionSource: completed once, by a result (which it
// holds) or an exception.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {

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
    // Drops the exception; the library's task keeps it.
    complete = true;
    return true;
  }

  public synchronized T getResult() {
    return result;
  }
}
