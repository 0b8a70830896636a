/*
 * A Runnable that, when run, turns on full screen for the owner's activity window; setFlags with
 * the same flag as value and mask leaves the other window flags unchanged.
 */
package com.galnovio.hvFrame.logicCore;

import android.view.WindowManager;

/**
 * Hides the status bar of the controller's activity (PageController.hideStatusBarIfNeeded).
 */
final class OverlayDismissListener implements Runnable {
	final PageController owner;

	OverlayDismissListener(PageController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
