/*
 * A dialog click listener built for one page dialog, holding the JsResult that the click must
 * settle.
 */
package com.galnovio.hvFrame.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK button of the page's alert() and confirm() dialogs.
 */
final class AlertOkListener implements DialogInterface.OnClickListener {
	final WebViewChromeClient owner;
	private final JsResult result;

	AlertOkListener(WebViewChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Confirming releases the page's waiting alert() or confirm() call; confirm() then returns
		// true.
		result.confirm();
	}
}
