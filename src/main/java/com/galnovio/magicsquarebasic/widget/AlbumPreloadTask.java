/*
 * Loop that walks the album's images in order and, for each one, either reports it as already
 * available or asks albumData to fetch it. Both paths produce a message with what 127. Available
 * images go straight to the album's handleMessage after a 50 ms pause. The others go to loadPhoto
 * with the callback and a message whose arg1 is the image's index. The loop stops early if items
 * or albumData become null or the album is paused.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;
import android.webkit.URLUtil;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.magicsquarebasic.widgetObject.GalleryImage;

import java.io.File;

final class AlbumPreloadTask implements Runnable {
    final WidgetGallery_Album album;
    private final MessageCallback callback;

    AlbumPreloadTask(WidgetGallery_Album widgetGallery_Album, MessageCallback messageCallback) {
        this.album = widgetGallery_Album;
        this.callback = messageCallback;
    }

    public final void run() {
        if (this.album.items != null && ((WidgetGallery_Album) this.album).albumData != null) {
            int size = this.album.items.size();
            int i = 0;
            // These conditions are rechecked on every pass because the album may be paused or its
            // data cleared while the loop runs.
            while (i < size && this.album.items != null && ((WidgetGallery_Album) this.album).albumData != null && !this.album.paused) {
                // A src that is not a valid URL counts as local and available, so it skips the
                // cache checks and any download.
                boolean isValidUrl = URLUtil.isValidUrl(((GalleryImage) this.album.items.get(i)).getSrc());
                if (isValidUrl) {
                    // already cached as raw resource or on disk
                    hvApp hvapp = hvApp.getInstance();
                    // A URL is available if a raw resource named "x" plus the MD5 hex of the URL
                    // bytes exists, or failing that, a file with the URL's file name under the
                    // data path's src/ folder.
                    StringBuilder stringBuilder = new StringBuilder("x");
                    stringBuilder.append(FileUtils.md5Hex(((GalleryImage) this.album.items.get(i)).getSrc().getBytes()));
                    isValidUrl = hvapp.hasRawRes(stringBuilder.toString());
                    if (!isValidUrl) {
                        StringBuilder stringBuilder2 = new StringBuilder(String.valueOf(this.album.getDataPath()));
                        stringBuilder2.append("src/");
                        stringBuilder2.append(FileUtils.getFileName(((GalleryImage) this.album.items.get(i)).getSrc()));
                        isValidUrl = new File(stringBuilder2.toString()).exists();
                    }
                }
                if (isValidUrl) {
                    try {
                        // The short sleep spaces out the what-127 messages for images that need no
                        // download.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // This message carries no index, so arg1 stays at 0.
                    Message message = new Message();
                    message.what = 127;
                    this.album.handleMessage(message, null);
                } else {
                    Message message2 = new Message();
                    message2.what = 127;
                    // arg1 carries the index of the image this download request belongs to.
                    message2.arg1 = i;
                    // Downloads are targeted at the same src/ folder that the file-exists check
                    // looks in, scaled to the album's width and height.
                    StringBuilder stringBuilder3 = new StringBuilder(String.valueOf(this.album.getDataPath()));
                    stringBuilder3.append("src/");
                    ((WidgetGallery_Album) this.album).albumData.loadPhoto(stringBuilder3.toString(), ((GalleryImage) this.album.items.get(i)).getSrc(), this.callback, message2, -1, this.album.getWidth(), this.album.getHeight());
                }
                // i advances whether the image was found or requested, so each image is handled at
                // most once per run.
                i++;
            }
        }
    }
}
