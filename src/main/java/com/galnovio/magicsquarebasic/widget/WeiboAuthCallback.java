/*
 * Receives the Sina Weibo authorization result. On completion it shows progress, builds and saves
 * an access token from the returned bundle, and requests the user profile by uid.
 * WeiboUserInfoListener handles the reply and later hides the progress. Cancel and Weibo
 * exceptions are ignored, and a dialog error is only printed.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Bundle;

import com.galnovio.magicsquarebasic.event.AuthTokenStore;
import com.galnovio.hvFrame.logging.Logger;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;

final class WeiboAuthCallback implements WeiboAuthListener {
	final WidgetMemberLogin login;
	@Override
	public final void onCancel() {
	}

	@Override
	public final void onComplete(Bundle paramBundle) {
		Logger.info(getClass(), "sina login success values "
				+ paramBundle.keySet());
		login.showProgress();
		login.sinaToken = new Oauth2AccessToken(paramBundle.getString("access_token"),
				paramBundle.getString("expires_in"));
		AuthTokenStore.save(login.sinaToken);
		// uid must be a decimal number; a missing or non-numeric value throws
		// NumberFormatException before any request is sent.
		new UsersAPI(login.sinaToken).show(Long.valueOf(paramBundle.getString("uid"))
				.longValue(), new WeiboUserInfoListener(login, (byte) 0));
	}

	@Override
	public final void onError(WeiboDialogError paramWeiboDialogError) {
		paramWeiboDialogError.printStackTrace();
	}

	@Override
	public final void onWeiboException(WeiboException paramWeiboException) {
	}

	private WeiboAuthCallback(WidgetMemberLogin widget) {
		this.login = widget;
	}

	WeiboAuthCallback(WidgetMemberLogin widget, byte b) {
		this(widget);
	}
}
