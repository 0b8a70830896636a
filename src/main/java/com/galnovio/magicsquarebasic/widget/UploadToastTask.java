/*
 * Reports an upload error: shows the event's error message as a long toast and hides the loading
 * bar, which needs the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.Toast;

final class UploadToastTask implements Runnable {
    final WidgetUpload upload;

    UploadToastTask(WidgetUpload widgetUpload) {
        this.upload = widgetUpload;
    }

    @Override
    public final void run() {
        Toast.makeText(this.upload.activity, this.upload.uploadEvent.getErrorMsg(), Toast.LENGTH_LONG).show();
        this.upload.loadingBar.setVisibility(View.GONE);
    }
}
