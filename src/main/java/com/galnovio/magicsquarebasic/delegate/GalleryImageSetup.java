/*
 * UI-thread step that frames one gallery image, adds it to its item layout and starts loading it.
 * The delegate's started and finished flags make sure the thumbnail work it triggers happens once.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.widget.WidgetGallery_Common;

final class GalleryImageSetup implements Runnable {
    
    final GalleryItemInitializer        owner;
    private final RelativeLayout        container;
    private final ImageView             imageView;
    private final int                   index;
    private final WidgetBase            callback;
    
    GalleryImageSetup(GalleryItemInitializer galleryitemitializer, ImageView imageview, RelativeLayout relativelayout, int i, WidgetBase widgetbase) {
        this.owner = galleryitemitializer;
        imageView = imageview;
        container = relativelayout;
        index = i;
        callback = widgetbase;
    }

    @Override
    public final void run(){
        imageView.setPadding(owner.owner.edgeWidth, owner.owner.edgeWidth, owner.owner.edgeWidth, owner.owner.edgeWidth);
        if(!TextUtils.isEmpty(owner.owner.edgeColor)){
            imageView.setBackgroundColor(FileUtils.parseColor(owner.owner.edgeColor));
        }
        container.addView(imageView);
        owner.owner.loadGalleryImage(imageView, index);
        // The thumb loader starts only from item 0 and only when the gallery reports pages.
        // setStarted stops later calls from starting it again, and callback must be a
        // WidgetGallery_Common for the cast.
        if(!owner.owner.started){
            if(((WidgetGallery_Common)callback).getPageCount() != 0 && index == 0){
                owner.owner.setStarted();
                owner.owner.startThumbLoader();
            }
        }
        // When thumbShow is 1, the first item to get here builds the thumbnail layout, and
        // setFinished skips this for every later item.
        if(owner.owner.thumbShow == 1 && !owner.owner.finished){
            owner.owner.setFinished();
            owner.owner.initThumbLayout();
        }
    }
}
