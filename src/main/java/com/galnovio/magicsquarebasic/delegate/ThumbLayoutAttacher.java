/*
 * Runnable that centres a thumbnail container, spaces it from the next thumbnail and adds its
 * image view. The gap equals the gallery's item width and is used as a right margin when the
 * gallery orientation is 0, or as a bottom margin otherwise; the last item, at count - 1, gets no
 * gap.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovio.magicsquarebasic.view.BorderLayout;

final class ThumbLayoutAttacher implements Runnable {
    ThumbLayoutAttacher(WidgetGallery_CommonThumb owner, BorderLayout container, int index, int count, LinearLayout.LayoutParams params, ImageView imageView, LinearLayout.LayoutParams imageParams) {
        this.owner = owner;
        this.container = container;
        this.index = index;
        this.count = count;
        this.params = params;
        this.imageView = imageView;
        this.imageParams = imageParams;
    }

    final WidgetGallery_CommonThumb owner;
    private final BorderLayout container;
    private final int index;
    private final int count;
    private final LinearLayout.LayoutParams params;
    private final ImageView imageView;
    private final LinearLayout.LayoutParams imageParams;

    @Override
    public final void run() {
        this.container.setGravity(Gravity.CENTER);
        if(WidgetGallery_CommonThumb.getGallery(this.owner).getOrientation() == 0) {
            // Example: with count 4, items 0 to 2 get the gap and item 3 gets 0, so no space
            // trails the last thumbnail.
            if(this.index != this.count - 1) {
                this.params.rightMargin = WidgetGallery_CommonThumb.getGallery(this.owner).getItemWidth();
            }
            else {
                this.params.rightMargin = 0;
            }
        }
        else if(this.index != this.count - 1) {
            this.params.bottomMargin = WidgetGallery_CommonThumb.getGallery(this.owner).getItemWidth();
        }
        else {
            this.params.bottomMargin = 0;
        }
        // The margin is written into the params object passed in, and only then applied to the
        // container.
        this.container.setLayoutParams(this.params);
        this.container.addView(this.imageView, this.imageParams);
    }
}
