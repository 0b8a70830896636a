/*
 * Runnable that dismisses the change-password widget's progressDialog, so ShowProgressTask2 must
 * have created it already.
 */
package com.galnovio.magicsquarebasic.widget;

final class DismissProgressTask2 implements Runnable {
    final WidgetMemberChgPasswd outer;

    DismissProgressTask2(WidgetMemberChgPasswd passwd) {
        this.outer = passwd;
    }

    @Override
    public final void run() {
        this.outer.progressDialog.dismiss();
    }
}
