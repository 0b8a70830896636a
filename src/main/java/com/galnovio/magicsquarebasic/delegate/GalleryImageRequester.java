/*
 * Runnable that asks the owner's image loader to fetch each gallery entry's source file from the
 * container's data path plus "src/", tagging each request with a new Message whose arg1 is the
 * entry's index.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.os.Message;

import com.galnovio.magicsquarebasic.widgetObject.GalleryImage;

final class GalleryImageRequester implements Runnable {
    GalleryImageRequester(WidgetGallery_CommonDefDelegate owner) {
        this.owner = owner;
    }

    final WidgetGallery_CommonDefDelegate owner;

    @Override
    public final void run() {
        // A null list requests nothing, and the loop stops early once the owner is flagged
        // destroyed.
        if (this.owner.galleryList != null) {
            int size = this.owner.galleryList.size();
            int index;
            for (index = 0; index < size && !this.owner.destroyed; ++index) {
                Message message = new Message();
                message.what = 2013011801;
                message.arg1 = index;
                this.owner.imageLoader.tryLoadFile(this.owner.getContainer().getDataPath() + "src/", ((GalleryImage) this.owner.galleryList.get(index)).getSrc(), this.owner, message);
            }
        }
    }
}
