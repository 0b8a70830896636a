/*
 * Empty click handler set on the update tab, so taps on its background are consumed and do
 * nothing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ProfileRowNoopListener implements View.OnClickListener {

    final ProfileItemClickListener itemListener;

    ProfileRowNoopListener(ProfileItemClickListener obj) {
      super();
      this.itemListener = obj;
      return;
    }

    @Override public final void onClick(View view) {
    }
}
