package app.callback;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

/**
 * Callback interface for the Visit flow
 */
public interface VisitFlowCallback extends ValidationCallback<Void, SDKError> {

  void onDismiss();

  void onTitle(@NonNull String title);

  void onMessage(@NonNull String message);

  void onLaunchIntent(@NonNull Intent intent);

  void onFinish();

  /**
   * Separate from the inherited onFailure, which also receives a Throwable, so both need handling.
   */
  void onError(@NonNull Throwable throwable);

  /**
   * Signals when a new step in the Visit has been reached
   *
   * @param step   the new step the Visit has reached
   */
  void onStep(int step);

  /**
   * Signals when a Visit State has changed
   *
   * @param state the new state
   */
  void onStateChanged(@NonNull com.taldavo.sdk.entity.visit.ChatHistory state);
}
