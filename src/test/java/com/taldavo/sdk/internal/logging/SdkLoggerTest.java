/*
 * Checks SdkLogger's category filter and priority against a delegate Logger that records each call
 * as priority, category and format. The logger comes from getInstance, so reset() runs after every
 * test to clear the delegate and categories and restore INFO; otherwise one test's settings would
 * carry into the next.
 */
package com.taldavo.sdk.internal.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

@RunWith(RobolectricTestRunner.class)
public class SdkLoggerTest {

    private final List<String> delegated = new ArrayList<>();
    private final SdkLogger logger = SdkLogger.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Only log records anything. The other methods do nothing, since the tests configure SdkLogger
     * itself.
     */
    private final Logger delegate = new Logger() {
        public void setPriority(int priority) { }
        public int getPriority() { return 0; }
        public void setLogCategories(String[] logCategories) { }
        public String[] getLogCategories() { return null; }
        public void log(int priority, String category, String format, String args, Throwable throwable) {
            delegated.add(priority + " " + category + " " + format);
        }
    };

    @After
    public void reset() {
        logger.setDelegate(null);
        logger.setLogCategories(null);
        logger.setPriority(Log.INFO);
    }

    @Test
    public void categoriesFilterAndKeepTheCallersCategory() {
        logger.setDelegate(delegate);
        logger.setLogCategories(new String[]{"VISIT"});
        logger.i("AUDIO", "dropped");
        logger.i("VISIT", "kept");
        // The w call is delegated at WARN under the caller's category, not a fixed one.
        logger.w("VISIT", "two strings");
        assertEquals(2, delegated.size());
        assertEquals(Log.INFO + " VISIT kept", delegated.get(0));
        assertEquals(Log.WARN + " VISIT two strings", delegated.get(1));
    }

    @Test
    public void priorityLimitsOnlyTheLocalWrite() {
        logger.setDelegate(delegate);
        logger.setPriority(Log.WARN);
        // debugEnabled is switched off directly, so the d call never reaches the delegate.
        logger.debugEnabled = false;
        logger.d("DEFAULT", "debug is off");
        logger.i("DEFAULT", "info");
        // The INFO message still reaches the delegate even with the priority at WARN; the priority
        // limits only the local Log write.
        assertEquals(1, delegated.size());
        assertEquals(Log.INFO + " DEFAULT info", delegated.get(0));
        // No local Log entry's tag may contain the info message, which shows the WARN priority
        // held it back locally.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.tag, !item.tag.contains(" - info"));
        }
    }
}
