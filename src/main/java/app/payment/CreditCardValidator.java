package app.payment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.billing.CreditCardType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The {@link CreditCardValidator} performs the checks needed to validate a card number and its CVV
 */
public class CreditCardValidator {

  private List<CreditCardType> cardTypes = null;

  /**
   * Instantiates a CreditCardValidator with the given list
   *
   * @param cardTypes list of current supported card types
   */
  public CreditCardValidator(@NonNull List<CreditCardType> cardTypes) {
    this.cardTypes = cardTypes;
  }

  /**
   * Checks to see if a string can be matched by the given regex pattern
   *
   * @param input   the input string
   * @param pattern the regex pattern
   * @return true if the input string matches the pattern and false otherwise
   */
  private boolean matchesPattern(@NonNull final String input, final String pattern) {
    // An empty input or a type without a regex never matches, so such a type is skipped.
    if (TextUtils.isEmpty(input) || TextUtils.isEmpty(pattern)) {
      return false;
    }
    // The pattern is compiled on every call. Only leading and trailing spaces are trimmed, so
    // inner spaces still break a match.
    final Pattern listPattern = Pattern.compile(pattern);
    final Matcher match = listPattern.matcher(input.trim());
    // matches() needs the whole trimmed input to fit the pattern, not just a substring.
    return match.matches();
  }

  /**
   * Finds the respective {@link CreditCardType} for a given credit card number
   *
   * @param cardNumber the user's credit card number
   * @return the card type for the given number, or null if the number does not match any known
   * type
   */
  @Nullable
  public CreditCardType findCardType(@NonNull final String cardNumber) {
    // The first type in list order whose regex matches wins, so overlapping patterns resolve to
    // the earlier type.
    for (final CreditCardType cardType : cardTypes) {
      if (matchesPattern(cardNumber, cardType.getRegex())) {
        return cardType;
      }
    }
    return null;
  }

  /**
   * Checks to see if the given credit card number is a valid one, according to the types of cards
   * supported
   *
   * @param cardNumber the user's credit card number
   * @return if the number is a valid one
   */
  public boolean isValidCardNumber(@NonNull final String cardNumber) {
    return !TextUtils.isEmpty(cardNumber) && findCardType(cardNumber) != null;
  }

  /**
   * Checks to see if the given CVV is valid for the given {@link CreditCardType}
   *
   * @param cardType the respective credit card type of the card
   * @param cvv      the CVV to check
   * @return if the CVV is valid for the given card type
   */
  public boolean isCvvValid(final CreditCardType cardType, @NonNull final String cvv) {
    // Only the length is compared, not the characters. An unknown number gives a null type and is
    // always invalid.
    return cardType != null && cvv.length() == cardType.getCvvLength();
  }

  /**
   * Checks to see if the given CVV is valid for the given credit card number.
   *
   * @param cardNumber the credit card number, used to find the proper credit card type
   * @param cvv        the CVV to check
   * @return if the CVV is valid for the given card number
   * @see #isCvvValid(CreditCardType, String)
   */
  public boolean isCvvValidForNumber(@NonNull final String cardNumber, @NonNull final String cvv) {
    return isCvvValid(findCardType(cardNumber), cvv);
  }
}
