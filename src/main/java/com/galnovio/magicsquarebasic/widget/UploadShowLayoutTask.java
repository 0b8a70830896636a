/*
 * Replaces the loading bar with the error text in the upload widget, hiding one and showing the
 * other; the view calls need the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class UploadShowLayoutTask implements Runnable {
    final WidgetUpload upload;

    UploadShowLayoutTask(WidgetUpload widgetUpload) {
        this.upload = widgetUpload;
    }

    @Override
    public final void run() {
        this.upload.loadingBar.setVisibility(View.GONE);
        this.upload.errorText.setVisibility(View.VISIBLE);
    }
}
