/*
 * Checks the common gallery, a paged picture viewer with a strip of thumbnails. openGallery starts
 * the app, opens the gallery and waits for the first picture's caption, so both tests begin on
 * loaded pictures. One test moves between pictures with a thumbnail and opens the full-screen
 * view. The other taps a picture whose action names a page.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galnovio.hvFrame.view.HvViewPager;
import com.galnovio.magicsquarebasic.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetGallery_CommonTest {
    @Rule public final AppRun app = new AppRun();

    private WidgetGallery_Common openGallery() {
        app.start();
        Screen.tapText(app, "Galleries");
        WidgetGallery_Common gallery = (WidgetGallery_Common) app.widget("Gallery_Common");
        // Waiting on the caption text makes sure the pictures are bound before any index or view
        // is read.
        AppRun.idleUntil(() -> AppRun.texts(gallery.getContainer()).contains("Harbour - picture 1 of gallery 1"));
        return gallery;
    }

    @Test
    public void thePicturesPageWithTheirThumbnailsAndATappedOneOpensFullScreen() {
        WidgetGallery_Common gallery = openGallery();
        assertEquals(4, gallery.getPageCount());
        // The pager starts on the first picture, index 0.
        assertEquals(0, ((HvViewPager) gallery.hasContainer()).getItemIndex());
        // The thumbnails are the children of the first child of the overlay view's first child,
        // one for each picture.
        ViewGroup thumbs = (ViewGroup) ((ViewGroup) ((ViewGroup) gallery.overlayView).getChildAt(0)).getChildAt(0);
        assertEquals(4, thumbs.getChildCount());
        // Tapping the second thumbnail makes picture 1 the current one.
        app.tap(thumbs.getChildAt(1));
        assertEquals(1, gallery.getCurrentIndex());

        // its action opens no page, and the gallery zooms (photo_style.zoom_yn): full screen over the page
        Screen.touch((View) Screen.find(gallery.getContainer(), "Old town").getParent());
        assertTrue(app.control().isShowing());
        ViewGroup overlay = (ViewGroup) ((ViewGroup) app.overlay()).getChildAt(0);
        // The full-screen pager opens on the same picture the gallery was showing, index 1.
        assertEquals(1, ((HvViewPager) overlay.getChildAt(0)).getItemIndex());
    }

    @Test
    public void aTappedPictureWhoseActionNamesAPageOpensThatPage() {
        WidgetGallery_Common gallery = openGallery();
        // The "Harbour" picture's action names the news page, so the NewsList widget exists only
        // if that page opened.
        Screen.touch((View) Screen.find(gallery.getContainer(), "Harbour").getParent());
        assertNotNull(app.widget("NewsList"));
    }
}
