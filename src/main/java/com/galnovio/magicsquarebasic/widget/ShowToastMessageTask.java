/*
 * Runnable that shows the text given at construction as a Toast.LENGTH_LONG message on the login
 * widget's activity.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class ShowToastMessageTask implements Runnable {
    final WidgetMemberLogin outer;
    private final String text;

    ShowToastMessageTask(WidgetMemberLogin login, String text) {
        this.outer = login;
        this.text = text;
    }

    @Override
    public final void run() {
        Toast.makeText(this.outer.activity, this.text, Toast.LENGTH_LONG).show();
    }
}
