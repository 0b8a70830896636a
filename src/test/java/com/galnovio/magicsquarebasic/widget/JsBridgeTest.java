/*
 * Tests the JavaScript bridge of the demo web page by calling JsPublic's methods directly, the way
 * the page's script would. WebEngine, installed as a shadow, gives access to the WebView widget's
 * bridge and to the JSON of the last javascript:show(...) callback. Most calls pass the callback
 * name "show" and their own name as callback id, which the answer echoes back. Each test starts
 * the app and opens the webview page first; one test also registers with GCM and logs in, so that
 * token and member data exist.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquare.mseed.GCMIntentService;
import com.galnovio.magicsquarebasic.AppRun;
import com.galnovio.magicsquarebasic.JsPublic;
import com.galnovio.magicsquarebasic.PushTest;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's JavaScript bridge (D4-D9), called as the demo page's script calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngine.class)
public class JsBridgeTest {
    @Rule public final AppRun app = new AppRun();

    /** The bridge of the demo page ("Web app"). */
    private JsPublic openWebApp() {
        app.open("main", "webview");
        // Takes the bridge from the WebView widget of the page just opened.
        return WebEngine.bridge(WebEngine.view(app, "WebView"));
    }

    /** The JSON of the page's last javascript:show(...) callback. */
    private JSONObject answer() throws Exception {
        return WebEngine.answer(WebEngine.view(app, "WebView"));
    }

    private ViewGroup titleBar() {
        // The container on the right of the Title widget, where buttons added by the page appear.
        return (ViewGroup) app.widget("Title").getContainer().findViewById(hvApp.getInstance().getIdRes("ll_right"));
    }

    @Test
    public void deviceAndSessionInfoNameThisDeviceAndTheMemberLoggedIn() throws Exception {
        // GCM registration is completed before the test, so getDeviceToken has a stored
        // registration id to return.
        PushTest.withGcm();
        app.start();
        Intent registration = shadowOf(hvApp.getInstance()).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        // A member must be logged in, so that the session holds meminfo and logininfo for the
        // calls below.
        Screen.logIn(app);
        JsPublic js = openWebApp();

        js.getDeviceID("show", "getDeviceID");
        assertEquals(DeviceUtils.getDeviceUuid(), answer().getString("id"));
        assertEquals("getDeviceID", answer().getString("callback_id"));
        js.getDeviceToken("show", "getDeviceToken");
        assertEquals(GCMRegistrar.getRegistrationId(hvApp.getInstance()), answer().getString("token"));
        js.getScreenDimension("show", "getScreenDimension");
        assertEquals(DeviceUtils.getScreenWidth(), answer().getInt("screenw"));
        assertEquals(DeviceUtils.getScreenHeight(), answer().getInt("screenh"));
        js.chkConnection("show", "chkConnection");
        // stat 1 means a connection is available.
        assertEquals(1, answer().getInt("stat"));
        SharedPreferences session = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        // The member's seq is read from the stored meminfo, so the answer is compared with the
        // session rather than with a fixed value.
        JSONObject member = new JSONObject(session.getString("meminfo", ""));
        js.getMemberSeq("show", "getMemberSeq");
        assertEquals(member.getString("seq"), answer().getString("seq"));
        js.getLoginInfo("show", "getLoginInfo");
        assertEquals(session.getString("logininfo", ""), answer().getString("logininfo"));
        assertEquals("Demo User", answer().getJSONObject("meminfo").getString("name"));
    }

    @Test
    public void thePageReadsAndWritesTheSyncedDatabaseAndItsKeyValueStore() throws Exception {
        app.start();
        JsPublic js = openWebApp();
        // nobody logged in: the answer still names its call
        js.getLoginInfo("show", "getLoginInfo");
        // With nobody logged in, the answer carries stat 0.
        assertEquals(0, answer().getInt("stat"));
        assertEquals("getLoginInfo", answer().getString("callback_id"));
        js.query("basic", "select seq, title from news_det where deleted = 0 order by byIndex", "show", "query");
        // The rows object carries length and an item object keyed by index, starting at "0".
        assertEquals(5, answer().getJSONObject("rows").getInt("length"));
        assertEquals("Welcome to Magic Square", answer().getJSONObject("rows").getJSONObject("item").getJSONObject("0").getString("title"));

        // add runs any SQL statement passed to it, here creating the table the next calls use.
        js.add("basic", "create table if not exists note_det (seq integer primary key, text varchar)", "show", "add");
        js.add("basic", "insert into note_det (text) values ('written')", "show", "add");
        js.update("basic", "update note_det set text = 'edited'", "show", "update");
        js.query("basic", "select text from note_det", "show", "query");
        assertEquals("edited", answer().getJSONObject("rows").getJSONObject("item").getJSONObject("0").getString("text"));
        js.del("basic", "delete from note_det", "show", "del");
        js.query("basic", "select text from note_det", "show", "query");
        // A query that finds no rows answers stat 0.
        assertEquals(0, answer().getInt("stat"));

        js.setItem("basic", "visits", "3", "show", "setItem");
        js.getItem("basic", "visits", "show", "getItem");
        assertEquals("3", answer().getString("result"));
        js.getCache("basic", "welcome", "show", "getCache");
        assertEquals("Welcome to the Magic Square demo", answer().getString("result"));
        js.getTick("basic", "news_det", "show", "getTick");
        // The news_det table has a tick of 1 after the first sync.
        assertEquals(1, answer().getLong("tick"));
        js.doSync("show", "doSync");
        assertEquals(1, answer().getInt("stat"));
        // doSync's answer reports the tick of each table; news_det's tick is unchanged at 1.
        assertEquals(1, answer().getJSONObject("tick").getLong("news_det"));
    }

    @Test
    public void aLocationFixIsAnsweredOnceWithItsAddressAndAFeedWithItsItems() throws Exception {
        app.start();
        JsPublic js = openWebApp();
        // The request stays pending until a location fix arrives.
        js.getLocationAddr("show", "getLocationAddr");
        MapTestSupport.fix(25.0419, 121.5655);
        assertEquals("1 Main Road", answer().getString("FullAddress"));   // the nearest store's
        assertEquals("Main Road", answer().getString("Street"));
        assertEquals("getLocationAddr", answer().getString("callback_id"));
        // A second fix produces no new callback, so the answer still holds the first address.
        MapTestSupport.fix(25.0478, 121.5170);   // by the Book Store: the request was answered, no second callback
        assertEquals("1 Main Road", answer().getString("FullAddress"));

        // The feed comes from the local server; the answer lists its items in order.
        js.Rss(Screen.base(app) + "/rss/basic/news_det.xml", "show", "Rss");
        assertEquals(4, answer().getJSONArray("item").length());
        assertEquals("Welcome to Magic Square", answer().getJSONArray("item").getJSONObject(0).getString("title"));
    }

    @Test
    public void thePageOpensPagesAddsTitleButtonsCapturesTheScreenAndPicksADate() throws Exception {
        app.start();
        JsPublic js = openWebApp();
        // The count before the page adds buttons; the first new button sits at this index.
        int buttons = titleBar().getChildCount();
        js.sendActionToTitle("{\"Plugin\":\"main\",\"Page\":\"inbox\",\"Param\":{\"Title\":\"Messages\"},"
                + "\"Style\":{\"Type\":\"Image\",\"Image\":\"ic_inbox.png\"}}", "{\"Pos\":\"right\"}");
        js.sendShareToTitle("Magic Square", Screen.base(app) + "/web/about.html", "Try this app", "", "right");
        AppRun.settle();
        assertEquals(buttons + 2, titleBar().getChildCount());
        View inbox = titleBar().getChildAt(buttons);
        // Descends through first children until a clickable view, because the added button's outer
        // view may not take the tap itself.
        while (!inbox.isClickable()) {
            inbox = ((ViewGroup) inbox).getChildAt(0);
        }
        app.tap(inbox);
        assertEquals("inbox", app.page().getPageName());
        // Back returns to the webview page, so the later calls run on the same page.
        app.activity().onBackPressed();
        AppRun.settle();

        js.execAction("{\"Plugin\":\"main\",\"Page\":\"news\",\"Param\":{\"Title\":\"News\"}}");
        AppRun.settle();
        assertEquals("news", app.page().getPageName());
        js.goBack();
        AppRun.settle();
        // goBack leaves the news page and returns to the webview page.
        assertEquals("webview", app.page().getPageName());

        js.captureViewToAlbum("Screen saved to the album");
        assertEquals("Screen saved to the album", ShadowToast.getTextOfLatestToast());
        js.getDateTime();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is January and the callback below writes the month as
        // 1, without zero padding.
        picker.updateDate(2024, 0, 15);
        app.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("javascript:setDateTime({\"date\":\"2024-1-15\"})",
                WebEngine.of(WebEngine.view(app, "WebView")).getLastLoadedUrl());
    }
}
