/*
 * Cancel handler for ProfileAlertTask's dialog; it does nothing, and the AlertDialog button closes
 * the dialog itself.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class ProfileAlertNegativeListener implements DialogInterface.OnClickListener {

    final ProfileAlertTask alertTask;

    ProfileAlertNegativeListener(ProfileAlertTask obj) {
      super();
      this.alertTask = obj;
      return;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
    }
}
