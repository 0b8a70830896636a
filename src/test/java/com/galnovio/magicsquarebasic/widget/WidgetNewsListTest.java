/*
 * Checks the news list in three ways. The first test covers filtering of current stories,
 * searching from the title bar, and a story that opens a URL. The second covers a story that opens
 * inside the list on a page without a detail page of its own. The third covers paging of a
 * searched list. The title button switches the search input on and off, and typed text filters the
 * list after a pause. Rows added straight to the database push the list past one page of 20.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;
import com.galnovio.magicsquarebasic.widgetObject.NewsItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetNewsListTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void newsListsCurrentStoriesSearchesFromTheTitleAndOpensAStoryUrl() {
        app.start();
        Screen.tapText(app, "News");
        WidgetNewsList list = (WidgetNewsList) app.widget("NewsList");
        // the expired and the deleted story are not listed
        assertEquals(4, list.listView.getAdapter().getCount());
        List<String> shown = AppRun.texts(list.getContainer());
        // The listed titles include a story that opens a web page.
        assertTrue(shown.containsAll(Arrays.asList("Welcome to Magic Square", "Opening hours", "Read on the web")));
        assertFalse(shown.contains("Last year's event"));

        // The title button opens the search input.
        app.tap(Screen.titleButton(app));
        assertTrue(list.searchInput.isShown());
        // the list is searched once the typing has paused for half a second
        list.searchInput.setText("HOURS");
        // The match ignores case: "HOURS" finds "Opening hours".
        AppRun.idleUntil(() -> list.listView.getAdapter().getCount() == 1);
        AppRun.settle();
        // The typed query appears first among the container's texts, followed by the one matching
        // row's title, description and date.
        assertEquals(Arrays.asList("HOURS", "Opening hours", "Our stores are open every day.", "2024-04-20"),
                AppRun.texts(list.getContainer()));

        // A second tap on the title button closes the search and brings back all four rows.
        app.tap(Screen.titleButton(app));
        AppRun.idleUntil(() -> list.listView.getAdapter().getCount() == 4);
        AppRun.settle();
        Screen.tapText(app, "Read on the web");
        assertEquals("browseurl", app.page().getPageName());
        // The story's page opens in the browseurl widget, with a URL made from Screen.base(app).
        assertEquals(Screen.base(app) + "/web/about.html", app.widget("BrowseUrl").getAttr("JsParam"));
    }

    @Test
    public void withoutItsOwnPageAStoryFlipsOpenInsideTheListWithItsPicturesAndGoesBack() {
        app.start();
        // the "News" tab of the demo's tab page shows this list
        app.open("main", "newsflip");
        WidgetNewsList list = (WidgetNewsList) app.widget("NewsList");
        Screen.tapText(app, "Opening hours");
        // The page stays newsflip, because the story opens inside the list rather than on a page
        // of its own.
        assertEquals("newsflip", app.page().getPageName());
        assertEquals(Arrays.asList("Opening hours", "2024-04-20"), AppRun.texts(list.getDetailView()));
        // the story's picture comes as a one-page gallery above the text
        AppRun.idleUntil(() -> Screen.pictures(list.detailImage) == 1);
        assertEquals(1, list.gallery.getPageCount());

        // Going back closes the story and shows the list layout again.
        app.control().goBack();
        AppRun.settle();
        assertEquals(View.VISIBLE, list.listLayout.getVisibility());
        assertTrue(AppRun.texts(list.getContainer()).contains("Welcome to Magic Square"));
    }

    @Test
    public void aSearchedListLoadsItsNextPageAtItsEndWithoutRepeatingRows() {
        app.start();
        SQLiteDatabase db = hvApp.getInstance().getDefaultDb().getDatabase("basic");
        // Stories 1 to 21 get seq 101 to 121 and byIndex 11 to 31, under par_id 1. They are all
        // current and not deleted, and all have "Story" in the title.
        for (int i = 1; i <= 21; i++) {
            db.execSQL("insert into news_det (seq, par_id, title, desc, content, img, img_s, rel_date, expire, deleted, byIndex, cont_option)"
                    + " values (?, 1, ?, '', '', '', '', '2024-01-01', '2099-12-31', 0, ?, 2)", new Object[] {100 + i, "Story " + i, 10 + i});
        }
        Screen.tapText(app, "News");
        WidgetNewsList list = (WidgetNewsList) app.widget("NewsList");
        // With 4 demo stories and 21 added, 25 rows exist, but the first load holds only 20.
        assertEquals(20, list.listView.getAdapter().getCount());

        app.tap(Screen.titleButton(app));
        // 22 stories match: the 21 added and "Read on the web" (its description)
        list.searchInput.setText("story");
        // The test waits for the first row to be "Read on the web", a sign that the search results
        // have replaced the unsearched list.
        AppRun.idleUntil(() -> "Read on the web".equals(((NewsItem) list.listView.getAdapter().getItem(0)).getName()));
        // Row 19 is the last one of the first page, and reaching it triggers loading the next page
        // of search results.
        list.listView.setSelection(19);
        AppRun.idleUntil(() -> list.listView.getAdapter().getCount() >= 22);
        AppRun.settle();
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
            names.add(((NewsItem) list.listView.getAdapter().getItem(i)).getName());
        }
        assertEquals(22, list.listView.getAdapter().getCount());
        // A set of names as large as the row count shows that no row was loaded twice when the
        // pages were joined.
        assertEquals(22, names.size());
    }
}
