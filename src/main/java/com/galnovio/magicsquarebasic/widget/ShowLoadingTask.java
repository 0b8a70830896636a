/*
 * Creates and shows the login widget's progressDialog with window feature 1, which is
 * FEATURE_NO_TITLE, and a fixed Loading... message; DismissLoadingTask later closes this same
 * instance.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;

final class ShowLoadingTask implements Runnable {
    final WidgetMemberLogin outer;

    ShowLoadingTask(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void run() {
        this.outer.progressDialog = new ProgressDialog(this.outer.activity);
        this.outer.progressDialog.requestWindowFeature(1);
        this.outer.progressDialog.setMessage("Loading...");
        this.outer.progressDialog.show();
    }
}
