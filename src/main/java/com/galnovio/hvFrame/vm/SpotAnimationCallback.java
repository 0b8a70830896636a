/*
 * Overlay callback for a floating spot's hit area: dims the spot image when the overlay shows and
 * clears the filter when it hides.
 */
package com.galnovio.hvFrame.vm;

import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.view.OverlayDismissListener;

final class SpotAnimationCallback implements OverlayDismissListener {
    final FloatingSpot owner;

    SpotAnimationCallback(FloatingSpot owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow() {
        ImageUtils.setDimFilter(owner.spotView);
    }

    @Override
    public final void onHide() {
        ImageUtils.clearFilter(owner.spotView);
    }
}
