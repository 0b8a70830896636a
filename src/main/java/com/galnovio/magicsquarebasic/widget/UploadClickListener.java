/*
 * Tapping the photo area of the upload form opens the photo source dialog, reaching the widget
 * through the preview listener chain task.task.upload.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class UploadClickListener implements View.OnClickListener {
    final ImagePreviewClickListener task;

    UploadClickListener(ImagePreviewClickListener imagePreviewClickListener) {
        this.task = imagePreviewClickListener;
    }

    @Override
    public final void onClick(View view) {
        WidgetUpload.showPhotoSourceDialog(this.task.task.upload);
    }
}
