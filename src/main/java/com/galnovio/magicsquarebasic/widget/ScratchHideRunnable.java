/*
 * Hides the scratch widget's loading bar and shows its errorText view. It touches views, so it
 * must run on the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class ScratchHideRunnable implements Runnable {
    final WidgetScratch scratch;

    ScratchHideRunnable(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void run() {
        // Swap the loader for the content.
        this.scratch.loadingBar.setVisibility(View.GONE);
        this.scratch.errorText.setVisibility(View.VISIBLE);
    }
}
