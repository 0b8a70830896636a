/*
 * Checks the album gallery reached through the Galleries menu. The test waits for the cover flow
 * to appear after loading, checks the finished progress state and the picture count, and lets the
 * auto play advance. It then clicks a picture, whose action shows a page over the album.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galnovio.magicsquarebasic.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetGallery_AlbumTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void theAlbumLoadsItsPicturesPlaysThemAndATapRunsThePictureAction() {
        app.start();
        Screen.tapText(app, "Galleries");
        Screen.tapText(app, "Album");
        WidgetGallery_Album album = (WidgetGallery_Album) app.widget("Gallery_Album");
        // with play.auto the cover flow shows once every picture is loaded
        AppRun.idleUntil(() -> album.flowGallery.getVisibility() == View.VISIBLE);
        // Once loading is done, the loading layout is gone and the progress text stands at its
        // full value.
        assertEquals(View.GONE, album.loadingLayout.getVisibility());
        assertEquals("100%", album.progressText.getText().toString());
        assertEquals(4, album.flowGallery.getCount());
        // The auto play has to move the selection on to the second picture before the test goes
        // on.
        AppRun.idleUntil(() -> album.flowGallery.getSelectedItemPosition() == 1);

        // the third picture's action pops the html page over the album
        album.flowGallery.performItemClick(null, 2, 2);
        AppRun.settle();
        // The control's showing state is how the test sees the popped page over the album.
        assertTrue(app.control().isShowing());
    }
}
