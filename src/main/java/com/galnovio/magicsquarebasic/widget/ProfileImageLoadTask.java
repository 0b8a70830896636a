/*
 * Downloads an image into the cache under a key, then posts ProfileImageTask to the UI thread to
 * show it in the given view at the given size.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.ImageView;

import com.galnovio.hvFrame.device.FileUtils;

final class ProfileImageLoadTask implements Runnable {

    final WidgetMemProfile profile;
    private final int width;
    private final int height;
    /**
     * Cache key shared by the download and ProfileImageTask.
     */
    private final String cacheKey;
    private final ImageView imageView;
    private final String imageUrl;

    ProfileImageLoadTask(WidgetMemProfile obj, String url, String key, int w, int h, ImageView view) {
      super();
      this.profile = obj;
      this.imageUrl = url;
      this.cacheKey = key;
      this.width = w;
      this.height = h;
      this.imageView = view;
      return;
    }

    @Override public final void run() {
      FileUtils.downloadFile(this.imageUrl, this.cacheKey);
      // The post comes only after downloadFile returns, so no display work starts before the
      // download call ends.
      this.profile.activity.runOnUiThread(new ProfileImageTask(this, this.cacheKey, this.width, this.height, this.imageView));
    }
}
