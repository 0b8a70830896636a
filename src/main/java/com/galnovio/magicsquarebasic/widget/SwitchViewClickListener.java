/*
 * Click handler that calls switchView with two null arguments on the outer login widget, the same
 * call that SwitchViewTask makes.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class SwitchViewClickListener implements View.OnClickListener {
    final WidgetMemberLogin outer;

    SwitchViewClickListener(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void onClick(View view) {
        this.outer.switchView(null, null);
    }
}
