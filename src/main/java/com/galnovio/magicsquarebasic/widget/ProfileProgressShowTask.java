/*
 * Shows an indeterminate progress dialog titled "Loading" and keeps it in progressDialog, where
 * ProfileProgressDismissTask later closes it.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ProfileProgressShowTask implements Runnable {

    final WidgetMemProfile profile;

    ProfileProgressShowTask(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void run() {
      this.profile.progressDialog = ProgressDialog.show(this.profile.activity, "Loading", hvApp.getInstance().getStringRes("member_loading"), true);
    }
}
