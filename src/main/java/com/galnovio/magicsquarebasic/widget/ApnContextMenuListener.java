/*
 * Fills the APN list's context menu with a header and two items, using the app's string resources
 * and the platform cancel string.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.ContextMenu;
import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ApnContextMenuListener implements View.OnCreateContextMenuListener {
    final WidgetApnList apnList;

    ApnContextMenuListener(WidgetApnList apnList) {
        this.apnList = apnList;
    }

    public final void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(hvApp.getInstance().getStringRes("menu_edit"));
        // Item id 0 is delete and id 1 is cancel, so whatever handles the selection tells them
        // apart only by these ids.
        menu.add(0, 0, 0, hvApp.getInstance().getStringRes("menu_delete"));
        menu.add(0, 1, 0, this.apnList.activity.getText(android.R.string.cancel));
    }
}
