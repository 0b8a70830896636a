/*
 * Stand-in for com.facebook.android.Util of the old Facebook Android SDK, which no registry
 * serves as a jar: parses a Graph API answer, turning an "error" answer into a FacebookError.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").optString("message"));
		}
		return json;
	}
}
