/*
 * A dialog click listener built for one page confirm() dialog, holding the JsResult that the click
 * must settle.
 */
package com.galnovio.hvFrame.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel button of the page's confirm() dialog.
 */
final class ConfirmCancelListener implements DialogInterface.OnClickListener {
	final WebViewChromeClient owner;
	private final JsResult result;

	ConfirmCancelListener(WebViewChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancelling releases the page's waiting confirm() call, which then returns false.
		result.cancel();
	}
}
