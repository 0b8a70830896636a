/*
 * Switches the photo widget between two cameras. The open camera is stopped and released, then the
 * other one is opened, given the widget's parameters, rotated and started on the widget's surface
 * holder. Nothing happens when no camera is open.
 */
package com.galnovio.magicsquarebasic.widget;

import android.hardware.Camera;
import android.view.View;

import com.galnovio.hvFrame.device.FileUtils;

import java.io.IOException;
import java.lang.reflect.Method;

final class PhotoSwitchCameraListener implements View.OnClickListener {
    final WidgetPhoto photo;

    PhotoSwitchCameraListener(WidgetPhoto photo) {
        this.photo = photo;
    }

    public final void onClick(View v) {
        if (this.photo.camera != null) {
            this.photo.camera.stopPreview();
            this.photo.camera.release();
            // The field is cleared first, so if opening the other camera throws, the widget holds
            // no camera rather than a released one.
            this.photo.camera = null;
            Method openMethod;
            // cameraMode toggles between 0 (Camera.open()) and 1 (opened by the front index cameraId).
            if (this.photo.cameraMode == 0) {
                this.photo.cameraMode = 1;
                // Camera.open(int) is looked up reflectively
                openMethod = FileUtils.findMethod(Camera.class, "open", new Class[]{Integer.TYPE});
                // The field is null at this point, so the reflective call gets no instance, which
                // fits the static open method.
                Camera camera = this.photo.camera;
                Object[] objArr = new Object[1];
                objArr[0] = Integer.valueOf(this.photo.cameraId);
                this.photo.camera = (Camera) FileUtils.invokeMethod(openMethod, camera, objArr);
            } else {
                this.photo.cameraMode = 0;
                this.photo.camera = Camera.open();
            }
            this.photo.camera.setParameters(this.photo.getCameraParameters());
            // Both cameras get the same 90-degree preview rotation.
            this.photo.camera.setDisplayOrientation(90);
            this.photo.camera.startPreview();
            try {
                // If attaching the surface fails, the error is printed and the preview stays
                // started.
                this.photo.camera.setPreviewDisplay(this.photo.surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
