package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.Toast;

final class ScratchErrorToastRunnable implements Runnable {
    final WidgetScratch scratch;

    ScratchErrorToastRunnable(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void run() {
        // Long toast with the config's error message, then hide the loader.
        Toast.makeText(this.scratch.activity, this.scratch.scratchEvent.getScratchMessage(), Toast.LENGTH_LONG).show();
        this.scratch.loadingBar.setVisibility(View.GONE);
    }
}
