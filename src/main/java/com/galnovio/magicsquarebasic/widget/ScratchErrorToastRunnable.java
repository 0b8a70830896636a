package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class ScratchErrorToastRunnable implements Runnable {
    final WidgetScratch scratch;

    ScratchErrorToastRunnable(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void run() {
        // Long toast (1) with the config's error message, then hide the loader.
        Toast.makeText(this.scratch.activity, this.scratch.scratchEvent.getScratchMessage(), 1).show();
        this.scratch.loadingBar.setVisibility(8);
    }
}
