/*
 * Stand-in for com.weibo.sdk.android.WeiboAuthListener of the Sina Weibo Android SDK, which no
 * registry serves: the outcome of Weibo.authorize. onComplete gets "access_token", "expires_in"
 * (seconds) and "uid".
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);

	void onCancel();
}
