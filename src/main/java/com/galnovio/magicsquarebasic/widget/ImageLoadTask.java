/*
 * Runnable that finishes a background image load for one slide. It decodes the file whose path
 * came back in msgBack.obj, sets it as the background of the ImageView carried in message.obj, and
 * records it in the owner's imageCache under the slide index in message.arg1.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;

final class ImageLoadTask implements Runnable {

    /**
     * 外覆对象
     */
    final WidgetAds owner;

    /**
     * 消息
     */
    private final Message message;
    /**
     * 后台返回的消息
     */
    private final Message msgBack;

    ImageLoadTask(WidgetAds owner, Message message, Message msgBack) {
        this.owner = owner;
        this.message = message;
        this.msgBack = msgBack;
    }

    @Override
    public final void run() {
        ImageView view = (ImageView) message.obj;
        // Nothing happens without a slide view. Only the slide currently on screen gets the
        // decoded bitmap; for any other index the cache entry is set to null.
        if (null != owner.slideView) {
            // 有必要刷新图片
            if (message.arg1 == owner.slideView.getCurrentScreen()) {
                try {
                    Bitmap bitmap = ImageUtils.decodeFile(new File(
                            (String) msgBack.obj), DeviceUtils.getScreenWidth(), DeviceUtils
                            .getScreenHeight(), 101);
                    view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    // A SoftReference lets the collector reclaim the bitmap under memory pressure,
                    // so readers of imageCache must handle a cleared reference.
                    owner.imageCache.put(message.arg1, new SoftReference<>(bitmap));
                } catch (FileNotFoundException e) {
                    // A missing file is only logged: the view keeps its old background and the
                    // cache is left unchanged.
                    e.printStackTrace();
                }
            } else {
                owner.imageCache.put(message.arg1, null);
            }
        }

    }
}
