/*
 * Click handler that switches the profile widget to its QR code tab through showQrcodeTab.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ProfileOtherClickListener implements View.OnClickListener {

    final WidgetMemProfile profile;

    ProfileOtherClickListener(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void onClick(View view) {
      WidgetMemProfile.showQrcodeTab(this.profile);
    }
}
