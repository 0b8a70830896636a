/*
 * Opens the Block page and checks that a menu tap swaps the block's sub-page from block_a to
 * block_b while the outer page stays "block". The first back press steps back inside the block to
 * block_a, and only the second one leaves the page for "index".
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;

import com.galnovio.magicsquarebasic.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetBlockTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void theBlockHostsAPageThatTheMenuChangesAndBackStepsInsideIt() {
        app.start();
        Screen.tapText(app, "Block");
        WidgetBlock block = (WidgetBlock) app.widget("Block");
        assertEquals("block_a", block.getSubPage().getPageName());
        // the menu sends its item to the block named in its relateWidget
        Screen.tapText(app, "Html");
        assertEquals("block", app.page().getPageName());
        assertEquals("block_b", block.getSubPage().getPageName());
        app.activity().onBackPressed();
        AppRun.settle();
        assertEquals("block_a", block.getSubPage().getPageName());
        app.activity().onBackPressed();
        AppRun.settle();
        assertEquals("index", app.page().getPageName());
    }
}
