/*
 * Runnable that prepares a vertical-menu icon view for the item at index and adds it to the item
 * container. The view is capped at the owner's itemWidth, keeps its aspect ratio, and has the icon
 * from WidgetMenuVDefDelegate.getIconOf loaded into it through ImageUtils.loadBackground at that
 * width.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.magicsquarebasic.view.BorderLayout;

final class MenuVImageAttacher implements Runnable {
    MenuVImageAttacher(WidgetMenuVDefDelegate owner, ImageView imageView, int index, BorderLayout container, LinearLayout.LayoutParams params) {
        this.owner = owner;
        this.imageView = imageView;
        this.index = index;
        this.container = container;
        this.params = params;
    }

    final WidgetMenuVDefDelegate owner;
    private final ImageView imageView;
    private final int index;
    private final BorderLayout container;
    private final LinearLayout.LayoutParams params;

    @Override
    public final void run() {
        // Max width only takes effect together with adjustViewBounds, which is turned on just
        // below.
        this.imageView.setMaxWidth(this.owner.itemWidth);
        this.imageView.setAdjustViewBounds(true);
        ImageUtils.loadBackground(this.imageView, WidgetMenuVDefDelegate.getIconOf(this.owner, this.index), this.owner.itemWidth, 0);
        // The view is attached only after it is sized and loaded, using the params supplied to the
        // constructor.
        this.container.addView(this.imageView, this.params);
    }
}
