/*
 * Confirm-button handler for a single-choice dialog on the login form. It saves the option
 * recorded in the outer selectedIndex into fieldValues under key and shows the matching label on
 * the view.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

final class ChoiceSaveListener implements DialogInterface.OnClickListener {
    final WidgetMemberLogin outer;
    private final String key;
    private final String[] values;
    private final View view;
    private final String[] labels;

    ChoiceSaveListener(WidgetMemberLogin login, String key, String[] values, View view, String[] labels) {
        this.outer = login;
        this.key = key;
        this.values = values;
        this.view = view;
        this.labels = labels;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A selectedIndex of -1 means nothing was picked, so nothing is saved. values and labels
        // are read with the same index, so they must line up entry for entry.
        if(this.outer.selectedIndex != -1) {
            this.outer.fieldValues.put(this.key, this.values[this.outer.selectedIndex]);
            ((TextView)this.view).setText(this.labels[this.outer.selectedIndex]);
        }

    }
}
