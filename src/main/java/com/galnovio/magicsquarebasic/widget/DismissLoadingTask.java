/*
 * UI-thread runnable that closes the login widget's progressDialog; ShowLoadingTask has to create
 * that dialog before this runs.
 */
package com.galnovio.magicsquarebasic.widget;

final class DismissLoadingTask implements Runnable {
    final WidgetMemberLogin outer;

    DismissLoadingTask(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void run() {
        this.outer.progressDialog.dismiss();
    }
}
