/*
 * Runs the owning PageAction's doAction on click; addButton attaches it unless the action type is
 * "VOID".
 */
package com.galnovio.hvFrame.vm;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    ButtonClickListener(final PageAction a) {
        owner = a;
    }
    
    @Override
    public final void onClick(final View view) {
        owner.doAction();
    }
    final PageAction owner;
}
