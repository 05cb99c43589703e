package com.taldavo.sdk.internal.entity.enrollment

import android.text.TextUtils
import com.taldavo.sdk.entity.enrollment.PasswordRules
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator

/**
 * Implementation of password rules for consumer enrollment.
 *
 * @property minimumNumberOfSpecialCharactersInPassword The minimum number of special characters
 * that the password must contain.
 * @property minPasswordLength The minimum length that a user's password must have.
 * @property maxPasswordLength The maximum length that a user's password can have.
 * @property specialCharactersAllowedInPassword The special characters that can be used in the
 * password. This is a comma-separated list of special characters (eg: !,@,#).
 * @property passwordRegularExpression The regular expression to use to determine
 * validity, determined by the back-end
 * @property passwordContainsInvalidCharactersMessage The message to show to the user if the password
 * contains disallowed characters.
 * @property passwordRequiresNumbersMessage The message to show to the user if the password
 * requires numbers and none are found.
 * @property passwordRequiresLettersMessage The message to show to the user if the password
 * requires letters and none are found.
 * @property passwordRequiresSpecialCharactersMessage The message to show to the user
 * if this password requires special characters, and the user hasn't entered enough.
 * @property passwordTooLongMessage The message to show to the user if their password is too long.
 * @property passwordTooShortMessage The message to show to the user if their password is too short.
 * @property passwordMustContainNumbers Whether or not a password must contain numbers
 * @property passwordMustContainLetters Whether or not a password must contain letters
 */
