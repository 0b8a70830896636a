/*
 * Handles a captured picture. The widget turns the captured bytes into a bitmap and saves it, then
 * the local dummypreview page opens with the saved file's path in its JSON parameter. Any
 * exception is printed and swallowed, and if it happens before doAction the preview does not open.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.text.TextUtils;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.msApp;

import org.json.JSONObject;

final class PhotoPictureCallback implements Camera.PictureCallback {
    final WidgetPhoto photo;

    PhotoPictureCallback(WidgetPhoto photo) {
        this.photo = photo;
    }

    public final void onPictureTaken(byte[] data, Camera camera) {
        Bitmap picture;
        String param;
        try {
            picture = WidgetPhoto.createPhotoBitmap(this.photo, data);
            WidgetPhoto.savePhoto(this.photo, picture);
            // The preview opens only when the saved file's absolute path is non-empty.
            if (!TextUtils.isEmpty(this.photo.photoFile.getAbsolutePath())) {
                String pageTitle = msApp.getPageTitle(this.photo.getPage());
                // JSONObject.quote escapes the title and adds its quotes. With no title, the
                // parameter holds only the ImagePath key.
                if (pageTitle != null) {
                    param = "{\"Title\":" + JSONObject.quote(pageTitle) + ",\"ImagePath\":\"" + this.photo.photoFile.getAbsolutePath() + "\"}";
                } else {
                    param = "{\"ImagePath\":\"" + this.photo.photoFile.getAbsolutePath() + "\"}";
                }
                PageAction pageAction = new PageAction("local", "dummypreview");
                pageAction.setParam(param);
                pageAction.setContainer(this.photo.getControl());
                // The page opens inside the photo widget's control container.
                pageAction.doAction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
