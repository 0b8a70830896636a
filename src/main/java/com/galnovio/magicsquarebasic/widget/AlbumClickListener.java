/*
 * Click listener that runs one fixed PageAction with the album's control as its container.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.vm.PageAction;

final class AlbumClickListener implements View.OnClickListener {
    final WidgetGallery_Album album;
    private final PageAction action;

    AlbumClickListener(WidgetGallery_Album widgetGallery_Album, PageAction pageAction) {
        this.album = widgetGallery_Album;
        this.action = pageAction;
    }

    public final void onClick(View view) {
        PageAction pageAction = this.action;
        // The same PageAction instance serves every click, so its container is set again each time
        // before doAction.
        pageAction.setContainer(this.album.getControl());
        pageAction.doAction();
    }
}
