/*
 * Runnable made by ProfileImageLoadTask that decodes the file at path scaled to width by height,
 * rounds it and puts it on imageView. Any exception is printed, the view keeps its old image, and
 * no QR refresh happens.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;

final class ProfileImageTask implements Runnable {
    final ProfileImageLoadTask outer;
    private final String path;
    private final int width;
    private final int height;
    private final ImageView imageView;

    ProfileImageTask(ProfileImageLoadTask loadTask, String path, int width, int height, ImageView imageView) {
        this.outer = loadTask;
        this.path = path;
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        try {
            Bitmap bitmap = ImageUtils.toRoundedBitmap(ImageUtils.decodeFile(new File(this.path), this.width, this.height, 101));
            this.imageView.setImageBitmap(bitmap);
            // the 150px image is the large avatar; refresh the QR code with it
            if(this.outer.profile.qrcodeAvatar != null && this.width == 150) {
                WidgetMemProfile.loadSmallPhoto(this.outer.profile, this.outer.profile.qrcodeAvatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
