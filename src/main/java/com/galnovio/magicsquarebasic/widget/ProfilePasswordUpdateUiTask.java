/*
 * Reinitialises the profile widget on the UI thread after a successful password change.
 */
package com.galnovio.magicsquarebasic.widget;

final class ProfilePasswordUpdateUiTask implements Runnable {

    final ProfilePasswordUpdateTask task;

    ProfilePasswordUpdateUiTask(ProfilePasswordUpdateTask obj) {
      super();
      this.task = obj;
      return;
    }

    @Override public final void run() {
      this.task.profile.onInit();
    }
}
