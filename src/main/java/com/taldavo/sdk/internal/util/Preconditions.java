/*
 * Holds two kinds of checks. Rule subclasses wrap one value and answer isValid, getMessage and
 * createException; a caller builds them and passes them to check, which stops at the first failing
 * rule and throws what that rule creates (IllegalArgumentException by default,
 * IllegalStateException for rules about SDK or visit state). The static validators instead add
 * field-path-to-code entries to a map the caller owns and return normally, and
 * reportValidationErrors only logs that map. The date helpers convert between Date and the SDK's
 * text forms with a new SimpleDateFormat on each call.
 */
package com.taldavo.sdk.internal.util;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.payment.VisitStatuses;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.device.DeviceData;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.visit.ConsumerFeedbackQuestionImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Checks the SDK runs before a request goes out, and the field validators that fill a caller's
 * error map (field path to error code).
 * {@link #check(Rule...)} throws the exception of the first rule that fails; the validators never
 * throw.
 */
public final class Preconditions {

    private static final String TAG = Preconditions.class.getName();

    /** The date-time form the SDK sends and reads. */
    static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /** A date without time, as the server sends for whole days. */
    static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * Accepts exactly five digits, optionally followed by a hyphen and four digits: "12345" and
     * "12345-6789" pass, while "1234" and "12345 6789" fail.
     */
    private static final Pattern US_ZIP = Pattern.compile("^\\d{5}(-\\d{4})?$");
    private static final int MAX_ADDRESS_LINE = 100;

    private Preconditions() {
    }

    /**
     * Throws the exception of the first rule that fails.
     */
    public static void check(Rule... rules) {
        // Rules are checked in the order given, so an earlier rule can guard a later one; with no
        // rules nothing is thrown.
        for (Rule rule : rules) {
            if (!rule.isValid()) {
                throw rule.createException();
            }
        }
    }

    public static void checkConditions(ConditionValidation... conditions) {
        // A ConditionValidation array is a Rule array by Java array covariance, so this is check
        // with every failure an IllegalStateException naming its field.
        check(conditions);
    }

    /**
     * Logs the collected field errors under the given name. It does not throw: the caller hands
     * the same map to onValidationFailure.
     */
    public static void reportValidationErrors(String name, @Nullable Map<String, String> errors) {
        // Null and empty maps are the no-error case and log nothing.
        if (errors != null && !errors.isEmpty()) {
            Logger.debug(TAG, name + " validation failed: " + errors);
        }
    }

    public static void checkErrors(String name, @Nullable Map<String, String> errors) {
        reportValidationErrors(name, errors);
    }

    /**
     * @return true when the text holds a character other than whitespace
     */
    public static boolean hasText(@Nullable String text) {
        // Example: "  " gives false and " a " gives true. This differs from TextUtils.isEmpty,
        // which counts "  " as text.
        return text != null && text.trim().length() > 0;
    }

    public static boolean isValidEmail(@Nullable String email) {
        // The empty check comes first so the pattern matcher is never given null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * An empty line is valid unless required. A given line needs a letter or digit, no markup
     * brackets and at most 100 characters.
     */
    public static boolean isValidAddressLine(@Nullable String line, boolean required) {
        // Blank lines land here too, so "   " is valid when the line is not required.
        if (!hasText(line)) {
            return !required;
        }
        // The 100-character limit counts the untrimmed line. (?s) lets the letter-or-digit search
        // cross line breaks, so "---" fails while "Apt 4" passes.
        return line.length() <= MAX_ADDRESS_LINE
                && line.matches("(?s).*[\\p{L}\\p{N}].*")
                && line.indexOf('<') < 0 && line.indexOf('>') < 0;
    }

    /**
     * Puts FIELD_REQUIRED under key for a missing required zip, FIELD_INVALID_FORMAT for a zip
     * that is not 5 digits or 5+4 digits.
     */
    public static void validateZipCode(boolean required, String key, @Nullable String zipCode,
                                       @NonNull Map<String, String> errors) {
        // This uses isEmpty, not hasText, so a zip made of spaces counts as given; it then fails
        // the pattern as FIELD_INVALID_FORMAT.
        if (TextUtils.isEmpty(zipCode)) {
            if (required) {
                errors.put(key, "FIELD_REQUIRED");
            }
        } else if (!US_ZIP.matcher(zipCode).matches()) {
            errors.put(key, "FIELD_INVALID_FORMAT");
        }
    }

    public static String formatDate(@Nullable Date date) {
        // Uses the device's default zone as it is at the time of the call.
        return formatDate(date, TimeZone.getDefault());
    }

    /**
     * @return the date in the SDK's form in that zone, e.g. "2024-05-01T09:30:00.000-0400"; null
     * for a null date
     */
    @Nullable
    public static String formatDate(@Nullable Date date, @NonNull TimeZone timeZone) {
        if (date == null) {
            return null;
        }
        // A new formatter on each call because SimpleDateFormat keeps mutable state; Locale.US
        // keeps the digits ASCII whatever the device language.
        final SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * Reads a date-time in the SDK's form, or a day "yyyy-MM-dd" (midnight, device zone).
     *
     * @return the date, or null for an empty or unreadable string (left unannotated: the Kotlin
     * callers take it as a Date)
     */
    public static Date parseDate(@Nullable String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        // The ten-character length of "yyyy-MM-dd" picks the pattern: a ten-character string is
        // read as a day, and anything longer or shorter as a full date-time whose offset fixes the
        // instant.
        final String pattern = dateString.length() == DAY_FORMAT.length() ? DAY_FORMAT : DATE_TIME_FORMAT;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(dateString);
        } catch (ParseException e) {
            // A failed parse is logged and turned into null, so callers cannot tell it from an
            // empty input.
            Logger.error(TAG, "unreadable date: " + dateString);
            return null;
        }
    }

    /**
     * Checks an address and puts errors under prefix + ".address1", ".address2", ".city",
     * ".state", ".country" and ".zipCode" (FIELD_REQUIRED / FIELD_INVALID_FORMAT); a missing
     * required address under prefix itself. Lines are always format-checked; they are required
     * when the address is required or new. US (or country-less) zips are checked by
     * {@link #validateZipCode}.
     */
    public static void validateAddress(boolean required, boolean isNew, @Nullable Address address,
                                       boolean multiCountry, @NonNull Map<String, String> errors,
                                       @NonNull String prefix) {
        // A missing address is reported only when it is required; a missing optional address adds
        // nothing.
        if (address == null) {
            if (required) {
                errors.put(prefix, "FIELD_REQUIRED");
            }
            return;
        }
        // An edited optional address with a blank city therefore passes, while a new one gets
        // FIELD_REQUIRED for the city.
        final boolean fieldsRequired = required || isNew;
        if (!isValidAddressLine(address.getAddress1(), fieldsRequired)) {
            // A line that has text but fails the format gets FIELD_INVALID_FORMAT; a blank line
            // can only fail here when required, and then gets FIELD_REQUIRED.
            errors.put(prefix + ".address1", hasText(address.getAddress1()) ? "FIELD_INVALID_FORMAT" : "FIELD_REQUIRED");
        }
        // address2 is never required, so any failure here is a format failure.
        if (!isValidAddressLine(address.getAddress2(), false)) {
            errors.put(prefix + ".address2", "FIELD_INVALID_FORMAT");
        }
        if (!isValidAddressLine(address.getCity(), fieldsRequired)) {
            errors.put(prefix + ".city", hasText(address.getCity()) ? "FIELD_INVALID_FORMAT" : "FIELD_REQUIRED");
        }
        // State is only checked for presence, never for its value.
        if (fieldsRequired && address.getState() == null) {
            errors.put(prefix + ".state", "FIELD_REQUIRED");
        }
        final Country country = address.getCountry();
        // Country is required only when the caller works with several countries; otherwise a
        // missing country is treated as US below.
        if (fieldsRequired && multiCountry && country == null) {
            errors.put(prefix + ".country", "FIELD_REQUIRED");
        }
        if (country == null || "US".equalsIgnoreCase(country.getCode())) {
            validateZipCode(fieldsRequired, prefix + ".zipCode", address.getZipCode(), errors);
        } else if (fieldsRequired && !hasText(address.getZipCode())) {
            errors.put(prefix + ".zipCode", "FIELD_REQUIRED");
        }
    }

    /**
     * Puts FIELD_INVALID_VALUE under "preferredLocale" for a locale the server does not support.
     * No locale, or no list, passes.
     */
    public static void validateLocale(@Nullable Locale locale, @Nullable List<Locale> supportedLocales,
                                      @NonNull Map<String, String> errors) {
        // contains uses Locale.equals, so the locale must match a supported one exactly: with only
        // en_US supported, plain en fails.
        if (locale != null && supportedLocales != null && !supportedLocales.contains(locale)) {
            errors.put("preferredLocale", "FIELD_INVALID_VALUE");
        }
    }

    /**
     * A question that is shown needs an answer (FIELD_REQUIRED under "questionAnswer"), and when
     * it offers options the answer must be one of them (FIELD_INVALID_SELECTION).
     */
    public static void validateFeedbackQuestion(@NonNull ConsumerFeedbackQuestion question,
                                                @NonNull Map<String, String> errors) {
        // Only ConsumerFeedbackQuestionImpl is accepted; any other implementation throws
        // ClassCastException here.
        final ConsumerFeedbackQuestionImpl impl = (ConsumerFeedbackQuestionImpl) question;
        // A hidden question is never validated.
        if (!impl.isShow()) {
            return;
        }
        final String answer = impl.getQuestionAnswer();
        if (!hasText(answer)) {
            errors.put("questionAnswer", "FIELD_REQUIRED");
        } else if (!impl.getResponseOptions().isEmpty() && !impl.getResponseOptions().contains(answer)) {
            errors.put("questionAnswer", "FIELD_INVALID_SELECTION");
        }
    }

    /**
     * Needs a visit whose disposition is an active status.
     */
    public static class InProgressVisitCheck extends ValueRule<Visit> {

        public InProgressVisitCheck(@Nullable Visit visit) {
            super(visit);
        }

        @Override
        public boolean isValid() {
            // A missing visit fails before its disposition is read.
            return value != null && VisitStatuses.isActiveStatus(value.getDisposition());
        }

        @Override
        public String getMessage() {
            return "visit is not in progress";
        }

        @Override
        public RuntimeException createException() {
            // A visit that is not active is a matter of state, not a bad argument, so this rule
            // throws IllegalStateException instead of the default.
            return new IllegalStateException(getMessage());
        }
    }

    /**
     * Each given date must be valid, and a start may not come after the end.
     */
    public static class DateRangeCheck extends ValueRule<SDKLocalDate> {

        private final SDKLocalDate endDate;

        public DateRangeCheck(@Nullable SDKLocalDate startDate, @Nullable SDKLocalDate endDate) {
            super(startDate);
            this.endDate = endDate;
        }

        @Override
        public boolean isValid() {
            // An invalid date fails even when the other date is missing.
            if ((value != null && !value.isValid()) || (endDate != null && !endDate.isValid())) {
                return false;
            }
            // Either end may be missing and the range still passes. Equal dates pass because only
            // a start strictly after the end fails; a start one day after the end fails.
            return value == null || endDate == null || !value.toDate().after(endDate.toDate());
        }

        @Override
        public String getMessage() {
            return "invalid date range: " + value + " to " + endDate;
        }
    }

    /**
     * A call made for a consumer needs that consumer's token; without a consumer it may go out
     * anonymously.
     */
    public static class ConsumerAuth extends ValueRule<Consumer> {

        private final String authToken;

        public ConsumerAuth(@Nullable Consumer consumer, @Nullable String authToken) {
            super(consumer);
            this.authToken = authToken;
        }

        @Override
        public boolean isValid() {
            // Passes when there is no consumer, whatever the token; fails when a consumer comes
            // with a null or empty token.
            return value == null || !TextUtils.isEmpty(authToken);
        }

        @Override
        public String getMessage() {
            return "a consumer was given but no authentication token - authenticate first";
        }

        @Override
        public RuntimeException createException() {
            return new IllegalStateException(getMessage());
        }
    }

    /**
     * Pairing status needs the device data of a consumer.
     */
    public static class DevicePairingCheck extends ValueRule<DeviceData> {

        public DevicePairingCheck(@Nullable DeviceData deviceData) {
            super(deviceData);
        }

        @Override
        public boolean isValid() {
            // DeviceDataCheck relies on this returning false for null data before it reads the
            // SSID.
            return value != null && value.getConsumer() != null;
        }

        @Override
        public String getMessage() {
            return "device data needs a consumer";
        }
    }

    /**
     * A QR code for the device needs the consumer and the network name (a password may be empty
     * for an open network).
     */
    public static class DeviceDataCheck extends DevicePairingCheck {

        public DeviceDataCheck(@Nullable DeviceData deviceData) {
            super(deviceData);
        }

        @Override
        public boolean isValid() {
            // The && short-circuit means getNetworkSsid is called only after super.isValid has
            // shown that value is not null.
            return super.isValid() && !TextUtils.isEmpty(value.getNetworkSsid());
        }

        @Override
        public String getMessage() {
            return "device data needs a consumer and a network ssid";
        }
    }

    /**
     * Needs launch parameters, unless the caller allows none.
     */
    public static class LaunchParamsCheck extends ValueRule<SDKLaunchParams> {

        private final boolean nullAllowed;

        public LaunchParamsCheck(@Nullable SDKLaunchParams params, boolean nullAllowed) {
            super(params);
            this.nullAllowed = nullAllowed;
        }

        @Override
        public boolean isValid() {
            // With nullAllowed true this rule always passes.
            return nullAllowed || value != null;
        }

        @Override
        public String getMessage() {
            return "launch parameters are required";
        }
    }

    /**
     * A condition that {@link #check(Rule...)} enforces.
     */
    public abstract static class Rule {

        /**
         * An exception thrown here leaves check directly instead of going through createException.
         */
        public abstract boolean isValid();

        public abstract String getMessage();

        /**
         * Subclasses about program or session state override this to return IllegalStateException.
         */
        public RuntimeException createException() {
            return new IllegalArgumentException(getMessage());
        }
    }

    /**
     * A rule about one value.
     */
    public abstract static class ValueRule<T> extends Rule {

        protected T value;

        /**
         * Leaves value null, so a subclass using this constructor must set value itself.
         */
        protected ValueRule() {
        }

        protected ValueRule(T value) {
            this.value = value;
        }
    }

    /**
     * A rule whose outcome the caller has already worked out.
     */
    public abstract static class BooleanRule extends ValueRule<Boolean> {

        protected BooleanRule(boolean valid) {
            // The primitive is boxed here, so value is never null and the unboxing in isValid
            // cannot throw.
            super(valid);
        }

        @Override
        public boolean isValid() {
            return value;
        }
    }

    /**
     * A named condition that must hold.
     */
    public static class ConditionValidation extends BooleanRule {

        protected final String fieldName;

        public ConditionValidation(String fieldName, boolean valid) {
            super(valid);
            this.fieldName = fieldName;
        }

        @Override
        public String getMessage() {
            return fieldName + " condition not met";
        }

        @Override
        public RuntimeException createException() {
            return new IllegalStateException(getMessage());
        }
    }

    /**
     * Needs a user token: fails when nobody has authenticated.
     */
    public static class AuthToken extends ValueRule<String> {

        public AuthToken(@Nullable String token) {
            super(token);
        }

        @Override
        public boolean isValid() {
            // Null and empty tokens fail; a token made of spaces passes.
            return !TextUtils.isEmpty(value);
        }

        @Override
        public String getMessage() {
            return "no authentication token - authenticate first";
        }

        @Override
        public RuntimeException createException() {
            return new IllegalStateException(getMessage());
        }
    }

    /**
     * Needs the entity to carry the named link.
     */
    public static class LinkCheck extends ValueRule<AbsSDKEntity> {

        private final String linkName;

        public LinkCheck(@Nullable AbsSDKEntity entity, @Nullable String linkName) {
            super(entity);
            this.linkName = linkName;
        }

        @Override
        public boolean isValid() {
            // getLink is reached only when both the entity and the name are present.
            return value != null && linkName != null && value.getLink(linkName) != null;
        }

        @Override
        public String getMessage() {
            // Example: a missing link "x" on an entity of class Foo gives: missing link "x" on
            // Foo. With no entity the message ends in " - no entity".
            return "missing link \"" + linkName + "\"" + (value == null ? " - no entity" : " on " + value.getClass().getSimpleName());
        }
    }

    /**
     * Needs an href.
     */
    public static class HrefCheck extends ValueRule<String> {

        public HrefCheck(@Nullable String href) {
            super(href);
        }

        @Override
        public boolean isValid() {
            // Same test as AuthToken, but a failure here is an IllegalArgumentException.
            return !TextUtils.isEmpty(value);
        }

        @Override
        public String getMessage() {
            return "missing href";
        }
    }

    /**
     * Needs a list with at least one element.
     */
    public static class ListValidation extends ValueRule<List<?>> {

        public ListValidation(@Nullable List<?> list) {
            super(list);
        }

        @Override
        public boolean isValid() {
            // Only the size is tested, so a list holding only nulls still passes.
            return value != null && !value.isEmpty();
        }

        @Override
        public String getMessage() {
            return "list must not be null or empty";
        }
    }

    /**
     * Needs appointment readiness to be enabled in the configuration.
     */
    public static class ReadinessCheck extends BooleanRule {

        public ReadinessCheck(boolean readinessEnabled) {
            super(readinessEnabled);
        }

        @Override
        public String getMessage() {
            return "appointment readiness is not enabled";
        }

        @Override
        public RuntimeException createException() {
            // Readiness being off is configuration state, so it fails as IllegalStateException
            // like the other state rules.
            return new IllegalStateException(getMessage());
        }
    }
}
