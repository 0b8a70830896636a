/*
 * Stand-in for com.weibo.sdk.android.net.RequestListener of the Sina Weibo Android SDK, which no
 * registry serves: the outcome of an API request; onComplete gets the answer as JSON.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
