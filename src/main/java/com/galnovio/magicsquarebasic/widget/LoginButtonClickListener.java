/*
 * Login-button handler that calls doLogin only after validateLogin accepts the outer widget's
 * fields; a rejected form does nothing here.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class LoginButtonClickListener implements View.OnClickListener {
    final WidgetMemberLogin outer;

    LoginButtonClickListener(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void onClick(View view) {
        if(WidgetMemberLogin.validateLogin(this.outer)) {
            WidgetMemberLogin.doLogin(this.outer);
        }

    }
}
