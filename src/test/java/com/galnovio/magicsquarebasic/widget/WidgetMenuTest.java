/*
 * Checks the menus page: the vertical menu lists its items, and the chapter menu lists each
 * chapter followed by its own items. Tapping an item in either menu opens its page.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;

import com.galnovio.magicsquarebasic.AppRun;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetMenuTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void theVerticalAndTheChapterMenuShowTheirItemsAndOpenTheirPages() {
        app.start();
        Screen.tapText(app, "Menus");
        // The vertical menu's texts come in display order.
        assertEquals(Arrays.asList("News", "Events", "Inbox", "Stores", "Share"), AppRun.texts(app.widget("menuv").getContainer()));
        // chapter names, each followed by its own menu
        assertEquals(Arrays.asList("Media", "Audio", "Video", "Photo", "Play", "Shake", "Scratch"), AppRun.texts(app.widget("menuh").getContainer()));
        Screen.tapText(app, "Events");
        assertEquals("events", app.page().getPageName());
        // Going back returns to the menus page, so the chapter menu's "Scratch" item can be tapped
        // next.
        app.activity().onBackPressed();
        AppRun.settle();
        Screen.tapText(app, "Scratch");
        assertEquals("scratch", app.page().getPageName());
        // The page opened from the chapter menu shows its own title.
        assertEquals(Arrays.asList("Scratch card"), AppRun.texts(app.widget("Title").getContainer()));
    }
}
