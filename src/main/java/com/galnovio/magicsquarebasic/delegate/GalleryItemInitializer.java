/*
 * Sets up one gallery item by creating the item's RelativeLayout, preparing its title, description
 * and image, and posting each view change to the UI thread as its own runnable. The posts run in
 * the order they are made. So the new layout joins the container first, the title and description
 * TextViews join the container next, and the image goes into the new layout last. Margins are
 * written into layout params that the delegate shares across all its items, so they are set right
 * before each post.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.widgetObject.GalleryImage;

final class GalleryItemInitializer implements Runnable {
    final WidgetGallery_CommonDefDelegate    owner;
    private final GalleryImage                               item;
    private final ImageView                                       imageView;
    private final int                                                     index;
    private final RelativeLayout                               container;
    private final WidgetBase                                   callback;
    
    GalleryItemInitializer(WidgetGallery_CommonDefDelegate widgetgallery_commondefdelegate, GalleryImage galleryimage, ImageView imageview, int i, RelativeLayout relativelayout, WidgetBase widgetbase) {
        super();
        owner = widgetgallery_commondefdelegate;
        item = galleryimage;
        imageView = imageview;
        index = i;
        container = relativelayout;
        callback = widgetbase;
    }
    
    @Override
    public final void run(){
        RelativeLayout layout = new RelativeLayout(owner.getActivity());
        owner.getActivity().runOnUiThread(new GalleryLayoutAdder(this, container, layout));
        // The text shows only when titleShow or descShow equals 1. An item with an empty name or
        // desc gets no TextView even when the text is switched on.
        if(owner.titleShow == 1){
            owner.titleLayoutParams.topMargin = owner.titleTop;
            owner.titleLayoutParams.leftMargin = owner.titleLeft;
            if(!TextUtils.isEmpty(item.getName())){
                TextView textView = owner.createTextView(item.getName(), owner.titleSize, owner.titleColor);
                owner.getActivity().runOnUiThread(new GalleryTopTextAdder(this, container, textView));
            }
        }
        if(owner.descShow == 1){
            owner.descLayoutParams.topMargin = owner.descTop;
            owner.descLayoutParams.leftMargin = owner.descLeft;
            if(!TextUtils.isEmpty(item.getDesc())){
                TextView textView = owner.createTextView(item.getDesc(), owner.descSize, owner.descColor);
                owner.getActivity().runOnUiThread(new GalleryBottomTextAdder(this, container, textView));
            }
        }
        // FIT_XY stretches the image to the view bounds whatever its aspect ratio.
        imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        owner.getActivity().runOnUiThread(new GalleryImageSetup(this, imageView, layout, index, callback));
        Logger.error(getClass(), "end of init:" + index);
    }
}
