/*
 * Shows the guide image once it has loaded and makes it tappable, leading to the main upload form
 * through ImagePreviewClickListener.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

final class UploadImagePreviewTask implements Runnable {
    final WidgetUpload upload;

    UploadImagePreviewTask(WidgetUpload widgetUpload) {
        this.upload = widgetUpload;
    }

    @Override
    public final void run() {
        // Visibility 0 is View.VISIBLE; since this pass hides the loading bar, any later run does
        // nothing.
        if (this.upload.uploadBitmap != null && this.upload.loadingBar.getVisibility() == 0) {
            this.upload.loadingBar.setVisibility(View.GONE);
            this.upload.contentLayout.setBackgroundDrawable(new BitmapDrawable(this.upload.uploadBitmap));
            this.upload.contentLayout.setOnClickListener(new ImagePreviewClickListener(this));
        }
    }
}
