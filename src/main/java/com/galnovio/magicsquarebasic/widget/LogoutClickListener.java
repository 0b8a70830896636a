/*
 * Asks for confirmation before logging out by passing the logout_confirm string to
 * WidgetTools.showConfirmDialog instead of logging out directly.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;

final class LogoutClickListener implements View.OnClickListener {
    final WidgetTools tools;

    LogoutClickListener(WidgetTools widgetTools) {
        this.tools = widgetTools;
    }

    @Override
    public final void onClick(View view) {
        WidgetTools.showConfirmDialog(this.tools, hvApp.getInstance().getStringRes("logout_confirm"));
    }
}
