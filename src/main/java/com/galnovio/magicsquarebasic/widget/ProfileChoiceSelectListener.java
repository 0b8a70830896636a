/*
 * Records the tapped item index in selectedIndex; nothing is submitted until
 * ProfileChoiceConfirmListener reads it on confirm.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class ProfileChoiceSelectListener implements DialogInterface.OnClickListener {

    final WidgetMemProfile profile;

    ProfileChoiceSelectListener(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
      this.profile.selectedIndex = which;
    }
}
