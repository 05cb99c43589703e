/*
 * Reads server-shaped JSON with a plain Gson instance and checks that the entity base classes
 * expose links, hrefs and ids from nested objects, and that country lookup compares countries by
 * code. The login answer is parsed through AuthenticationWrapper, whose getWrapped() yields the
 * AuthenticationImpl held under the data key.
 */
package com.taldavo.sdk.internal.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.internal.entity.authentication.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;

import org.junit.Test;

import java.util.List;

/** Entities read with a default Gson, as the API's converter reads server answers. */
public class EntityJsonTest {

    /**
     * A login answer that is not yet fully authenticated. It has one required legal text with its
     * own id, href and getText link, plus a two-factor block whose only link is the login step.
     */
    private static final String LOGIN = "{\"data\": {\"fullyAuthenticated\": false,"
            + "\"outstandingDisclaimer\": {\"id\": {\"encryptedId\": \"e7\", \"urlFriendlyId\": \"7\"},"
            + "  \"href\": \"http://127.0.0.1/legalTexts/e7\", \"title\": \"Terms\", \"required\": true,"
            + "  \"links\": {\"getText\": {\"href\": \"http://127.0.0.1/legalTexts/e7/text\"}}},"
            + "\"twoFactorAuthentication\": {\"requiredAction\": \"LOGIN\","
            + "  \"links\": {\"twoFactorAuthLogin\": {\"href\": \"http://127.0.0.1/auth/twoFactor/login\"}}}}}";

    @Test
    public void linksHrefAndIdOfALoginAnswer() {
        final AuthenticationImpl auth = new Gson().fromJson(LOGIN, AuthenticationWrapper.class).getWrapped();
        final AbsIdEntity legalText = (AbsIdEntity) auth.getOutstandingDisclaimer();
        assertEquals("http://127.0.0.1/legalTexts/e7/text", legalText.getLink("getText").getUrl());
        assertEquals("http://127.0.0.1/legalTexts/e7", legalText.getHref());
        assertEquals("e7", legalText.getEntityId().getEncryptedId());
        // A link name missing from the links object yields null rather than an exception.
        assertNull(legalText.getLink("accept"));
        assertEquals("http://127.0.0.1/auth/twoFactor/login",
                ((AbsSDKEntity) auth.getTwoFactorAuthentication()).getLink("twoFactorAuthLogin").getUrl());
        assertFalse(auth.isFullyAuthenticated());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void countryFoundByCodeAlone() {
        final InitializationImpl init = new Gson().fromJson("{\"countries\": [{\"code\": \"CA\", \"name\": \"Canada\"},"
                + "{\"code\": \"US\", \"name\": \"United States\", \"states\": [{\"code\": \"MA\", \"name\": \"Massachusetts\"}]}]}",
                InitializationImpl.class);
        // Casting through the raw List lets the result be used as a List<Country>, whatever
        // element type getCountries declares.
        final List<Country> countries = (List<Country>) (List) init.getCountries();
        // A country parsed from its code alone, with no name or states, still matches the full
        // entry. indexOf finds it at index 1 and the hash codes agree, so equality depends on the
        // code only.
        final Country bare = new Gson().fromJson("{\"code\": \"US\"}", CountryImpl.class);
        assertEquals(1, countries.indexOf(bare));
        assertEquals("MA", countries.get(countries.indexOf(bare)).getStates().get(0).getCode());
        assertTrue(countries.get(1).hashCode() == bare.hashCode());
    }
}
