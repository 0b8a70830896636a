package com.galnovio.magicsquarebasic.widget;

final class ScratchHideRunnable implements Runnable {
    final WidgetScratch scratch;

    ScratchHideRunnable(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void run() {
        // Swap the loader for the content: 8 is GONE, 0 is VISIBLE.
        this.scratch.loadingBar.setVisibility(8);
        this.scratch.errorText.setVisibility(0);
    }
}
