/*
 * Stand-in for com.tencent.weibo.oauthv2.OAuthV2Client of the Tencent Weibo SDK, which no
 * registry serves. There is no Tencent login page: the implicit-grant "URL" is the app's redirect
 * URI already carrying the grant, #access_token (new), expires_in EXPIRES_IN seconds, openid
 * (derived from the client id) and openkey; with no client id it carries error=invalid_client.
 * parseAccessTokenAndOpenId reads those parameters into the OAuthV2.
 */
package com.tencent.weibo.oauthv2;

import android.net.Uri;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OAuthV2Client {
	/** Seconds a granted token lasts. */
	private static final long EXPIRES_IN = 7L * 24 * 3600;

	public static String generateImplicitGrantUrl(OAuthV2 oAuth) {
		if (TextUtils.isEmpty(oAuth.clientId)) {
			return oAuth.redirectUri + "#error=invalid_client";
		}
		String openid = hex("openid|" + oAuth.clientId).toUpperCase();
		String token = hex(oAuth.clientId + "|" + openid + "|" + System.nanoTime());
		return oAuth.redirectUri + "#access_token=" + token + "&expires_in=" + EXPIRES_IN
				+ "&openid=" + openid + "&openkey=" + hex("openkey|" + token).toUpperCase();
	}

	public static boolean parseAccessTokenAndOpenId(String responseData, OAuthV2 oAuth) {
		String data = responseData.substring(responseData.indexOf('#') + 1);
		data = data.substring(data.indexOf('?') + 1);
		for (String pair : data.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			String value = Uri.decode(pair.substring(eq + 1));
			if ("access_token".equals(key)) {
				oAuth.setAccessToken(value);
			} else if ("expires_in".equals(key)) {
				oAuth.setExpiresIn(value);
			} else if ("openid".equals(key)) {
				oAuth.setOpenid(value);
			} else if ("openkey".equals(key)) {
				oAuth.setOpenkey(value);
			}
		}
		return oAuth.getStatus() == 0;
	}

	private static String hex(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}
}
