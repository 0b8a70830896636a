/*
 * OK handler for ProfileAlertTask's dialog; the action code picks the effect.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class ProfileAlertPositiveListener implements DialogInterface.OnClickListener {

    final ProfileAlertTask alertTask;
    /**
     * Action code taken from ProfileAlertTask's buttonType.
     */
    private final int action;

    ProfileAlertPositiveListener(ProfileAlertTask obj, int actionType) {
      super();
      this.alertTask = obj;
      this.action = actionType;
      return;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
      // 0 reinitialises the profile widget, 1 logs out, and any other code does nothing.
      switch(this.action) {
      case 0:
      {
        this.alertTask.profile.onInit();
        break;
      }
      case 1:
      {
        WidgetMemProfile.doLogout(this.alertTask.profile);
        break;
      }
      }
    }
}
