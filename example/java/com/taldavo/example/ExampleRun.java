/*
 * Drives ExampleActivity end to end under Robolectric. The test is skipped unless a server URL
 * property is set. The activity is launched with extras taken from system properties, or from
 * defaults. The main looper is then pumped until the text leaves its initial "Connecting..." value
 * or 20 seconds pass, and the final text is printed.
 */
package com.taldavo.example;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts ExampleActivity under Robolectric against a running server and prints what it shows:
 * mvn -B -q test -Pexample -Dexample.server=http://127.0.0.1:8080/
 * (-Dexample.apiKey, -Dexample.user, -Dexample.password to change the defaults).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        final String server = System.getProperty("example.server");
        // assumeTrue marks the run as skipped rather than failed when no server is given, so an
        // ordinary test run passes without one.
        assumeTrue("set -Dexample.server=<the running server's URL>", server != null && !server.isEmpty());
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra(ExampleActivity.EXTRA_SERVER, server)
                .putExtra(ExampleActivity.EXTRA_API_KEY, System.getProperty("example.apiKey", "demo-sdk-key"))
                .putExtra(ExampleActivity.EXTRA_USER, System.getProperty("example.user", "ada@example.com"))
                .putExtra(ExampleActivity.EXTRA_PASSWORD, System.getProperty("example.password", "Analytical1!"));
        final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        final long end = System.currentTimeMillis() + 20000;
        // Idling the main looper runs the callbacks posted to it, and the 10 ms sleep gives the
        // network time to answer; any result, success or error, ends the loop early.
        while ("Connecting...".contentEquals(activity.shown()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("ExampleActivity shows: " + activity.shown());
    }
}
