/*
 * Loop pager adapter for a gallery. Each page view comes from the gallery's photoList delegate and
 * has touch handling bound to its image. On a page change, the adapter re-attaches the previous
 * page's image when touchMode is non-zero, clears touchMode, stores the new currentIndex and then
 * tells the delegate. Those two gallery fields are shared state that this class reads and writes.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.pager.LoopPagerAdapter;
import com.galnovio.magicsquarebasic.protocol.GalleryDelegate;

final class GalleryPagerAdapter extends LoopPagerAdapter {
   final WidgetGallery_Common gallery;

   public GalleryPagerAdapter(WidgetGallery_Common gallery, Context context, ViewGroup viewGroup, int pageLimit) {
      super(context, viewGroup, pageLimit);
      this.gallery = gallery;
   }

   @Override
   public final Object createItemView(int index) {
      ImageView imageView = null;
      // The item is either the ImageView itself or a wrapper whose tag holds it. A wrapper with no
      // tag leaves imageView null, and bindImageTouch still receives that null.
      View itemView = this.gallery.photoList.getItemView(this.gallery, index);
      if (itemView instanceof ImageView) {
         imageView = (ImageView)itemView;
      } else if (itemView.getTag() != null) {
         imageView = (ImageView)itemView.getTag();
      }

      this.gallery.bindImageTouch(itemView, imageView);
      return itemView;
   }

   @Override
   public final void onItemSelected(int index) {
      Logger.error(this.getClass(), "page change:" + index);
      // Selecting the page that is already current does nothing.
      if(gallery.currentIndex != index) {
         if (gallery.touchMode != 0) {
            View view = this.getCachedView(gallery.currentIndex);
            ImageView imageView;
            if (view instanceof ImageView) {
               imageView = (ImageView)view;
            } else {
               imageView = (ImageView)view.getTag();
            }

            // re-attach the previous image so it returns to its initial state
            ViewGroup viewGroup = (ViewGroup)imageView.getParent();
            viewGroup.removeView(imageView);
            viewGroup.addView(imageView);
         }

         gallery.touchMode = 0;
         GalleryDelegate delegate = gallery.photoList;
         WidgetGallery_Common owner = gallery;
         gallery.currentIndex = index;
         delegate = gallery.photoList;
         owner = gallery;
         // The delegate is told only after currentIndex already holds the new index.
         delegate.selectPage(index);
      }

   }
}
