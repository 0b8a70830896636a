/*
 * Robolectric tests of the web page widgets, with WebEngine installed as the WebView shadow. This
 * lets a test read what a view loaded (the last data with base URL, the last URL, the list of
 * javascript: URLs, the goBack count) and call the view's WebViewClient and WebChromeClient
 * itself. The tests cover the local HTML page and its JavaScript bridge, tel: links, the title's
 * back button stepping through web history, the file chooser, and remote pages. The remote page
 * tests check the device and member query parameters and the error text shown when every network
 * is down. Screen supplies the text-tap helper and the test server's base URL.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.AppRun;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Web pages (D1, D2): the local HTML5 page with its bridge, and remote pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngine.class)
public class WidgetWebViewTest {
    @Rule public final AppRun app = new AppRun();

    /**
     * Starts the app, taps the "Web app" entry and returns the view of the widget named "WebView".
     */
    private WebView openWebApp() {
        app.start();
        Screen.tapText(app, "Web app");
        return WebEngine.view(app, "WebView");
    }

    @Test
    public void theLocalPageIsShownWithTheBridgeAndHearsOnLoadedAndEachAppearance() {
        WebView page = openWebApp();
        WebEngine engine = WebEngine.of(page);
        // The local page is loaded as data with a base URL in the demo folder, so its relative
        // links resolve there.
        assertTrue(engine.getLastLoadDataWithBaseURL().baseUrl.endsWith("/main/htmls/demo/"));
        assertTrue(engine.getLastLoadDataWithBaseURL().data.contains("JavaScript bridge (window.JsInterface)"));

        // The shadow never finishes a load, so onPageFinished is called by hand. The page then
        // receives onLoaded with the greeting from the page XML, followed by viewAppear.
        engine.getWebViewClient().onPageFinished(page, engine.getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(Arrays.asList("javascript:onLoaded({\"greeting\":\"Hello from the page XML\"})",
                "javascript:viewAppear()"), engine.urls);

        // The bridge's gotoPage opens the rss page, and the looper is settled so the page change
        // takes effect.
        WebEngine.bridge(page).gotoPage("main", "rss", "{\"Title\":\"RSS\"}");
        AppRun.settle();
        assertEquals("rss", app.page().getPageName());
        // Going back shows the web page again, which calls viewAppear once more, making three URLs
        // in all.
        app.activity().onBackPressed();
        AppRun.settle();
        assertEquals("webview", app.page().getPageName());
        assertEquals("javascript:viewAppear()", engine.getLastLoadedUrl());
        assertEquals(3, engine.urls.size());
    }

    @Test
    public void linksDialAPhoneAndTheTitlesBackStepsThroughTheWebHistoryFirst() {
        WebView page = openWebApp();
        WebEngine engine = WebEngine.of(page);
        WebViewClient client = engine.getWebViewClient();
        String local = engine.getLastLoadDataWithBaseURL().baseUrl;
        // Returning true means the widget handled the tel: link itself by starting a dial intent
        // rather than loading it.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:+886223450000"));
        Intent dial = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+886223450000", dial.getDataString());

        String about = Screen.base(app) + "/web/about.html";
        // An http link is loaded in the same view.
        client.shouldOverrideUrlLoading(page, about);
        assertEquals(about, engine.getLastLoadedUrl());
        engine.pushEntryToHistory(local);   // the engine's history: the local page, then the link
        engine.pushEntryToHistory(about);
        client.onPageFinished(page, about);

        View back = app.widget("Title").getContainer().findViewById(hvApp.getInstance().getIdRes("iv_back"));
        app.tap(back);
        // The first tap only steps back through web history with goBack and leaves the app on the
        // web page.
        assertEquals(1, engine.getGoBackInvocations());
        assertEquals("webview", app.page().getPageName());
        client.onPageFinished(page, local);
        assertTrue(back.isShown());   // the home page is still behind this one
        // Once the web history is back at the local page, the next tap leaves the web page for
        // index.
        app.tap(back);
        assertEquals("index", app.page().getPageName());
    }

    @Test
    public void aFilePickedForThePagesFileInputIsHandedToThePage() {
        WebView page = openWebApp();
        // The one-element array lets the lambda record the URIs handed to the page.
        final Uri[][] picked = new Uri[1][];
        // The FileChooserParams are built by hand with a GET_CONTENT intent for any type, in
        // single-file open mode.
        WebEngine.of(page).getWebChromeClient().onShowFileChooser(page, uris -> picked[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public Intent createIntent() {
                        return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
                    }
                    public int getMode() {
                        return MODE_OPEN;
                    }
                    public String[] getAcceptTypes() {
                        return new String[0];
                    }
                    public boolean isCaptureEnabled() {
                        return false;
                    }
                    public CharSequence getTitle() {
                        return null;
                    }
                    public String getFilenameHint() {
                        return null;
                    }
                });
        // The widget starts the chooser for a result, and that intent is read back here.
        ShadowActivity.IntentForResult chooser = shadowOf(app.activity()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());

        Uri file = Uri.parse("content://media/external/images/1");
        // Delivering RESULT_OK with a data URI to the activity makes it pass that URI to the
        // page's callback.
        shadowOf(app.activity()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, picked[0]);
    }

    @Test
    public void aWebPageOpensItsUrlWithDeviceAndMemberAndOfflineShowsTheErrorText() {
        app.start();
        Screen.tapText(app, "Web");
        // The remote URL gets from=app plus the device UUID and the member's seq as query
        // parameters.
        assertEquals(Screen.base(app) + "/web/about.html?from=app&devCode=" + DeviceUtils.getDeviceUuid() + "&member="
                + MemberSession.getInstance().getSeq(), WebEngine.of(WebEngine.view(app, "Web")).getLastLoadedUrl());

        // A browseurl action with Url and Title opens a BrowseUrl widget that loads the URL as
        // given, with no added parameters.
        PageAction browse = new PageAction("local", "browseurl");
        browse.setParam("{\"Url\":\"" + Screen.base(app) + "/web/about.html?store=1\",\"Title\":\"Store\"}");
        app.run(browse);
        assertEquals(Screen.base(app) + "/web/about.html?store=1",
                WebEngine.of(WebEngine.view(app, "BrowseUrl")).getLastLoadedUrl());

        // Every network is marked disconnected through its shadow. Reopening the web page then
        // loads the web_error string as data in place of the remote URL.
        for (NetworkInfo network : ((ConnectivityManager) hvApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        app.open("main", "web");
        assertEquals(hvApp.getInstance().getStringRes("web_error"),
                WebEngine.of(WebEngine.view(app, "Web")).getLastLoadDataWithBaseURL().data);
    }
}
