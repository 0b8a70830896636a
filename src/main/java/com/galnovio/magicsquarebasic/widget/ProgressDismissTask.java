/*
 * Closes the progress dialog created by ProgressShowTask; that task must have run first.
 */
package com.galnovio.magicsquarebasic.widget;

final class ProgressDismissTask implements Runnable {

    final WidgetMemBindMobile mobile;

    ProgressDismissTask(WidgetMemBindMobile obj) {
      super();
      this.mobile = obj;
      return;
    }

    @Override public final void run() {
      this.mobile.progressDialog.dismiss();
    }
}
