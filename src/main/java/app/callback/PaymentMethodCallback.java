package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.visit.Visit;

/**
 * Interface that exposes the retrieval of the Payment Method for a Visit
 */
public interface PaymentMethodCallback {

  /**
   * Retrieves the Payment Method for the Visit
   *
   * @param visit    the Visit
   * @param callback the callback to listen to the result of the operation
   */
  public void getPaymentMethod(@NonNull final Visit visit,
      @NonNull final ResultCallback<PaymentMethod, SDKError> callback);
}
