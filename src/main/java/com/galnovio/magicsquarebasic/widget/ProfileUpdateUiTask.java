/*
 * Shows the saved value in the tapped row on the UI thread and, when asked, reinitialises the
 * profile.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.TextView;

final class ProfileUpdateUiTask implements Runnable {

    final ProfileUpdateTask task;
    private final int closeAfter;

    ProfileUpdateUiTask(ProfileUpdateTask obj, int closeFlag) {
      super();
      this.task = obj;
      this.closeAfter = closeFlag;
      return;
    }

    @Override public final void run() {
      ((TextView)this.task.profile.mobileRow.getChildAt(1)).setText(this.task.profile.pendingField);
      // Only 1 calls onInit; 0 leaves the current view as it is.
      if(this.closeAfter == 1) {
         this.task.profile.onInit();
      }
    }
}
