/*
 * Extends ConsumerInfo with getters only, so nothing in this interface changes a consumer.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.insurance.Subscription;

import java.util.List;
import java.util.Locale;

/**
 * An SDK entity that represents a consumer's information that is publicly exposed
 * and available through the associated practice SDK service.
 */
public interface Consumer extends ConsumerInfo {

    /**
     * @return the consumer's telephone number.
     */
    String getPhone();

    /**
     * See also genderIdentity.
     *
     * @return the consumer's gender
     */
    String getGender();

    /**
     * @return the consumer's gender identity
     */
    GenderIdentity getGenderIdentity();

    /**
     * @return whether or not this Consumer is a dependent of another Consumer.
     */
    boolean isDependent();

    /**
     * Returns the same Subscription type that the insurance manager fetches and updates through
     * its callbacks.
     */
    Subscription getSubscription();

    /**
     * The age comes back as a String, so it must be parsed before any arithmetic.
     */
    String getAge();

    int getDependentCount();

    String getFormattedPhone();

    String getLocalizedGenderName();

    Locale getPreferredLocale();

    /**
     * Proxies are Consumer objects themselves, so each one can have its own proxies and
     * subscription.
     */
    List<Consumer> getProxies();

    String getSdkUserId();

    String getSourceId();

    boolean isAppointmentReminderTextsEnabled();

    boolean isEligibleForVisit();

    boolean isEnrolled();
}
