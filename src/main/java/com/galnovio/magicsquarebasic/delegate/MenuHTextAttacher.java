/*
 * Runnable that adds a text view to a horizontal-menu item container, with its top padding set
 * from the menu's getTextStyle() value and no padding on the other sides.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.widget.TextView;

import com.galnovio.magicsquarebasic.view.BorderLayout;
import com.galnovio.magicsquarebasic.widget.WidgetMenu;

final class MenuHTextAttacher implements Runnable {
    MenuHTextAttacher(WidgetMenuHDefDelegate owner, TextView textView, WidgetMenu menu, BorderLayout container) {
        this.owner = owner;
        this.textView = textView;
        this.menu = menu;
        this.container = container;
    }

    final WidgetMenuHDefDelegate owner;
    private final TextView textView;
    private final WidgetMenu menu;
    private final BorderLayout container;

    @Override
    public final void run() {
        this.textView.setPadding(0, this.menu.getTextStyle(), 0, 0);
        // The padding is set before the view is attached, so it is already in place for the first
        // layout pass.
        this.container.addView(this.textView);
    }
}
