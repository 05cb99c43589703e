/*
 * Builds a new OkHttpClient on every call and adds a disk cache only when asked.
 */
package com.taldavo.android.member.util;

import android.content.Context;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.io.File;

/**
 * Builds the OkHttp clients of the app.
 */
public class HttpUtils {

	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes, the upper limit of the cache folder.
	 */
	private static final long CACHE_SIZE = 10L * 1024 * 1024;

	/**
	 * @param context the context whose cache folder holds the HTTP cache
	 * @param useCache whether responses are kept in an HTTP cache on disk
	 * @return a new OkHttpClient
	 */
	public static OkHttpClient getHttpClient(Context context, boolean useCache) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		if (useCache) {
			// The folder lies under getCacheDir, which Android may clear when storage runs low.
			builder.cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE));
		}
		return builder.build();
	}
}
