/*
 * A click listener that does nothing; createCoverLayout sets it on the panel so taps inside the
 * panel don't close the cover.
 */
package com.galnovio.hvFrame.vm;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener(final PageAction vm) {
        owner = vm;
    }

    @Override
    public final void onClick(final View view) {
    }

    final PageAction owner;
}
