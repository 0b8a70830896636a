/*
 * Back button of the photo widget: a tap acts like the system back key on the host activity.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class PhotoBackClickListener implements View.OnClickListener {
    final WidgetPhoto photo;

    PhotoBackClickListener(WidgetPhoto photo) {
        this.photo = photo;
    }

    public final void onClick(View v) {
        this.photo.activity.onBackPressed();
    }
}
