/*
 * Runnable that puts a decoded bitmap into a gallery ImageView, first capping the view's width and
 * height with two values read from the owner's container, which is cast to WidgetGallery_Common.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galnovio.magicsquarebasic.widget.WidgetGallery_Common;

final class GalleryBitmapApplier implements Runnable {
    GalleryBitmapApplier(WidgetGallery_CommonDefDelegate owner, ImageView imageView, Bitmap bitmap) {
        this.owner = owner;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    final WidgetGallery_CommonDefDelegate owner;
    private final ImageView imageView;
    private final Bitmap bitmap;

    @Override
    public final void run() {
        // The caps are read each time the runnable runs, not when it is built, and the casts throw
        // ClassCastException if the container is not a WidgetGallery_Common.
        this.imageView.setMaxWidth(((WidgetGallery_Common) this.owner.getContainer()).getInitialPos());
        this.imageView.setMaxHeight(((WidgetGallery_Common) this.owner.getContainer()).getInitialSize());
        // With adjustViewBounds on, the view resizes to keep the bitmap's aspect ratio within the
        // max width and height set above.
        this.imageView.setAdjustViewBounds(true);
        this.imageView.setImageBitmap(this.bitmap);
    }
}
