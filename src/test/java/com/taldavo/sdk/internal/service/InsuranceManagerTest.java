/*
 * Covers reading and updating a consumer's insurance. Health plans and relationships are read from
 * the manager, subscriptions are built with request() and sent through
 * updateInsuranceSubscription. Results are checked both on the consumer object and by reading the
 * subscription back from the server. Updates with checks enabled create eligibility check records
 * in the server store, which the tests inspect and, in one case, alter while the SDK is still
 * waiting on them. Each test gets a fresh SDK and server from setUp, and tearDown stops them.
 */
package com.taldavo.sdk.internal.service;

import static com.taldavo.sdk.SdkTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.HealthPlan;
import com.taldavo.sdk.entity.insurance.Relationship;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

/** JOBS.md D1-D3: InsuranceManager as an app takes it from the SDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceManagerTest {

    private SdkTestSupport t;
    private InsuranceManager insurance;
    private Consumer ada;

    @Before
    public void setUp() throws Exception {
        t = SdkTestSupport.start().initialize();
        // The object behind getConsumerSubscriptionManager is cast to InsuranceManager to reach
        // every method the tests use.
        insurance = (InsuranceManager) t.sdk.getConsumerSubscriptionManager();
        // call runs the request and hands back its value; the tests later read this consumer's
        // subscription directly.
        ada = call(r -> ((ConsumerService) t.sdk.getConsumerManager()).getConsumer(t.loginAda(), r));
    }

    @After
    public void tearDown() {
        t.stop();
    }


    private HealthPlan plan(String name) {
        // Linear search by exact name over the plans the manager holds.
        for (HealthPlan p : insurance.getHealthPlans()) {
            if (name.equals(p.getName())) {
                return p;
            }
        }
        // An unknown name fails the test, with that name as the message.
        throw new AssertionError(name);
    }

    /** A request for ada as the primary subscriber of that plan. */
    private SubscriptionUpdateRequest request(boolean ignoreChecks, String planName, String subscriberId) {
        // With ignoreChecks false the update goes through an eligibility check; with true it is
        // stored directly.
        final SubscriptionUpdateRequest request = insurance.getNewSubscriptionUpdateRequest(ada, ignoreChecks);
        // The subscription comes back as the interface and is cast to reach its setters.
        final SubscriptionImpl s = (SubscriptionImpl) request.getSubscription();
        // A null plan name leaves the plan unset, which is how the removal test builds its
        // request.
        if (planName != null) {
            s.setHealthPlan(plan(planName));
        }
        s.setSubscriberId(subscriberId);
        s.setSubscriberSuffix("01");
        // The first relationship is the primary-subscriber one, as d1 asserts.
        s.setRelationship(insurance.getRelationships().get(0));
        return request;
    }

    @Test
    public void d1_plansRelationshipsAndSubscription() {
        final List<String> plans = new ArrayList<>();
        for (HealthPlan p : insurance.getHealthPlans()) {
            plans.add(p.getName());
        }
        // Order matters: the plans must come back in exactly this order.
        assertEquals(Arrays.asList("Bluefield Health", "Northstar Care"), plans);
        final Relationship self = insurance.getRelationships().get(0);
        assertTrue(self.isPrimarySubscriber());
        final Subscription s = call(r -> insurance.getInsuranceSubscription(ada, r));
        assertEquals("Bluefield Health", s.getHealthPlan().getName());
        assertEquals("BFH123456789", s.getSubscriberId());
        // The subscription's relationship is the same entry as the first one in the relationships
        // list.
        assertEquals(self, s.getRelationship());
    }

    @Test
    public void d2_updateWaitsForTheEligibilityCheck() {
        final Result<Void, SDKError> r = new Result<>();
        insurance.updateInsuranceSubscription(request(false, "Northstar Care", "4000000001"), r);
        // Read only to surface the outcome before the state checks.
        r.value();
        // The update writes the new subscription onto the consumer object the test already holds.
        assertEquals("4000000001", ada.getSubscription().getSubscriberId());
        // The server counts how often the check was polled; the successful update needs exactly
        // two polls.
        assertEquals(2, t.server.store().list("eligibilityChecks").get(0).getAsJsonObject().get("_polls").getAsInt());
        assertEquals("Northstar Care", SdkTestSupport.<Subscription>call(x -> insurance.getInsuranceSubscription(ada, x)).getHealthPlan().getName());

        // a check that stays pending through the last poll ends the update with a failure
        final Result<Void, SDKError> pending = new Result<>();
        insurance.updateInsuranceSubscription(request(false, "Northstar Care", "4000000002"), pending);
        // The second check record must exist before it can be altered, so the test waits until the
        // store holds two.
        SdkTestSupport.waitFor(() -> t.server.store().list("eligibilityChecks").size() == 2);
        // Lowering the poll counter far below zero keeps the check pending past every poll the SDK
        // makes.
        t.server.store().list("eligibilityChecks").get(1).getAsJsonObject().addProperty("_polls", -100);
        // This failure carries a TimeoutException, not an SDK error reason.
        assertTrue(pending.failure() instanceof TimeoutException);
    }

    @Test
    public void d3_cardImageLoader() {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Index 0 records success and index 1 records an error; an array lets the anonymous
        // callback write to them.
        final boolean[] loaded = new boolean[2];
        insurance.newImageLoader(plan("Bluefield Health"), view).callback(new Callback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onError() {
                loaded[1] = true;
            }
        }).fit(false).build().load();
        // Picasso batches its results on its dispatcher thread after a delay on the SDK clock
        SdkTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return loaded[0] || loaded[1];
        });
        // Success is required, not merely completion, and the drawable confirms the image reached
        // the view.
        assertTrue("loaded", loaded[0]);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void failedEligibilityCheckIsReportedAndNothingStored() {
        final Result<Void, SDKError> r = new Result<>();
        insurance.updateInsuranceSubscription(request(false, "Bluefield Health", "BFH999999999"), r);
        // A subscriber id that the check cannot find is reported with this reason.
        assertEquals("ELIGIBILITY_MEMBER_NOT_FOUND", r.error().getSDKErrorReason());
        // The earlier subscription stays on the server, so a failed check stores nothing.
        assertEquals("BFH123456789", SdkTestSupport.<Subscription>call(x -> insurance.getInsuranceSubscription(ada, x)).getSubscriberId());
    }

    @Test
    public void updateWithoutCheckIsStoredAtOnceAndNoPlanRemovesIt() {
        SdkTestSupport.<Void>call(r -> insurance.updateInsuranceSubscription(request(true, "Bluefield Health", "BFH555000111"), r));
        assertEquals("BFH555000111", ada.getSubscription().getSubscriberId());
        // With checks skipped, no eligibility record is created at all.
        assertEquals(0, t.server.store().list("eligibilityChecks").size());
        // A request with no plan and no subscriber id removes the subscription.
        SdkTestSupport.<Void>call(r -> insurance.updateInsuranceSubscription(request(true, null, null), r));
        assertNull(ada.getSubscription());
        // The removal holds on the server too: reading the subscription back returns null.
        assertNull(SdkTestSupport.<Subscription>call(r -> insurance.getInsuranceSubscription(ada, r)));
    }

    @Test
    public void subscriberIdOfTheWrongFormatIsRefused() {
        final Result<Void, SDKError> r = new Result<>();
        insurance.updateInsuranceSubscription(request(false, "Northstar Care", "NS-1"), r);
        // A subscriber id whose format the chosen plan rejects fails with this reason.
        assertEquals("FIELD_INVALID_FORMAT", r.error().getSDKErrorReason());
    }

    @Test
    public void planWithoutCardImageHasNoLoader() {
        // For a plan with no card image, newImageLoader throws straight away instead of returning
        // a builder.
        assertThrows(IllegalArgumentException.class, () -> insurance.newImageLoader(plan("Northstar Care"),
                new ImageView(RuntimeEnvironment.getApplication())));
    }
}
