/*
 * Stand-in for com.weibo.sdk.android.WeiboException of the Sina Weibo Android SDK, which no
 * registry serves: a failed authorization or API request.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
