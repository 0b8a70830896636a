package com.galnovio.hvFrame.vm;

import android.view.View;

/**
 * A tap on the backdrop around the block shown by Controller.showBlock dismisses the block.
 */
final class OverlayDismissListener implements View.OnClickListener {
    final Controller owner;

    OverlayDismissListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
