/*
 * Runnable that nests a text view in a linear layout and then puts that layout into a
 * vertical-menu item container, each step using its own layout params.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.magicsquarebasic.view.BorderLayout;

final class MenuVTextAttacher implements Runnable {
    MenuVTextAttacher(WidgetMenuVDefDelegate owner, LinearLayout layout, TextView textView, LinearLayout.LayoutParams textParams, BorderLayout container, LinearLayout.LayoutParams containerParams) {
        this.owner = owner;
        this.layout = layout;
        this.textView = textView;
        this.textParams = textParams;
        this.container = container;
        this.containerParams = containerParams;
    }

    final WidgetMenuVDefDelegate owner;
    private final LinearLayout layout;
    private final TextView textView;
    private final LinearLayout.LayoutParams textParams;
    private final BorderLayout container;
    private final LinearLayout.LayoutParams containerParams;

    @Override
    public final void run() {
        // The text goes into its layout first, so the container gains the layout with its text
        // already inside; running this twice throws, because both views would then have parents.
        this.layout.addView(this.textView, this.textParams);
        this.container.addView(this.layout, this.containerParams);
    }
}
