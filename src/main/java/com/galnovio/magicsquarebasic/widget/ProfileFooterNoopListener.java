/*
 * Empty click handler; setting it makes the view clickable, so taps on it have no effect.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ProfileFooterNoopListener implements View.OnClickListener {

    final WidgetMemProfile profile;

    ProfileFooterNoopListener(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void onClick(View view) {
    }
}
