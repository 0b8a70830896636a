package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ScratchNoCodeRunnable implements Runnable {
    final WidgetScratch scratch;

    ScratchNoCodeRunnable(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void run() {
        // Tells the user there is no code, then hides the loading view.
        Toast.makeText(this.scratch.activity, hvApp.getInstance().getStringRes("no_code"), Toast.LENGTH_SHORT).show();
        this.scratch.loadingBar.setVisibility(View.GONE);
    }
}
