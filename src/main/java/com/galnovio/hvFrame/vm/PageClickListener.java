/*
 * Click handler that logs the click and tells its owning Controller to go back, whichever view was
 * tapped.
 */
package com.galnovio.hvFrame.vm;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;

final class PageClickListener implements View.OnClickListener {
    final Controller owner;

    PageClickListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Logger.info(getClass(), "setOnClickListener");
        owner.goBack();
    }
}
