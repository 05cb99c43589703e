package app.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKError;

/**
 * Interface to handle Result API calls
 */
public interface ResultCallback<T, E extends SDKError> {

  /**
   * Signals the operation returned a response
   *
   * @param t the result object of the operation
   * @param e the error, if applicable, otherwise null
   */
  void onResponse(@Nullable T t, @Nullable E e);

  /**
   * Signals the operation encountered a problem
   *
   * @param t the {@link Throwable} identifying the issue
   */
  void onFailure(@NonNull final Throwable t);
}
