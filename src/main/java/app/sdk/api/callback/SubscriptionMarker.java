package app.sdk.api.callback;

/**
 * Marker interface of the consumer's subscription (insurance) manager.
 */
public interface SubscriptionMarker {
}
