/*
 * Tests the screen shown after scanning a URL. scan opens the menu's QR page, writes a PNG of a QR
 * code for the given text, and builds hvCaptureActivity on the camera intent with that file as its
 * data. It then builds UrlResultActivity from the intent the capture started. The first test
 * checks the displayed URL and that browsing loads it in a WebView in contentLayout. The second
 * routes a short link through the local server, set as the HTTP proxy, and checks the title, image
 * and resolved url that UrlResultActivity takes from the server.
 */
package com.galnovio.magicsquarebasic.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlResultActivityTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void aScannedUrlIsShownAndBrowseOpensIt() throws Exception {
        app.start();
        // A page the local server serves, so browsing loads a real response.
        String url = "http://127.0.0.1:" + app.server().getPort() + "/web/about.html";
        UrlResultActivity result = scan(url);
        assertEquals(url, ((TextView) view(result, "uri_text_view")).getText().toString());

        view(result, "uri_button_browse").performClick();
        AppRun.settle();
        WebView web = webView(result.contentLayout);
        // Checked as a prefix, because the loaded URL may carry more after it.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url));
    }

    @Test
    public void aShortLinkShowsTheTitleAndImageTheServerGivesIt() throws Exception {
        app.start();
        // the short-link host is reached through the network's proxy: this machine's server
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(app.server().getPort()));
        try {
            UrlResultActivity result = scan("http://t.qr.example/qr/demo");
            // The image is set only once the server has answered, so its presence shows the lookup
            // finished.
            AppRun.idleUntil(() -> result.qrImageView.getDrawable() != null);
            assertEquals("Magic Square", ((TextView) view(result, "uri_text_view")).getText().toString());
            // The short link resolves to the server's about page.
            assertEquals("http://127.0.0.1:" + app.server().getPort() + "/web/about.html", result.url);
        } finally {
            // The proxy properties are global to the JVM, so they are cleared even when an
            // assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Opens the menu's "QR scan" page and points the camera at a QR code of the text. */
    private UrlResultActivity scan(String text) throws Exception {
        app.open("main", "qrcode");
        // Opening the QR page starts the camera activity instead of showing a page.
        Intent camera = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(hvCaptureActivity.class.getName(), camera.getComponent().getClassName());
        File image = new File(hvApp.getInstance().getCacheDir(), "qr.png");
        FileOutputStream out = new FileOutputStream(image);
        // A 300 by 300 QR bitmap of the text; PNG is lossless, so the quality argument of 100
        // changes nothing.
        BitmapUtil.createQrBitmap(text, 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The capture activity reads the code from the file URI set as the intent's data.
        Activity capture = Robolectric.buildActivity(hvCaptureActivity.class, camera.setData(Uri.fromFile(image)))
                .setup().get();
        // After decoding, the capture activity finishes itself and starts the result screen.
        assertTrue(capture.isFinishing());
        Intent shown = shadowOf(capture).getNextStartedActivity();
        assertNotNull(shown);
        return Robolectric.buildActivity(UrlResultActivity.class, shown).setup().get();
    }

    private static View view(Activity activity, String id) {
        // Looks up the view by its id resource name.
        return activity.findViewById(hvApp.getInstance().getIdRes(id));
    }

    private static WebView webView(View view) {
        // Depth-first search that returns the first WebView found, or null.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = webView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
