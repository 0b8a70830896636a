/*
 * Back button of the preview widget: a tap behaves like the system back key on the host activity.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class PreviewBackClickListener implements View.OnClickListener {
    final WidgetPreview preview;

    PreviewBackClickListener(WidgetPreview preview) {
        this.preview = preview;
    }

    public final void onClick(View v) {
        this.preview.activity.onBackPressed();
    }
}
