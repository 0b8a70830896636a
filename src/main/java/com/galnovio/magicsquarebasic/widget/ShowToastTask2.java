/*
 * Runnable that shows the text given at construction as a Toast.LENGTH_LONG message on the
 * change-password widget's activity.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class ShowToastTask2 implements Runnable {
    final WidgetMemberChgPasswd outer;
    private final String text;

    ShowToastTask2(WidgetMemberChgPasswd passwd, String text) {
        this.outer = passwd;
        this.text = text;
    }

    @Override
    public final void run() {
        Toast.makeText(this.outer.activity, this.text, Toast.LENGTH_LONG).show();
    }
}
