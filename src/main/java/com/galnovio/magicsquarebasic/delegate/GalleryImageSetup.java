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
        // The same padding on all four sides.
        imageView.setPadding(owner.owner.imagePadding, owner.owner.imagePadding, owner.owner.imagePadding, owner.owner.imagePadding);
        if(!TextUtils.isEmpty(owner.owner.imageBgColor)){
            imageView.setBackgroundColor(FileUtils.parseColor(owner.owner.imageBgColor));
        }
        container.addView(imageView);
        // layoutItem runs only after the image is attached to the page layout.
        WidgetGallery_CommonDefDelegate.layoutItem(owner.owner, imageView, index);
        // Playback starts and the first page shows once, triggered by item 0 while started is
        // false and the widget reports pages.
        if(!owner.owner.started){
            if(((WidgetGallery_Common)callback).getPageCount() != 0 && index == 0){
                WidgetGallery_CommonDefDelegate.startPlayback(owner.owner);
                WidgetGallery_CommonDefDelegate.showFirstPage(owner.owner);
            }
        }
        // Every item restarts auto-scroll while autoPlay is 1 and finished is false.
        if(owner.owner.autoPlay == 1 && !owner.owner.finished){
            WidgetGallery_CommonDefDelegate.startAutoScroll(owner.owner);
            WidgetGallery_CommonDefDelegate.scheduleNextPage(owner.owner);
        }
    }
}
