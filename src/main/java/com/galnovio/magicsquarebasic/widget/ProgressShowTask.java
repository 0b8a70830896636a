/*
 * Creates and shows a progress dialog with the text "Loading..." on the activity, storing it in
 * progressDialog for ProgressDismissTask.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;

final class ProgressShowTask implements Runnable {

    final WidgetMemBindMobile mobile;

    ProgressShowTask(WidgetMemBindMobile obj) {
      super();
      this.mobile = obj;
      return;
    }

    @Override public final void run() {
      this.mobile.progressDialog = new ProgressDialog(this.mobile.activity);
      // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before show.
      this.mobile.progressDialog.requestWindowFeature(1);
      this.mobile.progressDialog.setMessage("Loading...");
      this.mobile.progressDialog.show();
    }
}
