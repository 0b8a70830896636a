/*
 * Runs the owning PageAction's doAction on click; addImageView uses it when no listener is passed.
 */
package com.galnovio.hvFrame.vm;

import android.view.View;

final class DefaultClickListener implements View.OnClickListener {
    DefaultClickListener(final PageAction a) {
        owner = a;
    }

    @Override
    public final void onClick(final View v) {
        owner.doAction();
    }
    final PageAction owner;
}
