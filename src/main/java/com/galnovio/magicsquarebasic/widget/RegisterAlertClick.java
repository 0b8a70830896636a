/*
 * OK button handler for the alert ShowRegisterAlert shows; pressing it just dismisses the dialog.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class RegisterAlertClick implements DialogInterface.OnClickListener {
    final ShowRegisterAlert task;

    RegisterAlertClick(ShowRegisterAlert showRegisterAlert) {
        this.task = showRegisterAlert;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
