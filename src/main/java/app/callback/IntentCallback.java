package app.callback;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

/**
 * Callback interface that receives an Intent
 */
public interface IntentCallback extends ResultCallback<Void, SDKError> {

  /**
   * Signals when an Intent has been received
   *
   * @param intent the Intent received
   */
  void onIntentReceived(@NonNull Intent intent);

  /**
   * Signals to retry
   */
  void onRetry();

  /**
   * Signals to cancel the operation
   */
  void onCancel();

  /**
   * Signals an error has occurred
   *
   * @param error the error being signaled
   */
  void onError(@NonNull Throwable error);
}
