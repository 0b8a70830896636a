/*
 * Action button of the preview widget: a tap opens the widget's share dialog through its static
 * helper.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class PreviewActionClickListener implements View.OnClickListener {
    final WidgetPreview preview;

    PreviewActionClickListener(WidgetPreview preview) {
        this.preview = preview;
    }

    public final void onClick(View v) {
        WidgetPreview.showShareDialog(this.preview);
    }
}
