/*
 * OK handler for the dialog from ProfileLogoutAlertTask; it only closes the dialog.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class ProfileLogoutAlertDismissListener implements DialogInterface.OnClickListener {

    final ProfileLogoutAlertTask alertTask;

    ProfileLogoutAlertDismissListener(ProfileLogoutAlertTask obj) {
      super();
      this.alertTask = obj;
      return;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
}
