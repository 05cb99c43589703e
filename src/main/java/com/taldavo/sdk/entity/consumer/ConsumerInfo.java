/*
 * Adds read-only consumer getters on top of Account, and Consumer extends this set further. Every
 * member is a getter, so this type gives read access to an instance but never changes it.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.Account;
import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.State;

import java.util.List;

/**
 * An SDK entity that represents some of the consumer's information that is required
 * to be exposed and available through the consumer SDK service.
 */
public interface ConsumerInfo extends Account {

    /**
     * @return the consumer's address.
     */
    Address getAddress();

    /**
     * @return the consumer's date of birth.
     */
    SDKLocalDate getDob();

    /**
     * @return the consumer's email.
     */
    String getEmail();

    /**
     * @return the type of the consumer.
     */
    String getConsumerType();

    /**
     * @return the identifiers for brandings available for this consumer.
     */
    List<String> getBrandings();

    /**
     * Returns a State entity directly, apart from the Address that getAddress returns.
     */
    State getCurrentLocationState();
}
