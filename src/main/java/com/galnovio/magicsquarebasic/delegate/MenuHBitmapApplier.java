/*
 * Runnable that puts a bitmap into a horizontal-menu ImageView, capping its height at the owner's
 * iconSize and letting the view keep the bitmap's aspect ratio.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galnovio.hvFrame.logging.Logger;

final class MenuHBitmapApplier implements Runnable {
    MenuHBitmapApplier(WidgetMenuHDefDelegate owner, ImageView imageView, Bitmap bitmap) {
        this.owner = owner;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    final WidgetMenuHDefDelegate owner;
    private final ImageView imageView;
    private final Bitmap bitmap;

    @Override
    public final void run() {
        this.imageView.setMaxHeight(this.owner.iconSize);
        this.imageView.setAdjustViewBounds(true);
        // The log reads the bitmap's height, so a null bitmap throws here before any image is set.
        Logger.info(this.getClass(), "bm.getHeight():" + this.bitmap.getHeight());
        this.imageView.setImageBitmap(this.bitmap);
    }
}
