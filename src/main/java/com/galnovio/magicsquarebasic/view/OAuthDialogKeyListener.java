/*
 * Closes the OAuth dialog on any key event from its progress dialog, whether down or up, and
 * returns false so the event is not consumed.
 */
package com.galnovio.magicsquarebasic.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class OAuthDialogKeyListener implements DialogInterface.OnKeyListener{
	final OAuthDialog dialog;
	OAuthDialogKeyListener(final OAuthDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode,
			final KeyEvent event) {
		this.dialog.closeDialog();
		return false;
	}
}
