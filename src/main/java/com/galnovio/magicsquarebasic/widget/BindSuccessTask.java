/*
 * UI-thread step after a successful email bind. It goes back one page when bindFrom is update,
 * login or register, compared case-insensitively; any other origin stays on the page.
 */
package com.galnovio.magicsquarebasic.widget;

final class BindSuccessTask implements Runnable {
	final BindEmailTask parent;
	
	BindSuccessTask(BindEmailTask newParent) {
		super();
		this.parent = newParent;
	}

	public final void run() {
		if (this.parent.email.bindFrom.equalsIgnoreCase("update")) {
			this.parent.email.activity.onBackPressed();
		} else if (this.parent.email.bindFrom.equalsIgnoreCase("login")) {
			this.parent.email.activity.onBackPressed();
		} else if (this.parent.email.bindFrom.equalsIgnoreCase("register")) {
			this.parent.email.activity.onBackPressed();
		}
	}

}
