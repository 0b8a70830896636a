/*
 * Runnable that refreshes the album adapter and then decodes the image file whose path is in
 * pathMessage.obj, scaled to the album's width and height. It caches the result in the adapter
 * under the key targetMessage.obj.toString(). It does nothing while the album has no adapter.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.os.Message;

import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

final class AlbumImageLoader implements Runnable {
    final WidgetGallery_Album album;
    private final Message pathMessage;
    private final Message targetMessage;

    AlbumImageLoader(WidgetGallery_Album widgetGallery_Album, Message message, Message message2) {
        this.album = widgetGallery_Album;
        this.pathMessage = message;
        this.targetMessage = message2;
    }

    public final void run() {
        try {
            // The adapter check guards both the refresh and the caching, so a message that arrives
            // before the adapter exists is dropped.
            if (((WidgetGallery_Album) this.album).adapter != null) {
                ((WidgetGallery_Album) this.album).adapter.notifyDataSetChanged();
                Bitmap decodeFile = ImageUtils.decodeFile(new File((String) this.pathMessage.obj), this.album.getWidth(), this.album.getHeight(), 101);
                ((WidgetGallery_Album) this.album).adapter.cacheBitmap(this.targetMessage.obj.toString(), decodeFile);
            }
        } catch (FileNotFoundException e) {
            // If the file is missing, the exception is only printed and nothing is cached for that
            // key.
            e.printStackTrace();
        }
    }
}
