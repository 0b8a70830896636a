/*
 * Item handler for a single-choice dialog. It stores the tapped position in the login widget's
 * selectedIndex, which ChoiceSaveListener reads when the choice is confirmed.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class ItemChoiceListener implements DialogInterface.OnClickListener {
    final WidgetMemberLogin outer;

    ItemChoiceListener(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.outer.selectedIndex = which;
    }
}
