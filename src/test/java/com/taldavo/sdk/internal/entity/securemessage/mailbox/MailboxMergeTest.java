/*
 * Parses two inbox pages with Gson and merges the newer one into the older one. It checks how
 * messages are matched by encrypted id, dropped when flagged deleted, and ordered, and which
 * counters take the new page's values.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** A new inbox page is merged into the one shown: same message replaced, deleted dropped, new added. */
public class MailboxMergeTest {

    private static InboxImpl inbox(String json) {
        return new Gson().fromJson(json, InboxImpl.class);
    }

    @Test
    public void mergeReplacesByIdDropsDeletedAndSorts() {
        // Messages a and b are shown. The timestamp arrives as a JSON string and is read back as a
        // long.
        final InboxImpl shown = inbox("{\"timestamp\": \"100\", \"total\": 2, \"unread\": 1, \"messages\": ["
                + "{\"id\": {\"encryptedId\": \"a\"}, \"date\": \"1\"}, {\"id\": {\"encryptedId\": \"b\"}, \"date\": \"2\"}]}");
        // The new page changes b's subject, adds c and flags a as deleted, listed in an order that
        // differs from the sorted result.
        shown.merge(inbox("{\"timestamp\": \"200\", \"total\": 2, \"unread\": 0, \"messages\": ["
                + "{\"id\": {\"encryptedId\": \"b\"}, \"date\": \"2\", \"subject\": \"B2\"},"
                + "{\"id\": {\"encryptedId\": \"c\"}, \"date\": \"3\"},"
                + "{\"id\": {\"encryptedId\": \"a\"}, \"date\": \"1\", \"isDeleted\": true}]}"));
        assertEquals(2, shown.getMessages().size());
        // sorted by date in the mailbox's ascending order
        assertEquals("B2", shown.getMessages().get(0).getSubject());
        assertEquals("c", shown.getMessages().get(1).getId().getEncryptedId());
        // The timestamp and unread count are taken from the newer page, not added to the old
        // values.
        assertEquals(200L, shown.getTimestamp());
        assertEquals(0L, shown.getUnread());
    }
}
