/*
 * Receives the Sina Weibo profile reply. The JSON text is parsed on a new thread by
 * WeiboUserParser. An API or I/O error hides the progress shown by WeiboAuthCallback and shows the
 * login_failed toast.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class WeiboUserInfoListener implements RequestListener {
	final WidgetMemberLogin login;
	@Override
	public final void onComplete(String paramString) {
		Logger.info(getClass(), "sina user info " + paramString);
		// Parsing and saving run on the separate thread started here.
		new Thread(new WeiboUserParser(this, paramString)).start();
	}

	@Override
	public final void onError(WeiboException paramWeiboException) {
		paramWeiboException.printStackTrace();
		login.hideProgress();
		login.showToast(hvApp.getInstance().getStringRes("login_failed").toString());
	}

	@Override
	public final void onIOException(IOException paramIOException) {
		paramIOException.printStackTrace();
		login.hideProgress();
		login.showToast(hvApp.getInstance().getStringRes("login_failed").toString());
	}

	private WeiboUserInfoListener(WidgetMemberLogin widget) {
		this.login = widget;
	}

	WeiboUserInfoListener(WidgetMemberLogin widget, byte b) {
		this(widget);
	}
}
