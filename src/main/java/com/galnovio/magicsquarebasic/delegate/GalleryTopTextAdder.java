/*
 * UI-thread step that places one gallery item's title TextView into the item container. It uses
 * the delegate's shared title layout params, an optional background color and padding.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;

final class GalleryTopTextAdder implements Runnable {
    
    final GalleryItemInitializer  owner;
    private final RelativeLayout  container;
    private final TextView        textView;
    
    GalleryTopTextAdder(GalleryItemInitializer galleryitemitializer, RelativeLayout relativelayout, TextView textview) {
        this.owner = galleryitemitializer;
        container = relativelayout;
        textView = textview;
    }

    @Override
    public final void run(){
        // GalleryItemInitializer set the margins on titleLayoutParams just before it posted this
        // runnable. Padding is applied after the view is added, in left, top, right, bottom order.
        container.addView(textView, owner.owner.titleLayoutParams);
        if(!TextUtils.isEmpty(owner.owner.titleBgColor)){
            textView.setBackgroundColor(FileUtils.parseColor(owner.owner.titleBgColor));
        }
        textView.setPadding(owner.owner.titleLeftPadding, owner.owner.titleTopPadding, owner.owner.titleRightPadding, owner.owner.titleBottomPadding);
    }
}
