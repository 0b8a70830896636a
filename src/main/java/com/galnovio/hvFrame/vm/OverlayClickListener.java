package com.galnovio.hvFrame.vm;

import android.view.View;

/**
 * Takes taps on the block shown by Controller.showBlock, so they don't reach the backdrop and
 * dismiss it.
 */
final class OverlayClickListener implements View.OnClickListener {
    final Controller owner;

    OverlayClickListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
    }
}
