package app.res.dimen;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.exception.UnsupportedVideoPlatformException;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitCostWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.AuthStorage;
import com.google.gson.Gson;

/**
 * Static helpers that work on the SDK implementation and its JSON wrappers.
 */
public final class SdkHelper {

   /**
    * Malformed JSON throws. A null or empty costJson makes fromJson return null, so the next line
    * throws NullPointerException. The visit must be a VisitImpl, or the cast throws
    * ClassCastException.
    */
   public static void applyVisitCost(@NonNull Visit visit, String costJson) {
      VisitCostWrapper cw = new Gson().fromJson(costJson, VisitCostWrapper.class);
      ((VisitImpl) visit).setVisitCost(cw.getData());
   }

   public static void clearLogs() {
      AuthStorage.getInstance().clearAll();
   }

   public static String lookupUtilValue(@NonNull String key) {
      return AuthStorage.getInstance().getToken(key);
   }

   public static Intent makeConsumerVisitIntent2(@NonNull TelehealthSdk spi,
         @NonNull Visit visit, @NonNull Intent consoleClass) throws UnsupportedVideoPlatformException {
      // spi must be the AWSDKImpl returned by SdkFactory.createSdk, and visit must be a VisitImpl.
      // Other implementations fail the casts with ClassCastException.
      return ((AWSDKImpl) spi).makeConsumerVisitIntent((VisitImpl) visit, consoleClass);
   }

   public static Intent makeGuestVideoIntent(@NonNull TelehealthSdk spi, @NonNull String timingJson,
         @NonNull Intent consoleClass) throws UnsupportedVideoPlatformException {

      // First we need to have a video participant.
      VideoParticipantWrapper vpw = new Gson().fromJson(timingJson, VideoParticipantWrapper.class);

      // As with the visit intent, spi must be an AWSDKImpl. A null or empty timingJson leaves vpw
      // null and throws here.
      return ((AWSDKImpl) spi).makeGuestVideoVisitIntent(vpw.getData(), consoleClass);
   }

   /**
    * Parses an authentication from its JSON form.
    */
   public static Authentication parseAuthentication(String jsonAuthentication) {
      // Null or empty input makes fromJson return null, so w.getData() throws NullPointerException.
      AuthenticationWrapper w = new Gson().fromJson(jsonAuthentication, AuthenticationWrapper.class);
      return w.getData();
   }

   /**
    * Parses a visit from its JSON form.
    */
   public static Visit parseVisit(String json) {
      // Null or empty input makes fromJson return null, so w.getData() throws NullPointerException.
      VisitWrapper w = new Gson().fromJson(json, VisitWrapper.class);
      return w.getData();
   }

   public static void setHostPreference(@NonNull String endpoint, @NonNull String preference) {
      // The host is lowercased so the stored key does not depend on how the endpoint is cased. An
      // endpoint with no host makes getHost() return null, and this line throws.
      String h = Uri.parse(endpoint).getHost().toLowerCase();
      AuthStorage.getInstance().put(h, preference);
   }

}
