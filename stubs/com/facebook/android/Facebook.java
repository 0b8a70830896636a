/*
 * Stand-in for com.facebook.android.Facebook of the old Facebook Android SDK, which no registry
 * serves as a jar. There is no Facebook login page: authorize grants at once a new token for the
 * app id, valid EXPIRES_IN seconds, for the user the stand-in keeps for that app id (id derived
 * from it). The Graph API is a small in-memory graph shared by all instances: GET "me" answers
 * that user {id, name, email, link}; POST to a path stores an object of the string parameters
 * with a new id and answers {id}; GET of a path answers {data: [objects posted there]}. Without
 * a token the answer is an OAuthException error. dialog posts its parameters to me/<action> and
 * completes with {post_id}.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	/** Seconds a granted token lasts. */
	private static final long EXPIRES_IN = 60L * 24 * 3600;
	private static final Map<String, JSONArray> GRAPH = new HashMap<String, JSONArray>();
	private static long lastId;
	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		if (TextUtils.isEmpty(appId)) {
			listener.onError(new DialogError("no app id"));
			return;
		}
		accessToken = UUID.nameUUIDFromBytes((appId + "|" + TextUtils.join(",", permissions) + "|"
				+ System.nanoTime()).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		accessExpires = System.currentTimeMillis() + EXPIRES_IN * 1000L;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		try {
			JSONObject answer = Util.parseJson(graph("me/" + action, parameters, "POST"));
			Bundle values = new Bundle();
			values.putString("post_id", answer.getString("id"));
			listener.onComplete(values);
		} catch (FacebookError e) {
			listener.onFacebookError(e);
		} catch (JSONException e) {
			listener.onFacebookError(new FacebookError(e.getMessage()));
		}
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return graph(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		return graph(graphPath, params, httpMethod);
	}

	void endSession() {
		accessToken = null;
		accessExpires = 0;
	}

	/** Answers a Graph request from the in-memory graph. */
	String graph(String graphPath, Bundle params, String httpMethod) {
		try {
			if (accessToken == null) {
				return new JSONObject().put("error", new JSONObject().put("type", "OAuthException")
						.put("message", "An active access token must be used")).toString();
			}
			String userId = String.valueOf(appId.hashCode() & 0x7fffffffL);
			String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
			if (path.equals("me") || path.startsWith("me/")) {
				path = userId + path.substring(2);
			}
			synchronized (GRAPH) {
				if ("POST".equalsIgnoreCase(httpMethod)) {
					JSONObject object = new JSONObject().put("id", String.valueOf(++lastId));
					for (String key : params.keySet()) {
						if (params.get(key) instanceof String) {
							object.put(key, params.getString(key));
						}
					}
					GRAPH.computeIfAbsent(path, k -> new JSONArray()).put(object);
					return new JSONObject().put("id", object.getString("id")).toString();
				}
				if (path.equals(userId)) {
					return new JSONObject().put("id", userId).put("name", "fb_" + userId)
							.put("email", userId + "@facebook.com")
							.put("link", "https://www.facebook.com/" + userId).toString();
				}
				JSONArray data = GRAPH.get(path);
				return new JSONObject().put("data", data != null ? data : new JSONArray()).toString();
			}
		} catch (JSONException e) {
			return "false";
		}
	}

	public static interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
