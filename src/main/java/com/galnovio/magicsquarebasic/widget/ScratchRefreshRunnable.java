package com.galnovio.magicsquarebasic.widget;

final class ScratchRefreshRunnable implements Runnable {
    final WidgetScratch scratch;

    ScratchRefreshRunnable(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void run() {
        // Only reports the scratch to the server; nothing on screen changes here.
        this.scratch.scratchEvent.scratchDone();
    }
}
