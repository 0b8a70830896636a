/*
 * Stand-in for com.tencent.weibo.oauthv2.OAuthV2 of the Tencent Weibo SDK, which no registry
 * serves: an app's OAuth 2 client data and the token granted to it. getStatus() is 0 while a
 * token is held, 1 otherwise.
 */
package com.tencent.weibo.oauthv2;

import android.text.TextUtils;

public class OAuthV2 {
	final String clientId;
	final String redirectUri;
	private String accessToken = "";
	private String expiresIn = "";
	private String openid = "";
	private String openkey = "";

	public OAuthV2(String clientId, String clientSecret, String redirectUri) {
		this.clientId = clientId;
		this.redirectUri = redirectUri;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}

	public int getStatus() {
		return TextUtils.isEmpty(accessToken) ? 1 : 0;
	}
}
