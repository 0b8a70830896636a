/*
 * Opens the main page named by the scratch event's getPageLbs value inside the scratch widget's
 * control.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.vm.PageAction;

final class ScratchShareClickListener implements View.OnClickListener {
    final WidgetScratch scratch;

    ScratchShareClickListener(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void onClick(View v) {
        PageAction pageAction = new PageAction("main", this.scratch.scratchEvent.getPageLbs());
        pageAction.setContainer(this.scratch.getControl());
        pageAction.doAction();
    }
}
