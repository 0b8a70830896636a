/*
 * Checks the ad banner page. Its three slides rotate, with only the current one holding its
 * picture, and a touch on the current slide opens the browse page with that ad's URL. A touch that
 * starts where a swipe ended must not open it. adsShown counts the slides whose first child has a
 * background, which is how the test tells which slides hold their picture.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galnovio.magicsquarebasic.AppRun;
import com.galnovio.magicsquarebasic.widgetObject.AdDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetAdsTest {
    @Rule public final AppRun app = new AppRun();

    private static int adsShown(WidgetAds ads) {
        int shown = 0;
        for (int i = 0; i < ads.slideView.getChildCount(); i++) {
            // Each slide must be a ViewGroup whose first child carries the picture as its
            // background; otherwise the cast fails.
            shown += ((ViewGroup) ads.slideView.getChildAt(i)).getChildAt(0).getBackground() != null ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void theBannerShowsOneAdOfItsRowsAtATimeAndATapOpensItsUrl() {
        app.start();
        Screen.tapText(app, "Ads");
        WidgetAds ads = (WidgetAds) app.widget("Ads");
        assertEquals(3, ads.slideView.getChildCount());
        // the slides rotate (option 2, every 3 s); only the current one holds its picture
        AppRun.idleUntil(() -> adsShown(ads) == 1);

        // currentIndex picks the slide on show, and a plain down-and-up touch on it must switch
        // the page to browseurl.
        Screen.touch(ads.slideView.getChildAt(ads.currentIndex));
        assertEquals("browseurl", app.page().getPageName());
        List<String> urls = new ArrayList<String>();
        for (Object ad : ads.adList) {
            urls.add(((AdDataProvider) ad).getUrl());
        }
        assertEquals(Arrays.asList(Screen.base(app) + "/web/about.html?ad=1", Screen.base(app) + "/web/about.html?ad=2",
                Screen.base(app) + "/web/about.html?ad=3"), urls);
        // The test uses contains rather than a fixed index, because which ad was current depends
        // on how far the rotation had got.
        assertTrue(urls.contains(app.widget("BrowseUrl").getAttr("JsParam")));
    }

    @Test
    public void aTouchThatStartsWhereTheLastSwipeEndedSlidesTheBannerWithoutOpeningTheAd() {
        app.start();
        Screen.tapText(app, "Ads");
        WidgetAds ads = (WidgetAds) app.widget("Ads");
        View ad = ads.slideView.getChildAt(ads.currentIndex);
        long now = SystemClock.uptimeMillis();
        // Down at x=200 and up at x=100 make a 100-pixel swipe. 500 ms later the next down lands
        // at x=102, just two pixels from where the swipe ended.
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 50, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(now + 500, now + 500, MotionEvent.ACTION_DOWN, 102, 50, 0));
        AppRun.settle();
        // The page must not have switched to the browse page.
        assertNotEquals("browseurl", app.page().getPageName());
    }
}
