/*
 * Runnable that sets a vertical-menu item container's layout params and then its background. The
 * owner's itemBgImage, loaded at the menu's width, takes precedence, and itemBgColor is used only
 * when no image is set.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.magicsquarebasic.view.BorderLayout;
import com.galnovio.magicsquarebasic.widget.WidgetMenu;

final class MenuVBackgroundApplier implements Runnable {
    MenuVBackgroundApplier(WidgetMenuVDefDelegate owner, BorderLayout container, LinearLayout.LayoutParams params, WidgetMenu menu) {
        this.owner = owner;
        this.container = container;
        this.params = params;
        this.menu = menu;
    }

    final WidgetMenuVDefDelegate owner;
    private final BorderLayout container;
    private final LinearLayout.LayoutParams params;
    private final WidgetMenu menu;

    @Override
    public final void run() {
        // The params are applied even when neither background value is set.
        this.container.setLayoutParams(this.params);
        // With both itemBgImage and itemBgColor empty, the container's background is left as it
        // was.
        if(!TextUtils.isEmpty(this.owner.itemBgImage)) {
            if(!TextUtils.isEmpty(this.owner.itemBgImage)) {
                ImageUtils.loadBackground(this.container, this.owner.itemBgImage, this.menu.getWidth(), 0);
            }
        }
        else if(!TextUtils.isEmpty(this.owner.itemBgColor)) {
            // The colour string is parsed by FileUtils.parseColor at run time, so it reflects the
            // owner's field when the runnable runs.
            this.container.setBackgroundColor(FileUtils.parseColor(this.owner.itemBgColor));
        }
    }
}
