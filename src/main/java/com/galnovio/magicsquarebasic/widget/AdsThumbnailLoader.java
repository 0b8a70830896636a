/*
 * Runnable that refreshes the slide images of a WidgetAds. It walks adList by index and takes the
 * ImageView that is the first child of the LinearLayout at the same index in slideView. It shares
 * imageCache with the widget, so a bitmap loaded on one run is reused on later runs until the
 * garbage collector clears its soft reference.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.magicsquarebasic.widgetObject.AdDataProvider;

import java.lang.ref.SoftReference;

final class AdsThumbnailLoader implements Runnable {
    final WidgetAds outer;

    AdsThumbnailLoader(WidgetAds ads) {
        this.outer = ads;
    }

    @Override
    public final void run() {
        // only the current slide keeps an image; the others are cleared
        for(int index = 0; index < this.outer.adList.size(); ++index) {
            if(index == this.outer.currentIndex) {
                SoftReference reference = (SoftReference)this.outer.imageCache.get(index);
                // A cleared soft reference counts as a miss, so that slide is loaded again in the
                // branch below.
                if(reference != null && reference.get() != null) {
                    Logger.info(this.getClass(), new StringBuilder("add view from list:").append(index).toString());
                    ((ImageView)((LinearLayout)this.outer.slideView.getChildAt(index)).getChildAt(0)).setBackgroundDrawable(new BitmapDrawable((Bitmap)reference.get()));
                } else {
                    Logger.info(this.getClass(), new StringBuilder("add view:").append(index).toString());
                    ImageView imageView = (ImageView)((LinearLayout)this.outer.slideView.getChildAt(index)).getChildAt(0);
                    // loadPhoto receives the ad's image URL, the widget, this message (what 106,
                    // the view and the slide index) and the screen width and height.
                    Message message = new Message();
                    message.what = 106;
                    message.obj = imageView;
                    message.arg1 = index;
                    Bitmap bitmap = this.outer.adConfig.loadPhoto(this.outer.getDataPath(), ((AdDataProvider)this.outer.adList.get(index)).getImageUrl(), this.outer, message, -1, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
                    Logger.info(this.getClass(), new StringBuilder("bitmap:").append(bitmap).toString());
                    // On null nothing is set or cached, so the slide keeps its old background and
                    // the next run tries to load it again.
                    if(bitmap != null) {
                        imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        this.outer.imageCache.put(index, new SoftReference(bitmap));
                    }
                }
            } else {
                ((ImageView)((LinearLayout)this.outer.slideView.getChildAt(index)).getChildAt(0)).setBackgroundDrawable(null);
            }
        }

    }
}
