/*
 * Click handler that opens the dialog for choosing a photo source through showPhotoSourceDialog.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ProfileRefreshClickListener implements View.OnClickListener {

    final WidgetMemProfile profile;

    ProfileRefreshClickListener(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void onClick(View view) {
      WidgetMemProfile.showPhotoSourceDialog(this.profile);
    }
}
