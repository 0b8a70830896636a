/*
 * Item click listener for the album gallery that runs the action of the clicked GalleryImage, with
 * the album control as the container.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.AdapterView;

import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.widgetObject.GalleryImage;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumSetupTask setupTask;

    AlbumItemClickListener(AlbumSetupTask albumSetupTask) {
        this.setupTask = albumSetupTask;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Depends on the gallery position i matching the same index in album.items.
        GalleryImage galleryImage = (GalleryImage) this.setupTask.album.items.get(i);
        // A new PageAction is built on each click from that image's own action, unlike
        // AlbumClickListener, which reuses one.
        PageAction pageAction = new PageAction(galleryImage.getAction());
        pageAction.setContainer(this.setupTask.album.getControl());
        pageAction.doAction();
    }
}
