/*
 * Stand-in for com.weibo.sdk.android.api.StatusesAPI of the Sina Weibo Android SDK, which no
 * registry serves. update/upload answer with the status built from what was posted (new id,
 * text, lat, long, and for upload the picture's file URI); a WeiboException for an invalid
 * token or empty text, an IOException for a picture file that is not there.
 */
package com.weibo.sdk.android.api;

import android.net.Uri;
import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, lat, lon, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		if (file == null || !new File(file).isFile()) {
			listener.onIOException(new FileNotFoundException(file));
			return;
		}
		post(content, new File(file), lat, lon, listener);
	}

	private void post(String content, File picture, String lat, String lon, RequestListener listener) {
		if (accessToken == null || !accessToken.isSessionValid()) {
			listener.onError(new WeiboException("invalid access token"));
			return;
		}
		if (TextUtils.isEmpty(content)) {
			listener.onError(new WeiboException("empty status text"));
			return;
		}
		try {
			JSONObject status = new JSONObject();
			status.put("id", System.currentTimeMillis());
			status.put("text", content);
			status.put("lat", lat);
			status.put("long", lon);
			if (picture != null) {
				status.put("original_pic", Uri.fromFile(picture).toString());
			}
			listener.onComplete(status.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
