/*
 * Holds one process-wide result string for a lookup of a server host's addresses. getInstance
 * creates the object from a boolean resource on the first call. lookup sets a pending text at once
 * and then replaces it from a background thread, so getLookupResult returns the not-run, pending
 * or final text depending on when it is read.
 */
package com.taldavo.sdk.internal.util;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sdk.api.BooleanResourceIds;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import okhttp3.HttpUrl;

/**
 * Resolves the server's host once at initialization, on internal builds, so the result can be
 * sent to the server's log. The lookup runs on its own thread.
 */
public final class DnsLookupUtil {

    private static DnsLookupUtil instance;

    private final boolean enabled;
    /**
     * Volatile so that the lookup thread's write is seen by whichever thread reads the result.
     */
    private volatile String lookupResult = "DNS lookup not run";

    private DnsLookupUtil(boolean enabled) {
        this.enabled = enabled;
    }

    public static synchronized DnsLookupUtil getInstance(@NonNull Context context) {
        if (instance == null) {
            // Only the first context's resources are read; later calls return the same object
            // whatever context they pass.
            instance = new DnsLookupUtil(context.getResources().getBoolean(BooleanResourceIds.awsdk_internal_build));
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void lookup(final String url) {
        final HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            lookupResult = "DNS lookup: no host in " + url;
            return;
        }
        final String host = httpUrl.host();
        lookupResult = "DNS lookup of " + host + " pending";
        // getAllByName blocks on the network, which Android forbids on the main thread. If lookup
        // runs again before an earlier thread ends, whichever thread writes last sets the result.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final long start = System.currentTimeMillis();
                try {
                    final InetAddress[] addresses = InetAddress.getAllByName(host);
                    lookupResult = "DNS lookup of " + host + ": " + Arrays.toString(addresses)
                            + " in " + (System.currentTimeMillis() - start) + " ms";
                } catch (UnknownHostException e) {
                    lookupResult = "DNS lookup of " + host + " failed: " + e.getMessage();
                }
            }
        }, "dns-lookup");
        // A daemon thread does not keep the process from exiting while a lookup hangs.
        thread.setDaemon(true);
        thread.start();
    }

    @NonNull
    public String getLookupResult() {
        return lookupResult;
    }
}
