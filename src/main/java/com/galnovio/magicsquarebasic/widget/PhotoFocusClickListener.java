/*
 * Toggles the camera between focusing and a focus-locked state on each tap, and tracks that state
 * in the widget's focusLocked flag.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class PhotoFocusClickListener implements View.OnClickListener {
    final WidgetPhoto photo;

    PhotoFocusClickListener(WidgetPhoto photo) {
        this.photo = photo;
    }

    public final void onClick(View v) {
        if (this.photo.camera != null) {
            // A locked focus is released by restarting the preview. If that throws, the error is
            // printed and focusLocked stays true.
            if (this.photo.focusLocked) {
                try {
                    this.photo.camera.startPreview();
                    this.photo.focusLocked = false;
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // The widget itself receives the autofocus result. With no camera open, a tap does
            // nothing.
            this.photo.camera.autoFocus(this.photo);
            this.photo.focusLocked = true;
        }
    }
}
