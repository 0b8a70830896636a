/*
 * Switches the upload widget from its guide image to the main form when the guide is tapped: it
 * fades the content layout out and the main layout in, shows the background preview if one was
 * loaded, and then wires the photo and submit controls to their listeners.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.galnovio.hvFrame.device.ViewTransition;

final class ImagePreviewClickListener implements View.OnClickListener {
    final UploadImagePreviewTask task;

    ImagePreviewClickListener(UploadImagePreviewTask uploadImagePreviewTask) {
        this.task = uploadImagePreviewTask;
    }

    @Override
    public final void onClick(View view) {
        this.task.upload.contentLayout.startAnimation(ViewTransition.fadeOutAnimation());
        this.task.upload.contentLayout.setVisibility(View.GONE);
        this.task.upload.mainLayout.startAnimation(ViewTransition.fadeInAnimation());
        this.task.upload.mainLayout.setVisibility(View.VISIBLE);
        // previewBitmap is loaded by UploadStartTask from the background image; when none was
        // configured the background is cleared rather than keeping an old drawable.
        if (this.task.upload.previewBitmap != null) {
            this.task.upload.mainLayout.setBackgroundDrawable(new BitmapDrawable(this.task.upload.previewBitmap));
        } else {
            this.task.upload.mainLayout.setBackgroundDrawable(null);
        }
        // Both listeners hold this instance and reach the widget through task.task.upload.
        this.task.upload.photoView.setOnClickListener(new UploadClickListener(this));
        this.task.upload.uploadButton.setOnClickListener(new UploadSubmitClickListener(this));
    }
}
