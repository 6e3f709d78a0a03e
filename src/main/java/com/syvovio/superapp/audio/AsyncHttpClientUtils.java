/*
 * Keeps one AsyncHttpClient with a 30 000 ms timeout behind a lazily built singleton, so callers
 * share it and can cancel its requests by the Context stored when it was created.
 */
package com.syvovio.superapp.audio;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * AsyncHttpClient请求工具类
 * 
 */
public class AsyncHttpClientUtils {

	public static AsyncHttpClientUtils mAsyncHttpClientUtils = null;
	private static Object INSTANCE_LOCK = new Object();
	private AsyncHttpClient mAsyncHttpClient;
	private Context mContext;
	private final int TIME_OUT = 30 * 1000; // 请求超时

	public AsyncHttpClientUtils(Context context) {
		mContext = context;
		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setTimeout(TIME_OUT);
	}

	/**
	 * Only the first call's context is kept; later calls get the same instance whatever context
	 * they pass, and cancelResult matches requests against that first context.
	 */
	public static AsyncHttpClientUtils getInstance(Context context) {
		synchronized (INSTANCE_LOCK) {
			if (mAsyncHttpClientUtils == null) {
				mAsyncHttpClientUtils = new AsyncHttpClientUtils(context);
			}
			return mAsyncHttpClientUtils;
		}
	}

	public AsyncHttpClient getAsyncHttpClient() {
		return mAsyncHttpClient;
	}

	public void cancelResult() {
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(mContext, true);
		}
	}

}
