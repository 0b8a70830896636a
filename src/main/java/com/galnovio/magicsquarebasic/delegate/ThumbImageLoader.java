/*
 * Runnable that decodes a loaded image file, whose path is in resultMessage.obj, into the
 * ImageView carried in message.obj, sized to the width and height of the gallery from
 * WidgetGallery_CommonThumb.getGallery. Whether it decodes depends on two message fields: arg1,
 * the item index compared with the gallery's selected index, and whether arg2 equals 1. Any
 * exception, such as a bad cast or a failed decode, is printed and leaves the view unchanged.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.magicsquarebasic.widgetObject.GalleryImage;

import java.io.File;

final class ThumbImageLoader implements Runnable {
    ThumbImageLoader(WidgetGallery_CommonThumb owner, Message message, Message resultMessage) {
        this.owner = owner;
        this.message = message;
        this.resultMessage = resultMessage;
    }

    final WidgetGallery_CommonThumb owner;
    private final Message message;
    private final Message resultMessage;

    @Override
    public final void run() {
        Bitmap bitmap;
        ImageView imageView = null;
        try {
            Logger.error(this.getClass(), "Constant.THUMB");
            imageView = ((ImageView)this.message.obj);
            // Cases: the selected item with arg2 of 1 is always decoded; the selected item with
            // any other arg2 is decoded only when its thumb string has fewer than two
            // '|'-separated parts; any other item is decoded only when arg2 is not 1.
            if(this.message.arg1 == WidgetGallery_CommonThumb.getGallery(this.owner).getSelectedIndex()) {
                if(this.message.arg2 != 1) {
                    // Example: a thumb of "a.jpg|b.jpg" splits into 2 parts, so the method returns
                    // without setting an image, while "a.jpg" gives 1 part and is decoded.
                    if(((GalleryImage) this.owner.thumbItems.get(this.message.arg1)).getThumb().split("\\|").length >= 2) {
                        return;
                    }
                    else {
                        bitmap = ImageUtils.decodeFile(new File(((String)this.resultMessage.obj)), WidgetGallery_CommonThumb.getGallery(this.owner).getWidth(), WidgetGallery_CommonThumb.getGallery(this.owner).getHeight(), 101);
                    }
                }
                else {
                    bitmap = ImageUtils.decodeFile(new File(((String)this.resultMessage.obj)), WidgetGallery_CommonThumb.getGallery(this.owner).getWidth(), WidgetGallery_CommonThumb.getGallery(this.owner).getHeight(), 101);
                }
            }
            else {
                if(this.message.arg2 == 1) {
                    return;
                }
                bitmap = ImageUtils.decodeFile(new File(((String)this.resultMessage.obj)), WidgetGallery_CommonThumb.getGallery(this.owner).getWidth(), WidgetGallery_CommonThumb.getGallery(this.owner).getHeight(), 101);
            }
            // Every path that reaches this point has assigned bitmap; the early returns above skip
            // it.
            imageView.setImageBitmap(bitmap);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
