/*
 * Runs the owning PageAction's doAction on click; on a cover's outer layout, a tap outside the
 * panel toggles the cover closed.
 */
package com.galnovio.hvFrame.vm;

import android.view.View;

final class PageActionClickListener implements View.OnClickListener {
    PageActionClickListener(final PageAction vm) {
        owner = vm;
    }

    @Override
    public final void onClick(final View view) {
        owner.doAction();
    }

    final PageAction owner;
}
