/*
 * Stand-in for com.tencent.weibo.api.TAPI of the Tencent Weibo SDK, which no registry serves.
 * add/addPic answer (in JSON) with the post built from what was sent: errcode 0 and data {id,
 * time, text, and for addPic the picture's file URI}; errcode 3 without an access token, errcode 4
 * for empty text. A picture file that is not there throws FileNotFoundException.
 */
package com.tencent.weibo.api;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class TAPI {

	public TAPI(String oauthVersion) {
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		return post(oAuth, content, null);
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		if (picpath == null || !new File(picpath).isFile()) {
			throw new FileNotFoundException(picpath);
		}
		return post(oAuth, content, new File(picpath));
	}

	private static String post(OAuthV2 oAuth, String content, File picture) throws JSONException {
		JSONObject answer = new JSONObject();
		if (TextUtils.isEmpty(oAuth.getAccessToken())) {
			return answer.put("ret", 3).put("errcode", 3).put("msg", "no access token").toString();
		}
		if (TextUtils.isEmpty(content)) {
			return answer.put("ret", 1).put("errcode", 4).put("msg", "empty content").toString();
		}
		long now = System.currentTimeMillis();
		JSONObject data = new JSONObject().put("id", String.valueOf(now)).put("time", now / 1000).put("text", content);
		if (picture != null) {
			data.put("image", Uri.fromFile(picture).toString());
		}
		return answer.put("ret", 0).put("errcode", 0).put("msg", "ok").put("data", data).toString();
	}
}
