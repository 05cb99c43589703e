package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;

/**
 * Callback interface for the current Visit flow
 */
public interface VisitCallback extends ValidationCallback<Void, SDKError> {

  /**
   * Signals the current Visit context has been updated
   *
   * @param context the current Visit's VisitContext
   */
  void onContext(@NonNull VisitContext context);

  /**
   * Signals the current Visit has started
   */
  void onStart();

  /**
   * Signals the current Visit has been updated
   */
  void onVisitChanged(@NonNull Visit visit);

  /**
   * Signals the current Visit has had its data updated
   */
  void onVisitUpdated(@NonNull Visit visit);

}
