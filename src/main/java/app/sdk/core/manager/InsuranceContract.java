/*
 * Declares the insurance side of the consumer manager. Health plans and relationships come back as
 * lists at once, while the subscription is fetched through a callback. Changing the subscription
 * takes two steps: a getNewSubscriptionUpdateRequest overload builds the request, then
 * updateInsuranceSubscription submits it and answers through a ValidationCallback that carries no
 * result data.
 */
package app.sdk.core.manager;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.HealthPlan;
import com.taldavo.sdk.entity.insurance.Relationship;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.entity.visit.VisitContext;

import java.util.List;

import app.callback.ResultCallback;
import app.callback.ValidationCallback;
import app.callback.holder.CallbackHolder.Token;
import app.sdk.api.callback.SubscriptionMarker;

/**
 * The consumer's insurance manager: health plans, relationships and the insurance subscription.
 * The SDK hands it out as a {@link SubscriptionMarker} (the same manager).
 */
public interface InsuranceContract extends SubscriptionMarker {

    @NonNull
    List<HealthPlan> getHealthPlans();

    void getInsuranceSubscription(@NonNull Consumer consumer, @NonNull ResultCallback<Subscription, SDKError> callback);

    @NonNull
    List<Relationship> getRelationships();

    /**
     * @return a builder of the request that loads the plan's card image into the view
     */
    @NonNull
    Token newImageLoader(@NonNull HealthPlan healthPlan, @NonNull ImageView imageView);

    @NonNull
    SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(@NonNull Consumer consumer, boolean ignoreEligibilityChecks);

    /**
     * A literal null second argument can only match this overload, because the boolean overload
     * cannot take null.
     */
    @NonNull
    SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(@NonNull Consumer consumer, @Nullable VisitContext visitContext);

    void updateInsuranceSubscription(@NonNull SubscriptionUpdateRequest request, @NonNull ValidationCallback<Void, SDKError> callback);
}
