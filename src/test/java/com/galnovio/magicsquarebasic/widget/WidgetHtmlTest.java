/*
 * Checks the HTML that the Html widget loads into its WebView for the stored content param.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.galnovio.magicsquarebasic.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetHtmlTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void theStoredHtmlIsShownWithItsImagesNoWiderThanTheView() {
        app.start();
        Screen.tapText(app, "Html");
        WidgetHtml html = (WidgetHtml) app.widget("Html");
        // The loaded data starts with a style that limits images to the view's width (max-width
        // 100%). The stored relative image path reaches the page with Screen.base(app) in front of
        // "/files/news2.jpg".
        assertEquals("<style>img{width: auto !important;height: auto !important;max-width: 100% !important;border:0;}</style>"
                + "<h2>Html widget</h2><p>This text is the <b>content</b> param of the widget, rendered as HTML.</p>"
                + "<p><img src=\"" + Screen.base(app) + "/files/news2.jpg\"/></p><p>Hotline: +886-2-2345-0000</p>",
                shadowOf(html.webView).getLastLoadDataWithBaseURL().data);
    }
}
