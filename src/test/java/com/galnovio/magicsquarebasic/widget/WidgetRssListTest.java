/*
 * Robolectric tests that drive the RSS list widget inside the running app. openFeed taps the home
 * page's "RSS" text, waits for the widget's adapter to hold rows, and returns the texts on screen.
 * The first test checks the listed stories, then taps one and checks that the browse page opens
 * with the server's item page as its JsParam. The second test writes its own feed into the
 * widget's cache file and checks that the cached feed is shown. It then ages that file past half
 * an hour and checks that the feed is fetched again.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.magicsquarebasic.AppRun;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetRssListTest {
    @Rule public final AppRun app = new AppRun();

    /**
     * Call only after app.start(). The feed loads in the background, so the count is polled before
     * reading. settle lets the rows lay out first, otherwise texts would miss them.
     */
    private List<String> openFeed() {
        Screen.tapText(app, "RSS");
        WidgetRssList rss = (WidgetRssList) app.widget("RssList");
        AppRun.idleUntil(() -> rss.rssAdapter.getCount() > 0);
        AppRun.settle();
        return AppRun.texts(rss.getContainer());
    }

    @Test
    public void theFeedIsListedAndAStoryOpensItsLinkInTheBrowserPage() {
        app.start();
        List<String> shown = openFeed();
        assertTrue(shown.containsAll(Arrays.asList("Welcome to Magic Square", "A tour of what this demo app can do.",
                "Opening hours", "Read on the web")));

        Screen.tapText(app, "Opening hours");
        assertEquals("browseurl", app.page().getPageName());
        // a story without a url of its own links to the server's page of the row
        assertEquals(Screen.base(app) + "/item/basic/news_det/2.html", app.widget("BrowseUrl").getAttr("JsParam"));
    }

    @Test
    public void aFeedIsReadFromItsCacheForHalfAnHourAndThenFetchedAgain() throws Exception {
        app.start();
        openFeed();
        WidgetRssList rss = (WidgetRssList) app.widget("RssList");
        // Cache file name: the data path, then "/rss/", then the md5 hex of the configured rss
        // url, then ".xml". Written this way so the widget reads it as its own cache.
        File cache = new File(rss.getDataPath() + "/rss/"
                + FileUtils.md5Hex(rss.getNativeConfig().getString("rss", "").getBytes()) + ".xml");
        Files.write(cache.toPath(), ("<rss><channel><item><title>Cached story</title><link>" + Screen.base(app)
                + "/web/about.html</link><description>From the cache</description><pubDate>today</pubDate>"
                + "<image>none</image></item></channel></rss>").getBytes());
        // Leaving and reopening the page makes the widget load again, now from the fresh cache
        // file. Its single item gives exactly the title, description and date.
        app.control().goBack();
        AppRun.settle();
        assertEquals(Arrays.asList("Cached story", "From the cache", "today"), openFeed());

        // 31 minutes ago is just past the half-hour limit, so the next opening ignores the cache
        // and fetches the server's feed, which has 4 items.
        cache.setLastModified(System.currentTimeMillis() - 31 * 60 * 1000L);
        app.control().goBack();
        AppRun.settle();
        openFeed();
        // Looked up again because reopening the page gave a new widget.
        assertEquals(4, ((WidgetRssList) app.widget("RssList")).rssAdapter.getCount());
    }
}
