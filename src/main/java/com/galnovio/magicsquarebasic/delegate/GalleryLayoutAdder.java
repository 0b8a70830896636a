/*
 * UI-thread step that adds a gallery item's new RelativeLayout to the item container with the
 * delegate's fullLayoutParams. It then centers the layout's children, where GalleryImageSetup
 * later adds the framed image.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.view.Gravity;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.logging.Logger;

final class GalleryLayoutAdder implements Runnable {
    
    final GalleryItemInitializer  owner;
    private final RelativeLayout  container;
    private final RelativeLayout  layout;
    
    GalleryLayoutAdder(GalleryItemInitializer galleryitemitializer, RelativeLayout relativelayout, RelativeLayout relativelayout1) {
        this.owner = galleryitemitializer;
        layout = relativelayout1;
        container = relativelayout;
    }

    @Override
    public final void run(){
        container.addView(layout, owner.owner.fullLayoutParams);
        layout.setGravity(Gravity.CENTER);
        Logger.error(getClass(), "test add");
    }

}
