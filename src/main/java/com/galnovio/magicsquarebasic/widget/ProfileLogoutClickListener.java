/*
 * Click handler that passes the logout_confirm string resource to postResult; it does not log out
 * directly.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ProfileLogoutClickListener implements View.OnClickListener {

    final WidgetMemProfile profile;

    ProfileLogoutClickListener(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void onClick(View view) {
      WidgetMemProfile.postResult(this.profile, hvApp.getInstance().getStringRes("logout_confirm"));
    }
}
