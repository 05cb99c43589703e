package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.provider.Provider;

/**
 * Callback interface for provider related events
 */
public interface ProviderCallback extends ResultCallback<Void, SDKError> {

  /**
   * Signals a {@link Provider} has been received
   *
   * @param provider the Provider
   */
  void onProviderReceived(@NonNull Provider provider);

  /**
   * Signals that the request is gone
   */
  void onRequestGone();

  /**
   * Signals the operation is done
   */
  void onDone();
}
