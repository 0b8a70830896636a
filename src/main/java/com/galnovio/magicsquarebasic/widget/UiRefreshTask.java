/*
 * Posted to the UI thread by LoginTask after a successful login; calls hasContainer on the widget
 * and drops the result.
 */
package com.galnovio.magicsquarebasic.widget;

final class UiRefreshTask implements Runnable {
	final LoginTask loginTask;
	@Override
	public final void run() {
		loginTask.login.hasContainer();
	}

	UiRefreshTask(LoginTask l) {
		this.loginTask = l;
	}
}
