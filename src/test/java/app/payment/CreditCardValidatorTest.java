/*
 * Exercises CreditCardValidator with card types parsed from JSON shaped like the initialization
 * answer. It covers type lookup by regex, number validity and CVV length. The order of the types
 * matters: a catch-all pattern comes after the specific ones, and a last type has no regex at all.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.taldavo.sdk.entity.billing.CreditCardType;
import com.taldavo.sdk.internal.entity.InitializationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreditCardValidatorTest {

  /** Card types as the initialization answer carries them; the validator gets them as AWSDKImpl hands them on. */
  @SuppressWarnings("unchecked")
  private static CreditCardValidator validator() {
    final InitializationImpl init = new Gson().fromJson("{\"creditCardTypes\": ["
        + "{\"name\": \"VISA\", \"regex\": \"^4[0-9]{12}(?:[0-9]{3})?$\", \"cvvLength\": 3},"
        + "{\"name\": \"AMEX\", \"regex\": \"^3[47][0-9]{13}$\", \"cvvLength\": 4},"
        + "{\"name\": \"ANY\", \"regex\": \"^[0-9]{15,16}$\", \"cvvLength\": 5},"
        + "{\"name\": \"NONE\", \"cvvLength\": 3}]}", InitializationImpl.class);
    // The cast through the raw List changes only the declared element type; a cast never copies
    // the list. It is unchecked, hence the suppression.
    return new CreditCardValidator((List<CreditCardType>) (List) init.getCreditCardTypes());
  }

  @Test
  public void findsTheFirstMatchingTypeOfTheTrimmedNumber() {
    final CreditCardValidator validator = validator();
    // The trimmed 15-digit number starting with 37 also matches the ANY pattern, but AMEX comes
    // first, so CVV length 4 shows that the first match wins. The spaced number matches no regex,
    // and the NONE type without one is not returned either.
    assertEquals(4, validator.findCardType(" 378282246310005 ").getCvvLength());
    assertEquals(3, validator.findCardType("4111111111111111").getCvvLength());
    assertNull(validator.findCardType("4111 1111 1111 1111"));
    assertFalse(validator.isValidCardNumber(""));
  }

  @Test
  public void cvvMustHaveTheLengthOfTheNumbersType() {
    final CreditCardValidator validator = validator();
    assertTrue(validator.isCvvValidForNumber("378282246310005", "1234"));
    assertFalse(validator.isCvvValidForNumber("378282246310005", "123"));
    // 5555 matches no type, so no CVV counts as valid for it.
    assertFalse(validator.isCvvValidForNumber("5555", "123"));
  }
}
