/*
 * Runnable that shows a loaded image in a news-detail gallery view through
 * WidgetGallery_Common_NewsDetail.showImage, only for the current index and its two neighbours;
 * the index comes from message.arg1 and the file path from resultMessage.obj.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.os.Message;
import android.widget.ImageView;

import com.galnovio.magicsquarebasic.widget.WidgetGallery_Common;

final class NewsDetailImageLoader implements Runnable {
    NewsDetailImageLoader(WidgetGallery_Common_NewsDetail owner, Message message, ImageView imageView, Message resultMessage) {
        this.owner = owner;
        this.message = message;
        this.imageView = imageView;
        this.resultMessage = resultMessage;
    }

    private final Message message;
    private final ImageView imageView;
    private final Message resultMessage;

    final WidgetGallery_Common_NewsDetail owner;


    @Override
    public final void run() {
        int currentIndex = ((WidgetGallery_Common) this.owner.getContainer()).getCurrentIndex();
        // Example: at current index 0, arg1 of -1, 0 or 1 passes, while an image at index 2 is
        // skipped.
        if(this.message.arg1 >= currentIndex - 1 && this.message.arg1 <= currentIndex + 1) {
            try {
                WidgetGallery_Common_NewsDetail.showImage(this.owner, this.imageView, ((String) this.resultMessage.obj));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
