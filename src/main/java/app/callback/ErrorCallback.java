package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

/**
 * Interface that handles callbacks when an error occurs
 */
public interface ErrorCallback extends ValidationCallback<Void, SDKError> {

  /**
   * Signals that an error has occurred
   *
   * @param t the error that occurred
   */
  void onError(@NonNull Throwable t);

  /**
   * Signals a status change
   *
   * @param message   the message
   * @param messageId the message id
   */
  void onStatusChanged(@NonNull String message, int messageId);
}
