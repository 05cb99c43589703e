/*
 * Password rules made of length limits, required character kinds, the allowed special characters,
 * an optional regular expression and one message per failure kind, plus three checks.
 * validatePassword and validatePasswordContents return lists of nullable strings, while
 * validatePasswordLength returns a single nullable string.
 */
package com.taldavo.sdk.entity.enrollment

import android.os.Parcelable

/**
 * The rules a password must meet, and checks of a password against them.
 */
interface PasswordRules : Parcelable {
    /**
     * Both length limits are plain Ints, and nothing in this interface requires the minimum to be
     * at most the maximum.
     */
    val maxPasswordLength: Int
    val minPasswordLength: Int
    val minimumNumberOfSpecialCharactersInPassword: Int
    val passwordMustContainLetters: Boolean
    val passwordMustContainNumbers: Boolean
    val specialCharactersAllowedInPassword: String?
    val passwordRegularExpression: String?
    val passwordContainsInvalidCharactersMessage: String?
    val passwordRequiresLettersMessage: String?
    val passwordRequiresNumbersMessage: String?
    val passwordRequiresSpecialCharactersMessage: String?
    val passwordTooLongMessage: String?
    val passwordTooShortMessage: String?
    fun validatePassword(password: String?): List<String?>
    /**
     * Returns a list, unlike the length check, and its entries may be null.
     */
    fun validatePasswordContents(password: String?): List<String?>
    fun validatePasswordLength(password: String?): String?
}
