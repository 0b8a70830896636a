/*
 * Robolectric test of the tab widget opened from the home page's "Tabs" item. It checks the tab
 * labels and icon colours at the end of the container, that the selected tab's page opens inside
 * the widget, and that tapping "Inbox" swaps only the sub page. The outer page stays "tab", the
 * tab index becomes 2, and the title shows "Messages".
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovio.magicsquarebasic.AppRun;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTabTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void theTabsOfTheMenuTableOpenTheirPagesUnderTheTabBar() {
        app.start();
        Screen.tapText(app, "Tabs");
        WidgetTab tab = (WidgetTab) app.widget("Tab");
        List<String> shown = AppRun.texts(tab.getContainer());
        // The labels are the last three texts, since other texts come before them in the
        // container.
        assertEquals(Arrays.asList("News", "Events", "Inbox"), shown.subList(shown.size() - 3, shown.size()));
        List<Integer> icons = Screen.colours(tab.getContainer());
        // Icon colours as ARGB ints in tab order: News, Events, Inbox.
        assertEquals(Arrays.asList(0xffe74c3c, 0xff88b04b, 0xfff7cac9), icons.subList(icons.size() - 3, icons.size()));
        // the selected tab's page opened inside the tab widget
        assertEquals("newsflip", tab.getSubPage().getPageName());
        Screen.tapText(app, "Inbox");
        assertEquals("tab", app.page().getPageName());
        assertEquals("inbox", tab.getSubPage().getPageName());
        assertEquals(2, tab.tabControl.getCurrentTab());
        assertTrue(AppRun.texts(app.widget("Title").getContainer()).contains("Messages"));
    }
}
