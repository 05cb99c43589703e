/*
 * Creates the SDK by constructing AWSDKImpl with the application context taken from the given
 * context, so an activity context passed in is not handed on directly.
 */
package app.res.dimen;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taldavo.sdk.exception.AWSDKInstantiationException;
import com.taldavo.sdk.internal.AWSDKImpl;

/**
 * Creates the SDK implementation bound to the application context.
 */
public class SdkFactory {
   public static TelehealthSdk createSdk(@NonNull Context applicationContext)
         throws AWSDKInstantiationException {
      return new AWSDKImpl(applicationContext.getApplicationContext());
   }
}
