package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.galnovio.magicsquarebasic.AppRun;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetHomeTest {
    @Rule public final AppRun app = new AppRun();

    /** Swipes the home grid to its page (0 = first); the pager has a blank page before the first. */
    static WidgetHome swipeHomeTo(AppRun app, int page) {
        WidgetHome home = (WidgetHome) app.widget("Home");
        ((ViewPager) ((ViewGroup) home.getContainer().getChildAt(0)).getChildAt(0)).setCurrentItem(page + 1);
        AppRun.settle();
        return home;
    }

    @Test
    public void theMenuRowsAreIconCellsAndACellOpensItsPage() {
        app.start();
        List<String> cells = AppRun.texts(app.widget("Home").getContainer());
        // 3 x 4 cells a page, in byIndex order of menu_det's top rows
        assertEquals(Arrays.asList("News", "RSS", "Ads"), cells.subList(0, 3));
        assertEquals(Arrays.asList("Member", "Map"), cells.subList(11, 13));
        // the cells and the title's button show the demo's icons (media.tsv colours), not the blank
        assertEquals(Arrays.asList(0xffe74c3c, 0xffe67e22), Screen.colours(app.widget("Home").getContainer()).subList(0, 2));
        assertEquals(Arrays.asList(0xfff7cac9), Screen.colours(Screen.titleButton(app)));
        Screen.tapText(app, "Html");
        assertEquals("html", app.page().getPageName());
        assertEquals(Arrays.asList("Html"), AppRun.texts(app.widget("Title").getContainer()));
    }

    @Test
    public void swipingToTheLastPageShowsItsCellsAndMovesTheDots() {
        app.start();
        WidgetHome home = swipeHomeTo(app, 2);
        assertEquals(2, home.dotView.getSelectedIndex());
        List<String> cells = AppRun.texts(home.getContainer());
        assertTrue(cells.toString(), cells.containsAll(Arrays.asList("Alert", "Own window", "Actions", "Tools")));
        Screen.tapText(app, "Actions");
        assertEquals("actions", app.page().getPageName());
    }
}
