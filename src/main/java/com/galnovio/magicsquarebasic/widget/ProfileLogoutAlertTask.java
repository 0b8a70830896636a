/*
 * Shows an alert with the system title, the given message and one OK button that closes it. It
 * creates a dialog on the profile's activity, so it must run on the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;

final class ProfileLogoutAlertTask implements Runnable {

    final WidgetMemProfile profile;
    private final String message;

    ProfileLogoutAlertTask(WidgetMemProfile obj, String s) {
      super();
      this.profile = obj;
      this.message = s;
      return;
    }

    @Override public final void run() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.profile.activity);
      builder = builder.setTitle(android.R.string.dialog_alert_title);
      builder = builder.setMessage(this.message);
      builder = builder.setPositiveButton(android.R.string.ok, new ProfileLogoutAlertDismissListener(this));
      AlertDialog dialog = builder.create();
      dialog.show();
    }
}