class PasswordRulesImpl internal constructor(
    override val maxPasswordLength: Int,
    override val minPasswordLength: Int,
    override val minimumNumberOfSpecialCharactersInPassword: Int,
    override val passwordMustContainLetters: Boolean,
    override val passwordMustContainNumbers: Boolean,
    override val specialCharactersAllowedInPassword: String?,
    override val passwordRegularExpression: String?,
    override val passwordContainsInvalidCharactersMessage: String?,
    override val passwordRequiresLettersMessage: String?,
    override val passwordRequiresNumbersMessage: String?,
    override val passwordRequiresSpecialCharactersMessage: String?,
    override val passwordTooLongMessage: String?,
    override val passwordTooShortMessage: String?
) : AbsParcelableEntity(),
    PasswordRules {

    /**
     * Each allowed special character as a one-character string; null when no list was configured.
     */
    private var specialCharacterSet: MutableSet<String>? = null

    /**
     * Splits the comma list, e.g. "!,@,#" becomes {"!", "@", "#"}. A comma can never be in the
     * set, and an empty entry never matches a single character.
     */
    init {
        specialCharactersAllowedInPassword?.let {
            specialCharacterSet = HashSet(it.split(",".toRegex()))
        }
    }

    /**
     * Validate the password with the specified password rules.
     *
     * @param password The password to validate.
     * @return The error messages for every rule the password violates, the length message first.
     */
    override fun validatePassword(password: String?): List<String?> {
        // Content errors are gathered first; the length message is then inserted at index 0 so it
        // leads the list. For a null or empty password the content errors already lead with it.
        val errorMessages = ArrayList(collectPasswordErrors(password))

        val lengthValidation = validatePasswordLength(password)
        if (!TextUtils.isEmpty(lengthValidation) && !password.isNullOrEmpty()) {
            errorMessages.add(0, lengthValidation)
        }

        return errorMessages
    }

    /**
     * Validate the contents of the password with the specified password rules.
     *
     * @param password The password to validate.
     * @return The error messages for the content rules the password violates.
     */
    override fun validatePasswordContents(password: String?): List<String?> {
        // Skips the length check, though a null or empty password still yields the too-short
        // message from collectPasswordErrors.
        return collectPasswordErrors(password)
    }

    /**
     * Messages are added in this order: too short (empty only), letters, numbers, special
     * characters.
     */
    fun collectPasswordErrors(password: String?): ArrayList<String?> {
        val errorMessages = ArrayList<String?>()

        // an empty password is too short
        if (password.isNullOrEmpty()) {
            errorMessages.add(passwordTooShortMessage)
        }

        // make sure it contains letters
        if (password.isNullOrEmpty() ||
            passwordMustContainLetters &&
            !password.matches(".*[A-Za-z].*".toRegex())
        ) {
            // Because && binds tighter than ||, an empty password fails the letter and number
            // checks even when those rules are off.
            errorMessages.add(passwordRequiresLettersMessage)
        }

        // make sure it contains numbers
        if (password.isNullOrEmpty() ||
            passwordMustContainNumbers &&
            !password.matches(".*[0-9].*".toRegex())
        ) {
            // A null configured message is still added here, unlike the special-character message
            // below.
            errorMessages.add(passwordRequiresNumbersMessage)
        }

        // The special-character message is added only when non-empty; a null or empty configured
        // message is dropped.
        val specCharsError = validateMinimumNumberOfSpecialCharactersInPassword(password)

        if (!TextUtils.isEmpty(specCharsError)) {
            errorMessages.add(specCharsError)
        }

        return errorMessages
    }

    /**
     * Validate that the password contains at least the minimum number of special characters
     * specified by this rule set.
     *
     * @param password the password to check
     * @return if the passed password contains too few special characters, then an error message is returned.
     * Otherwise, null.
     */
    fun validateMinimumNumberOfSpecialCharactersInPassword(password: String?): String? {
        // With a minimum of 0 this never fails, since the count is never negative.
        val numberOfSpecialCharacters = countSpecialChars(password)
        return if (numberOfSpecialCharacters < minimumNumberOfSpecialCharactersInPassword) {
            passwordRequiresSpecialCharactersMessage
        } else {
            null
        }
    }

    fun countSpecialChars(password: String?): Int {
        var charsCount = 0
        val set = specialCharacterSet
        // Counting needs a non-empty password, a non-empty configured list and its parsed set;
        // otherwise the count is 0, so any positive minimum fails.
        if (!password.isNullOrEmpty() &&
            !specialCharactersAllowedInPassword.isNullOrEmpty() &&
            set != null &&
            !password.isNullOrEmpty()
        ) {
            // we check all characters to see if they are special characters.
            for (i in 0 until password.length) {
                // Compares one UTF-16 unit at a time, e.g. "a!b@" with set {"!", "@"} counts 2. A
                // character outside the BMP never matches.
                val next = password.substring(i, i + 1)
                if (set.contains(next)) {
                    ++charsCount
                }
            }
        }
        return charsCount
    }

    /**
     * Validate the password length meets the minimum and maximum requirements for the
     * specified rules.
     *
     * @param password The password to validate.
     * @return The too-short or too-long message, or null if the length is valid.
     */
    override fun validatePasswordLength(password: String?): String? {
        // Bounds are inclusive: with min 8 and max 20, lengths 8 through 20 pass. Length is in
        // UTF-16 units, and too short is checked first.
        return if (password.isNullOrEmpty() || password.length < minPasswordLength) {
            passwordTooShortMessage
        } else {
            if (password.length > maxPasswordLength) {
                passwordTooLongMessage
            } else {
                null
            }
        }
    }

    /**
     * Validate that the password contains at least the minimum number of special characters
     * specified by this rule set.
     *
     * @param password the password to check
     * @return if the passed password contains too few special characters, then an error message is returned.
     * Otherwise, null.
     */
    fun validateSpecialCharsInPassword(password: String?): String? {
        // Gives the same result as validateMinimumNumberOfSpecialCharactersInPassword for every
        // input.
        val numberOfSpecialCharacters = countSpecialChars(password)
        return if (numberOfSpecialCharacters < minimumNumberOfSpecialCharactersInPassword) {
            passwordRequiresSpecialCharactersMessage
        } else {
            null
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator(PasswordRulesImpl::class.java)
    }
}
