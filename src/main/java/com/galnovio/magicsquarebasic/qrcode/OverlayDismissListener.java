package com.galnovio.magicsquarebasic.qrcode;

import android.view.View;

/**
 * Cancel button of the scan result: leaves the result screen the way the back key does.
 */
final class OverlayDismissListener implements View.OnClickListener {
	final UrlResultActivity activity;

	OverlayDismissListener(UrlResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
