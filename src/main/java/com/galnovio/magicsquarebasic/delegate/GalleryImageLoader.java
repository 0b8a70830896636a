/*
 * Runnable that shows a loaded local image in a gallery ImageView through the owner's
 * showLocalImage. It does so only when the image's index, carried in message.arg1, is the
 * gallery's current index or next to it; the file path comes from resultMessage.obj.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.os.Message;
import android.widget.ImageView;

import com.galnovio.magicsquarebasic.widget.WidgetGallery_Common;

final class GalleryImageLoader implements Runnable {
    GalleryImageLoader(WidgetGallery_CommonDefDelegate owner, Message message, ImageView imageView, Message resultMessage) {
        this.owner = owner;
        this.message = message;
        this.imageView = imageView;
        this.resultMessage = resultMessage;
    }

    final WidgetGallery_CommonDefDelegate owner;
    private final Message message;
    private final ImageView imageView;
    private final Message resultMessage;

    @Override
    public final void run() {
        int currentIndex = ((WidgetGallery_Common) this.owner.getContainer()).getCurrentIndex();
        // Example: with current index 5, arg1 of 4, 5 or 6 is shown, while 3 or 7 is skipped and
        // the view is left unchanged.
        if(this.message.arg1 >= currentIndex - 1 && this.message.arg1 <= currentIndex + 1) {
            try {
                this.owner.showLocalImage(this.imageView, ((String) this.resultMessage.obj));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
