/*
 * Creates the change-password widget's progressDialog with ProgressDialog.show, using the Loading
 * title, the member_loading text and indeterminate progress. It replaces any earlier reference
 * held in that field.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ShowProgressTask2 implements Runnable {
    final WidgetMemberChgPasswd outer;

    ShowProgressTask2(WidgetMemberChgPasswd passwd) {
        this.outer = passwd;
    }

    @Override
    public final void run() {
        this.outer.progressDialog = ProgressDialog.show(this.outer.activity, "Loading", hvApp.getInstance().getStringRes("member_loading"), true);
    }
}
