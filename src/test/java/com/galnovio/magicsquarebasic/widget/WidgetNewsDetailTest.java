/*
 * Checks that a story tapped in the news list opens the newsdetail page. That page shows the
 * story's title and date, its HTML body in a WebView, and the share button on the title bar.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetNewsDetailTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void aStoryOfTheNewsListOpensOnItsOwnPageWithItsTextAndAShareButton() {
        app.start();
        Screen.tapText(app, "News");
        Screen.tapText(app, "Opening hours");

        assertEquals("newsdetail", app.page().getPageName());
        WidgetNewsDetail detail = (WidgetNewsDetail) app.widget("NewsDetail");
        // The detail view's plain texts are only the title and the release date; the body lives in
        // the WebView.
        assertEquals(Arrays.asList("Opening hours", "2024-04-20"), AppRun.texts(detail.getDetailView()));
        WebView content = detail.getDetailView().findViewById(hvApp.getInstance().getIdRes("wl_detailcontent"));
        String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
        // The test checks only the end of the loaded HTML, so anything the widget puts before the
        // stored content does not affect it.
        assertTrue(html.endsWith("<p>Monday to Friday 9:00-21:00, weekends 10:00-22:00.</p>"));
        // is_share puts the share button on the title bar
        assertTrue(Screen.titleButton(app).isShown());
    }
}
