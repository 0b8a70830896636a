/*
 * Stand-in for com.weibo.sdk.android.api.UsersAPI of the Sina Weibo Android SDK, which no
 * registry serves. show(uid) answers, for a valid token, with the profile the stand-in holds for
 * that uid: id, name and nike "sina_<uid>", gender "n" (not given) and no avatar; for an invalid
 * token with a WeiboException.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(long uid, RequestListener listener) {
		if (accessToken == null || !accessToken.isSessionValid()) {
			listener.onError(new WeiboException("invalid access token"));
			return;
		}
		try {
			JSONObject user = new JSONObject();
			user.put("id", uid);
			user.put("idstr", String.valueOf(uid));
			user.put("name", "sina_" + uid);
			user.put("nike", "sina_" + uid);
			user.put("gender", "n");
			user.put("avatar_large", "");
			listener.onComplete(user.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
