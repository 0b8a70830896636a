/*
 * Stand-in for com.weibo.sdk.android.Weibo of the Sina Weibo Android SDK, which no registry
 * serves. There is no Sina login page: authorize grants at once, calling onComplete with a new
 * access token for the app key, expires_in EXPIRES_IN seconds and a uid derived from the app key
 * and redirect URL; with no app key it reports a WeiboException instead.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Weibo {
	/** Seconds a granted token lasts. */
	private static final long EXPIRES_IN = 7L * 24 * 3600;
	private static Weibo instance;
	private String appKey;
	private String redirectUrl;

	private Weibo() {
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		if (TextUtils.isEmpty(appKey)) {
			listener.onWeiboException(new WeiboException("no app key"));
			return;
		}
		long uid = (appKey + "|" + redirectUrl).hashCode() & 0x7fffffffL;
		String token = UUID.nameUUIDFromBytes((appKey + "|" + uid + "|" + System.nanoTime())
				.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		values.putString("uid", String.valueOf(uid));
		listener.onComplete(values);
	}
}
