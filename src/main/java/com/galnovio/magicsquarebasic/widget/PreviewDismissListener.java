/*
 * Dialog button handler that does nothing, so pressing its button only closes the dialog by the
 * platform's default behaviour.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class PreviewDismissListener implements DialogInterface.OnClickListener {
    final WidgetPreview preview;

    PreviewDismissListener(WidgetPreview preview) {
        this.preview = preview;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
