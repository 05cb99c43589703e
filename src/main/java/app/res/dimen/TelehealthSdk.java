package app.res.dimen;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.exception.AWSDKInitializationException;

import app.callback.ResultCallback;
import app.log.Logger;

import java.util.Map;

/**
 * Interface to the SDK.
 */
public interface TelehealthSdk {

   /**
    * Initializes the SDK with the given parameters.
    *
    * @param initParameters used to initialize the SDK
    * @param callback the callback to be notified of completion of the initialize operation
    * @throws AWSDKInitializationException when problems encountered initializing
    */
   void initialize(@NonNull Map<Integer, Object> initParameters,
      @NonNull ResultCallback<Void, SDKError> callback) throws AWSDKInitializationException;

   /**
    * @return {@code true} if the SDK has been initialized, {@code false} otherwise
    */
   boolean isInitialized();

   /**
    * Sets whether to enable High Contrast Mode for this SDK.
    * @param enable Whether to enable High Contrast Mode
    */
   void setEnableHighContrastMode(boolean enable);

   /**
    * @return the default logger implementation shipped with the SDK
    */
   @NonNull
   Logger getDefaultLogger();
}
