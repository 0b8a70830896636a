/*
 * Runnable that applies layout params to a menu item container, nests a linear layout inside it
 * with its own params and then puts an image view into that layout.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovio.magicsquarebasic.view.BorderLayout;

final class MenuHViewAttacher implements Runnable {
    MenuHViewAttacher(WidgetMenuHDefDelegate owner, BorderLayout container, LinearLayout.LayoutParams params, LinearLayout layout, LinearLayout.LayoutParams layoutParams, ImageView imageView) {
        this.owner = owner;
        this.container = container;
        this.params = params;
        this.layout = layout;
        this.layoutParams = layoutParams;
        this.imageView = imageView;
    }

    final WidgetMenuHDefDelegate owner;
    private final BorderLayout container;
    private final LinearLayout.LayoutParams params;
    private final LinearLayout layout;
    private final LinearLayout.LayoutParams layoutParams;
    private final ImageView imageView;

    @Override
    public final void run() {
        // A view can have only one parent, so running this a second time with the same views
        // throws when addView finds the layout or image already attached.
        this.container.setLayoutParams(this.params);
        this.container.addView(this.layout, this.layoutParams);
        this.layout.addView(this.imageView);
    }
}
