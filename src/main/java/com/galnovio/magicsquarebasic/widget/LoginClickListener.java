/*
 * Click handler that passes the clicked view to WidgetMemberLogin.showSelectDialog for the outer
 * login widget.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final WidgetMemberLogin outer;

    LoginClickListener(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void onClick(View view) {
        WidgetMemberLogin.showSelectDialog(this.outer, view);
    }
}
