/*
 * An immutable value that the visit session builds from a polled visit's extension. The provider
 * name is null when the visit has no assigned provider, and the cost and minutes come straight
 * from the extension.
 */
package com.taldavo.sdk.internal.console.extension;

/**
 * A provider's offer to extend the visit: how long and at what cost.
 */
public class ExtensionOffer {

    private final String providerName;
    private final double extensionCost;
    private final int extensionMinutes;

    public ExtensionOffer(String providerName, double extensionCost, int extensionMinutes) {
        this.providerName = providerName;
        this.extensionCost = extensionCost;
        this.extensionMinutes = extensionMinutes;
    }

    public String getProviderName() {
        return providerName;
    }

    public double getExtensionCost() {
        return extensionCost;
    }

    public int getExtensionMinutes() {
        return extensionMinutes;
    }
}
