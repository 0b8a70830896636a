/*
 * Runnable that colours a text view with the owner's lineColor, parsed by FileUtils.parseColor,
 * and adds it to a vertical-menu item container with the given params.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.magicsquarebasic.view.BorderLayout;

final class MenuVTextBackgroundApplier implements Runnable {
    MenuVTextBackgroundApplier(WidgetMenuVDefDelegate owner, TextView textView, BorderLayout container, LinearLayout.LayoutParams params) {
        this.owner = owner;
        this.textView = textView;
        this.container = container;
        this.params = params;
    }

    final WidgetMenuVDefDelegate owner;
    private final TextView textView;
    private final BorderLayout container;
    private final LinearLayout.LayoutParams params;

    @Override
    public final void run() {
        // lineColor is read when the runnable runs, not when it is built, so a later change to the
        // owner's field is picked up.
        this.textView.setBackgroundColor(FileUtils.parseColor(this.owner.lineColor));
        this.container.addView(this.textView, this.params);
    }
}
