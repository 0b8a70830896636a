package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetCatalogTest {
    @Rule public final AppRun app = new AppRun();

    /** The spot the catalog page put on the catalog: the tap area over its icon. */
    private static View spot(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            View found = child instanceof HvImageView && child.isShown() ? child : child instanceof ViewGroup ? spot((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void magazinePagesShowTheirFloatAndDockSpotsAndASpotOpensItsBlock() {
        app.start();
        Screen.tapText(app, "Catalog");
        WidgetCatalog catalog = (WidgetCatalog) app.widget("Catalog");
        assertEquals("cover", catalog.getSubPage().getPageName());
        // the cover page's float: a spot whose block holds an Html page
        app.tap(spot(catalog.getContainer()));
        WidgetBase block = app.widget("fp0");
        assertTrue(block.getContainer().isShown());
        assertEquals("Html", block.getSubPage().getBlocks().get(0).getClass().getSimpleName().substring(6));
        app.tap(spot(catalog.getContainer()));
        assertFalse(block.getContainer().isShown());
        // the second page has a dock
        ((ViewPager) catalog.getContainer().getChildAt(0)).setCurrentItem(2);
        AppRun.idleUntil(() -> "spread".equals(catalog.getSubPage().getPageName()));
        // docks sit on the catalog itself, over its pager
        ViewGroup over = catalog.getContainer();
        app.tap(over.getChildAt(over.getChildCount() - 1));
        assertTrue(app.widget("dock1").getContainer().isShown());
    }
}
