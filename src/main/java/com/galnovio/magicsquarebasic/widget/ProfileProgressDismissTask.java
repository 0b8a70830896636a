/*
 * Closes the progress dialog stored by ProfileProgressShowTask; that task must have run first.
 */
package com.galnovio.magicsquarebasic.widget;

final class ProfileProgressDismissTask implements Runnable {

    final WidgetMemProfile profile;

    ProfileProgressDismissTask(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void run() {
      this.profile.progressDialog.dismiss();
    }
}
