/*
 * Click handler that submits the password change only when validatePasswords passes; on a failed
 * check this listener does nothing further.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ProfileLogoutCheckClickListener implements View.OnClickListener {

    final WidgetMemProfile profile;

    ProfileLogoutCheckClickListener(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void onClick(View view) {
      if(WidgetMemProfile.validatePasswords(this.profile)) {
         WidgetMemProfile.submitPasswordChange(this.profile);
      }
    }
}
