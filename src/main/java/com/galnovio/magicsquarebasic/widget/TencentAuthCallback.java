/*
 * Stores the Tencent OAuth result on the login widget. Only when its status is 0 does it fetch the
 * user profile on a new thread through QqUserInfoTask; other statuses stop after the store.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.magicsquarebasic.view.OAuthCallback;
import com.tencent.weibo.oauthv2.OAuthV2;

final class TencentAuthCallback implements OAuthCallback {
	final WidgetMemberLogin login;
	@Override
	public final void onAuthorized(OAuthV2 paramOAuthV2) {
		login.qqAuth = paramOAuthV2;
		if (login.qqAuth.getStatus() == 0) {

			new Thread(new QqUserInfoTask(this)).start();
		}
	}

	TencentAuthCallback(WidgetMemberLogin widget) {
		this.login = widget;
	}
}
