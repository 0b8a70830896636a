/*
 * Receives the result of the Weibo sign-in: on completion it builds an access token from the
 * returned bundle, saves it through AuthTokenStore and calls WidgetShare.openShareDialog with 1;
 * cancel and errors do nothing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Bundle;

import com.galnovio.magicsquarebasic.event.AuthTokenStore;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

final class WeiboAuthCallback2 implements WeiboAuthListener
{
	private WeiboAuthCallback2(WidgetShare share)
	{
		this.share = share;
	}

	/**
	 * The byte argument is not used; this constructor only forwards to the private one.
	 */
	WeiboAuthCallback2(WidgetShare share, byte b)
	{
		this(share);
	}

	@Override
	public final void onCancel()
	{
		// Do Nothing.
	}

	@Override
	public final void onComplete(Bundle values)
	{
		// access_token and expires_in are both read as strings from the bundle.
		share.sinaToken = new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
		AuthTokenStore.saveToken(share.sinaToken);

		WidgetShare.openShareDialog(share, 1);
	}

	@Override
	public final void onError(WeiboDialogError e)
	{
		// Do Nothing.
	}

	@Override
	public final void onWeiboException(WeiboException e)
	{
		// Do Nothing.
	}
	
	final WidgetShare share;
}
