/*
 * Shows the given message as a long toast on the profile's activity.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class ProfileToastTask implements Runnable {

    final WidgetMemProfile profile;
    /**
     * Text of the toast, set once at construction.
     */
    private final String message;

    ProfileToastTask(WidgetMemProfile obj, String s) {
      super();
      this.profile = obj;
      this.message = s;
      return;
    }

    @Override public final void run() {
      // This must be posted to the UI thread.
      Toast.makeText(this.profile.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
