/*
 * Positive-button handler for the ErrorDialogTask alert; it only dismisses the dialog and never
 * reads its stored parent.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final ErrorDialogTask parent;

	DismissDialogListener(ErrorDialogTask newParent) {
		super();
		this.parent = newParent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
