/*
 * UI-thread step that places one gallery item's description TextView into the item container. It
 * uses the delegate's shared description layout params, background color and padding.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;

final class GalleryBottomTextAdder implements Runnable {
    
    final GalleryItemInitializer        owner;
    private final RelativeLayout        container;
    private final TextView              textView;
    
    GalleryBottomTextAdder(GalleryItemInitializer galleryitemitializer, RelativeLayout relativelayout, TextView textview) {
        this.owner = galleryitemitializer;
        container = relativelayout;
        textView = textview;
    }

    @Override
    public final void run(){
        // GalleryItemInitializer set the top and left margins on descLayoutParams just before it
        // posted this runnable. An empty descBgColor keeps the TextView's default background.
        container.addView(textView, owner.owner.descLayoutParams);
        if(!TextUtils.isEmpty(owner.owner.descBgColor)){
            textView.setBackgroundColor(FileUtils.parseColor(owner.owner.descBgColor));
        }
        textView.setPadding(owner.owner.descLeftPadding, owner.owner.descTopPadding, owner.owner.descRightPadding, owner.owner.descBottomPadding);
    }
}
