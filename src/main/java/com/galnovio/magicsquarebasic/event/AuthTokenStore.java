package com.galnovio.magicsquarebasic.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the QQ and Sina tokens in the "data" preferences, under the keys WidgetShare reads back.
 */
public final class AuthTokenStore {

	public static void save(OAuthV2 auth) {
		// qq_expiresTime is when the token runs out; 0 means it does not.
		String expiresIn = auth.getExpiresIn();
		long expiresTime = TextUtils.isEmpty(expiresIn) || "0".equals(expiresIn) ? 0L
				: System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		getPrefs().edit().putString("qq_token", auth.getAccessToken())
				.putString("qq_expires_in", expiresIn)
				.putString("qq_openID", auth.getOpenid())
				.putString("qq_openKey", auth.getOpenkey())
				.putLong("qq_expiresTime", expiresTime).commit();
	}

	public static void save(Oauth2AccessToken token) {
		getPrefs().edit().putString("sina_token", token.getToken())
				.putLong("sina_expiresTime", token.getExpiresTime()).commit();
	}

	public static void saveToken(Oauth2AccessToken token) {
		save(token);
	}

	private static SharedPreferences getPrefs() {
		return hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
	}
}
