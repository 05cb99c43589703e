package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

import java.util.Map;

/**
 * Interface to handle Result API callbacks that may also report validation failures
 */
public interface ValidationCallback<T, E extends SDKError> extends ResultCallback<T, E> {

  /**
   * Signals a validation error has happened on an input field
   *
   * @param errors a mapping between the input field and the error, if applicable
   */
  void onValidationFailure(@NonNull final Map<String, String> errors);
}
