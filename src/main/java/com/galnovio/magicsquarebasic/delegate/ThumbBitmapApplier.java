/*
 * Runnable that puts a bitmap into a thumbnail ImageView, capping it at the height and width of
 * the gallery returned by WidgetGallery_CommonThumb.getGallery.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbBitmapApplier implements Runnable {
    ThumbBitmapApplier(WidgetGallery_CommonThumb owner, ImageView imageView, Bitmap bitmap) {
        this.owner = owner;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    final WidgetGallery_CommonThumb owner;
    private final ImageView imageView;
    private final Bitmap bitmap;

    @Override
    public final void run() {
        this.imageView.setMaxHeight(WidgetGallery_CommonThumb.getGallery(this.owner).getHeight());
        this.imageView.setMaxWidth(WidgetGallery_CommonThumb.getGallery(this.owner).getWidth());
        // adjustViewBounds lets the view shrink to the bitmap's aspect ratio within those two
        // caps.
        this.imageView.setAdjustViewBounds(true);
        this.imageView.setImageBitmap(this.bitmap);
    }
}
