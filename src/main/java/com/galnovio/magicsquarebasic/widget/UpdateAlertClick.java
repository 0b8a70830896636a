/*
 * OK button handler for the alert ShowUpdateAlert shows; pressing it just dismisses the dialog.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class UpdateAlertClick implements DialogInterface.OnClickListener {
    final ShowUpdateAlert task;

    UpdateAlertClick(ShowUpdateAlert showUpdateAlert) {
        this.task = showUpdateAlert;
    }

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
