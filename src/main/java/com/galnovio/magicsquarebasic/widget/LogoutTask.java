/*
 * Runnable that calls resumeSession on the shared MemberSession instance.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.vm.MemberSession;

final class LogoutTask implements Runnable {
	final WidgetMemberLogin login;
	@Override
	public final void run() {
		MemberSession.getInstance().resumeSession();
	}

	LogoutTask(WidgetMemberLogin widget) {
		this.login = widget;
	}
}
