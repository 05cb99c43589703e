/*
 * Exercises PracticeProviderManager through the SDK object: finding practices and providers,
 * reading their detail, future dates and slots, cost estimates, first-available settings, and
 * loading images with Picasso. setUp logs Ada in and keeps her Consumer. Most calls deliver into a
 * Result whose value() the test reads straight after. The helpers at the end wrap repeated
 * lookups. harbor() is the first practice of Ada's unfiltered search, providers() searches by
 * practice and name, and provider() expands a ProviderInfo into a full Provider. Many tests rely
 * on the order these return, for example Harbor first and Maya Patel first within it.
 */
package com.taldavo.sdk.internal.service;

import static com.taldavo.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.Category;
import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.internal.entity.PracticesCategoriesImpl;
import com.taldavo.sdk.internal.entity.provider.AvailableProviderImpl;
import com.taldavo.sdk.internal.entity.provider.AvailableProvidersImpl;
import com.taldavo.sdk.internal.entity.provider.EstimatedVisitCostImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.squareup.picasso.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Practices and providers through the SDK as an app calls them (JOBS.md G1-G5), against the
 * stand-in server's seeded practices, providers and schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeProviderManagerTest {

    private SdkTestSupport t;
    private PracticeProviderManager practices;
    private Consumer ada;

    @Before
    public void setUp() throws Exception {
        t = SdkTestSupport.start().initialize();
        final Result<Consumer, SDKError> consumer = new Result<>();
        // getConsumer turns Ada's login into the Consumer that the practice and provider calls
        // below take.
        t.sdk.getConsumerManager().getConsumer(t.loginAda(), consumer);
        ada = consumer.value();
        practices = (PracticeProviderManager) t.sdk.getPracticeProvidersManager();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void g1PracticesSearchGetListAndCategories() {
        // With no language filter, both practices come back in this order. Filtering by the de
        // language keeps only Bay Behavioral Health.
        assertEquals(List.of("Harbor Family Medicine", "Bay Behavioral Health"), names(practices(ada, null)));
        assertEquals(List.of("Bay Behavioral Health"), names(practices(ada, language("de"))));
        final Result<List<PracticeInfo>, SDKError> bySource = new Result<>();
        // Lookup by source id returns PracticeInfo entries. getPractice expands the first one into
        // a full Practice whose flags are checked next.
        practices.findPracticesBySourceId("src-p100", bySource);
        final Result<Practice, SDKError> practice = new Result<>();
        practices.getPractice(bySource.value().get(0), practice);
        assertTrue(practice.value().isShowAvailableNow());
        assertTrue(practice.value().getHasFirstAvailableConfigurations());

        final Result<List<Practice>, SDKError> list = new Result<>();
        practices.getPractices(ada, list);
        assertEquals(2, list.value().size());
        final Result<Object, SDKError> withCategories = new Result<>();
        // Practices and categories arrive in one value. The categories are taken by position, so
        // this test depends on the server's category order.
        practices.getPracticesWithCategories(ada, withCategories);
        final PracticesCategoriesImpl pc = (PracticesCategoriesImpl) withCategories.value();
        final List<Practice> all = new ArrayList<>(pc.getPractices());
        final Category primary = pc.getCategories().get(0);
        final Category mind = pc.getCategories().get(1);
        // Harbor sits in both primary-care subcategories: it comes back once
        assertEquals(2, practices.getPracticesByCategory(all, primary).size());
        // The second category holds only Bay Behavioral Health.
        assertEquals(List.of("Bay Behavioral Health"), names(practices.getPracticesByCategory(all, mind)));
    }

    @Test
    public void g2ProvidersInPracticeAdvancedWebAvailableAndGet() {
        // Within Harbor, a search with no name returns its two providers in this order.
        assertEquals(List.of("Maya Patel", "Luis Romero"), names(providers(harbor(), null)));
        // With no practice and the name fragment lind, the search spans all practices and finds
        // Nora Lind.
        final List<ProviderInfo> nora = providers(null, "lind");
        assertEquals(List.of("Nora Lind"), names(nora));
        // getAvailableProviders filters a list it is given and returns at once, with no callback.
        // Of Harbor's two providers, only Maya Patel passes.
        final List<ProviderInfo> available = practices.getAvailableProviders(providers(harbor(), null));
        assertEquals(List.of("Maya Patel"), names(available));
        final Result<Provider, SDKError> provider = new Result<>();
        // getProvider expands a ProviderInfo, for a given consumer, into the full Provider whose
        // detail fields are checked below.
        practices.getProvider(nora.get(0), ada, provider);
        final ProviderImpl p = (ProviderImpl) provider.value();
        assertEquals(9, p.getYearsExperience());
        // German sits at index 1 of the spoken languages, so the provider's list keeps another
        // language ahead of it.
        assertEquals("German", p.getSpokenLanguages().get(1).getName());
        assertEquals("THERAPIST", p.getSpecialty().getKey());
        // getProviderTypes returns directly. searchArgumentsFilterProviders uses its entry at
        // index 1.
        assertEquals(3, practices.getProviderTypes().size());
    }

    @Test
    public void g3FutureDatesFutureProvidersAndAvailability() {
        // Starting from next Monday gives a known weekday whatever day the test runs on.
        final Date monday = nextMonday();
        final Result<List<Date>, SDKError> dates = new Result<>();
        // Searching from Monday with 1 as the sixth argument returns that Monday first. The loop
        // checks that no returned date falls on a weekend.
        practices.findFutureAvailableDates(ada, harbor(), null, null, monday, 1, null, dates);
        assertEquals(monday, dates.value().get(0));
        for (Date d : dates.value()) {
            final Calendar c = Calendar.getInstance();
            c.setTime(d);
            assertFalse("weekday only", c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        }

        final Result<Object, SDKError> onMonday = new Result<>();
        // On Monday itself both Harbor providers are found, and the second one has exactly one
        // open slot.
        practices.findFutureAvailableProviders(ada, harbor(), null, null, monday, null, null, onMonday);
        final List<AvailableProviderImpl> found = ((AvailableProvidersImpl) onMonday.value()).getAvailableProviders();
        assertEquals(2, found.size());
        assertEquals(1, found.get(1).getAvailableAppointmentTimeSlots().size());

        final Result<List<Date>, SDKError> slots = new Result<>();
        // Harbor's first provider, from Monday with 2 as the fourth argument, yields six slot
        // times. The first is strictly after Monday midnight.
        practices.getProviderAvailability(ada, provider(providers(harbor(), null).get(0)), monday, 2, slots);
        assertEquals(6, slots.value().size());
        assertTrue(slots.value().get(0).after(monday));
    }

    @Test
    public void g4EstimatedCostAndFirstAvailableConfiguration() {
        final Result<Object, SDKError> cost = new Result<>();
        // The estimate for Harbor's first provider is 49.0. It is compared within 0.001 because
        // getCost is a floating-point value.
        practices.getEstimatedVisitCost(ada, provider(providers(harbor(), null).get(0)), cost);
        assertEquals(49.0, ((EstimatedVisitCostImpl) cost.value()).getCost(), 0.001);
        final Result<FirstAvailableConfiguration, SDKError> fac = new Result<>();
        // With null as the third argument, Harbor's configuration has intake and availability
        // turned on. With "therapy" the callback receives null instead of an error.
        practices.getFirstAvailableConfiguration(ada, harbor(), null, fac);
        assertTrue(fac.value().isIntakeConditionEnabled());
        assertTrue(fac.value().getAreProvidersAvailable());
        final Result<FirstAvailableConfiguration, SDKError> none = new Result<>();
        practices.getFirstAvailableConfiguration(ada, harbor(), "therapy", none);
        assertNull(none.value());
    }

    @Test
    public void g5ImageLoadersLoadLogos() {
        final Result<FirstAvailableConfiguration, SDKError> fac = new Result<>();
        practices.getFirstAvailableConfiguration(ada, harbor(), null, fac);
        final AtomicInteger loaded = new AtomicInteger();
        // All three loads share one counter: a success adds 1 and an error adds 100. A final value
        // of exactly 3 therefore means three successes and no failure.
        final Callback count = new Callback() {
            @Override
            public void onSuccess() {
                loaded.incrementAndGet();
            }

            @Override
            public void onError() {
                loaded.addAndGet(100);
            }
        };
        // One loader each for a practice with an image kind, a provider with a size, and the
        // first-available configuration.
        practices.newImageLoader(harbor(), view(), "CARD_OVERLAY").callback(count).build().load();
        practices.newImageLoader(providers(harbor(), null).get(0), view(), "small").callback(count).build().load();
        practices.newImageLoader(fac.value(), view()).callback(count).build().load();
        // Picasso hands its results to the main thread in batches after a delay: let the clock run
        waitFor(() -> {
            // Each poll advances the main looper by 100 ms so that queued results are delivered.
            // waitFor keeps polling until three callbacks have arrived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return loaded.get() >= 3;
        });
        // Checked again after the wait so that a late extra callback or an error would show up.
        assertEquals(3, loaded.get());
    }

    @Test
    public void imageLoaderNeedsThePracticesImage() {
        // Bay is the practice found with the de filter. Asking for its LOGO_LARGE image makes
        // newImageLoader throw right away, before any build or load.
        final PracticeInfo bay = practices(ada, language("de")).get(0);
        assertThrows(IllegalArgumentException.class, () -> practices.newImageLoader(bay, view(), "LOGO_LARGE"));
    }

    @Test
    public void searchArgumentsFilterProviders() {
        // a type and a state take the advanced search even within a practice
        final Result<List<ProviderInfo>, SDKError> r = new Result<>();
        // Within Harbor, adding provider type index 1 and the MA state narrows the result to Luis
        // Romero.
        practices.findProviders(ada, harbor(), null, null, null,
                Collections.singleton(practices.getProviderTypes().get(1)), t.sdk.getStateByCode("MA"), null, null, r);
        assertEquals(List.of("Luis Romero"), names(r.value()));
        // logged out: a search without a consumer goes out anonymously, one for a consumer is refused
        final Language spanish = language("es");
        t.sdk.clearAuthentication();
        // With no login, a practice search for a consumer throws IllegalStateException instead of
        // calling back.
        assertThrows(IllegalStateException.class, () -> practices.findPractices(ada, null, new Result<>()));
        final Result<List<ProviderInfo>, SDKError> anonymous = new Result<>();
        // A consumer-free provider search with the name fragment patel and the Spanish language
        // still finds Maya Patel.
        practices.findProviders(null, null, null, "patel", null, null, null, spanish, null, anonymous);
        assertEquals(List.of("Maya Patel"), names(anonymous.value()));
        // An empty input list yields null, not an empty list.
        assertNull(practices.getAvailableProviders(Collections.emptyList()));
    }

    // ---- helpers

    private List<PracticeInfo> practices(Consumer consumer, Language language) {
        final Result<List<PracticeInfo>, SDKError> r = new Result<>();
        practices.findPractices(consumer, language, r);
        return r.value();
    }

    private PracticeInfo harbor() {
        // Harbor is taken by position, as the first result of Ada's unfiltered search; g1 shows
        // that order.
        return practices(ada, null).get(0);
    }

    private List<ProviderInfo> providers(PracticeInfo practice, String name) {
        final Result<List<ProviderInfo>, SDKError> r = new Result<>();
        // Only the practice and the name vary. Every other filter, including the consumer's
        // language, stays null.
        practices.findProviders(ada, practice, null, name, null, null, null, null, null, r);
        return r.value();
    }

    private Provider provider(ProviderInfo info) {
        final Result<Provider, SDKError> r = new Result<>();
        practices.getProvider(info, ada, r);
        return r.value();
    }

    private Language language(String key) {
        for (Language l : t.sdk.getLanguages()) {
            // Compares the key on the internal LanguageImpl. An unknown key fails the test with an
            // AssertionError that names it.
            if (key.equals(((com.taldavo.sdk.internal.entity.LanguageImpl) l).getKey())) {
                return l;
            }
        }
        throw new AssertionError(key);
    }

    private static ImageView view() {
        // Robolectric's application context lets a real ImageView exist for Picasso to load into.
        return new ImageView(RuntimeEnvironment.getApplication());
    }

    private static Date nextMonday() {
        // Starts from midnight today. The do-while moves at least one day, so when run on a Monday
        // it returns the following Monday, never today.
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        do {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        return c.getTime();
    }

    private static List<String> names(List<?> entities) {
        final List<String> out = new ArrayList<>();
        for (Object e : entities) {
            // A PracticeInfo reports getName, and anything else is cast to ProviderInfo for
            // getFullName. Any other element type would throw ClassCastException.
            out.add(e instanceof PracticeInfo ? ((PracticeInfo) e).getName() : ((ProviderInfo) e).getFullName());
        }
        return out;
    }
}
