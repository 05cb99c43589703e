/*
 * Serializes paged search requests with a default Gson to check the field names and values they
 * write. It then parses a result page whose nextPageRequest is read back as a request carrying the
 * next start index.
 */
package com.taldavo.sdk.internal.entity.consumer.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taldavo.sdk.internal.util.Preconditions;

import org.junit.Test;

import java.util.Date;

/** Paged search requests and results go through a default Gson (the Parcel form and the server answers). */
public class SearchRequestGsonTest {

    @Test
    public void pagedRequestWrittenOnceWithItsDateAndResultRead() {
        // One day after the epoch. The expected string is produced by Preconditions.formatDate, so
        // the test doesn't depend on the exact date format.
        final Date start = new Date(86400000L);
        // The builder argument "asc" shows up in the JSON as sortAsc set to true.
        final Object request = new DocumentRecordSearchRequestImpl.Builder("asc").setPageSize(20).setStartDate(start).build();
        final JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();
        assertEquals(20, json.get("pageSize").getAsInt());
        assertTrue(json.get("sortAsc").getAsBoolean());
        assertEquals(Preconditions.formatDate(start), json.get("formattedStartDate").getAsString());
        assertEquals(5, new Gson().toJsonTree(new VisitReportSearchRequestImpl.Builder().setPageSize(5).build())
                .getAsJsonObject().get("pageSize").getAsInt());

        final DocumentRecordSearchResultImpl result = new Gson().fromJson("{\"limit\": 20,"
                + "\"nextPageRequest\": {\"pageSize\": 20, \"startIndex\": 20}, \"list\": [{\"name\": \"lab.pdf\"}]}",
                DocumentRecordSearchResultImpl.class);
        // The nextPageRequest that Gson builds is the request implementation class, so the cast
        // holds and its startIndex of 20 is kept.
        assertEquals(20, ((DocumentRecordSearchRequestImpl) result.getNextPageRequest()).getStartIndex());
        assertEquals("lab.pdf", result.getSearchItems().get(0).getName());
    }
}
