/*
 * Submit-button handler for the change-password widget: it calls submitChange only when
 * validateInput accepts the outer widget's input, and otherwise does nothing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ChangePasswordClickListener implements View.OnClickListener {
    final WidgetMemberChgPasswd outer;

    ChangePasswordClickListener(WidgetMemberChgPasswd passwd) {
        this.outer = passwd;
    }

    @Override
    public final void onClick(View view) {
        if(WidgetMemberChgPasswd.validateInput(this.outer)) {
            WidgetMemberChgPasswd.submitChange(this.outer);
        }

    }
}
