package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.galnovio.hvFrame.device.IntentUtils;

/**
 * Photo source of the upload form: item 0 picks an image from the gallery (request 100), item 1
 * takes one with the camera into photoUri (request 101), item 2 cancels. The result comes back in
 * WidgetUpload.onActivityResult.
 */
final class PhotoSourceClickListener implements DialogInterface.OnClickListener {
    final WidgetUpload upload;

    PhotoSourceClickListener(WidgetUpload upload) {
        this.upload = upload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            this.upload.activity.startActivityForResult(intent, 100);
        }

        if (which == 1) {
            this.upload.photoUri = IntentUtils.takePhoto(this.upload.activity, 101);
        }
    }
}
