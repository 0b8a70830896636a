/*
 * Sends the password change with the user, the old and new passwords and the session, then reports
 * the result. On success it reinitialises the profile on the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ProfilePasswordUpdateTask implements Runnable {

    final WidgetMemProfile profile;

    ProfilePasswordUpdateTask(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void run() {
      boolean submitResult = this.profile.fieldAdapter.changePassword(this.profile.userId, this.profile.oldPasswd, this.profile.newPasswd, this.profile.sessionId);
        // Progress is hidden before either outcome is shown.
        WidgetMemProfile.hideProgress(this.profile);
        if(submitResult) {
         this.profile.showMessage(hvApp.getInstance().getStringRes("update_success"));
         this.profile.activity.runOnUiThread(new ProfilePasswordUpdateUiTask(this));
      }
      else {
         this.profile.showError(this.profile.fieldAdapter.getErrorMessage());
      }

    }
}
