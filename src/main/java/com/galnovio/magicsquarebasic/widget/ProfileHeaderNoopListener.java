/*
 * Empty click handler; once set, the view counts as clickable and taps on it do nothing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ProfileHeaderNoopListener implements View.OnClickListener {

    final WidgetMemProfile profile;

    ProfileHeaderNoopListener(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void onClick(View view) {
    }
}
