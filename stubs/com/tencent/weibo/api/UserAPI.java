/*
 * Stand-in for com.tencent.weibo.api.UserAPI of the Tencent Weibo SDK, which no registry serves.
 * info answers (in JSON) with the profile the stand-in holds for the token's openid: name
 * "qq_" + the openid's first 8 characters, openid, and the fields a user has not filled in
 * (birth 0-0-0, sex 0, no email, no head); errcode 3 and no data without an access token.
 */
package com.tencent.weibo.api;

import android.text.TextUtils;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class UserAPI {

	public UserAPI(String oauthVersion) {
	}

	public String info(OAuthV2 oAuth, String format) throws Exception {
		JSONObject answer = new JSONObject();
		if (TextUtils.isEmpty(oAuth.getAccessToken())) {
			return answer.put("ret", 3).put("errcode", 3).put("msg", "no access token").toString();
		}
		String openid = oAuth.getOpenid();
		JSONObject data = new JSONObject()
				.put("name", "qq_" + openid.substring(0, Math.min(8, openid.length())))
				.put("openid", openid)
				.put("birth_year", 0).put("birth_month", 0).put("birth_day", 0)
				.put("email", "").put("sex", 0).put("head", "");
		return answer.put("ret", 0).put("errcode", 0).put("msg", "ok").put("data", data).toString();
	}

	public void shutdownConnection() {
	}
}
