/*
 * Checks that the image widget on the Ads page shows its picture from the resources synced on the
 * first run and can be tapped.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import com.galnovio.magicsquarebasic.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetImageTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void theImageOfItsParamIsShownFromTheSyncedResourcesAndTakesTaps() {
        app.start();
        Screen.tapText(app, "Ads");
        WidgetImage image = (WidgetImage) app.widget("Image");
        assertTrue(image.imageView.isShown());
        // banner.png, 640 x 240, came with the first-run sync
        BitmapDrawable banner = (BitmapDrawable) image.imageView.getBackground();
        // The check allows for scaling by testing the 640:240 ratio rather than fixed sizes. At
        // 640 wide, 640 * 240 / 640 gives a height of 240; at 320 wide it gives 120.
        assertEquals(banner.getBitmap().getWidth() * 240 / 640, banner.getBitmap().getHeight());
        // Being clickable is what lets the image take taps.
        assertTrue(image.imageView.isClickable());
    }
}
