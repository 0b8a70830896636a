/*
 * Logs in through memberForm with the widget's userId and password, then hides progress. On
 * success it saves a system session, shows a success toast and posts UiRefreshTask to the UI
 * thread; otherwise it shows the form's error message.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;

final class LoginTask implements Runnable {
	final WidgetMemberLogin login;
	@Override
	public final void run() {
		boolean success = login.memberForm.login(login.userId, login.password);
		login.hideProgress();
		if (success) {
			MemberSession.getInstance().saveLogin("system", login.memberForm.getMemberInfo());
			login.showToast(hvApp.getInstance().getStringRes("login_success").toString());
			login.activity.runOnUiThread(new UiRefreshTask(this));
		} else {
			login.showError(login.memberForm.getErrorMessage());
		}
	}

	LoginTask(WidgetMemberLogin widget) {
		this.login = widget;
	}
}
