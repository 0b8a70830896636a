/*
 * Exercises the page actions behind the demo menus and the page controller's caller API (goBack,
 * goHome, dismiss, canGoBack, isShowing). Each test taps text on screen and then checks the
 * current page name, the visible texts or the intent that was started. Every test starts the app
 * through the AppRun rule. openActions reaches the "Actions" item by swiping the home widget to
 * index 2.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.magicsquarebasic.AppRun;
import com.galnovio.magicsquarebasic.activity.DummyBoardActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The page actions of the menus (PageAction types) and the caller API of the page controller. */
@RunWith(RobolectricTestRunner.class)
public class PageActionJobsTest {
    @Rule public final AppRun app = new AppRun();

    private List<String> screen() {
        // Collects the texts of the whole window, so content laid over the page counts as well.
        return AppRun.texts(app.activity().getWindow().getDecorView());
    }

    private void openActions() {
        app.start();
        WidgetHomeTest.swipeHomeTo(app, 2);
        Screen.tapText(app, "Actions");
    }

    /** A tap on the layer the action put over the page, outside its panel or block. */
    private void tapLayer() {
        app.tap(app.overlay());
    }

    /**
     * The title's iv_back returns from events to menus. goHome then drops the whole stack, so
     * canGoBack must be false on index.
     */
    @Test
    public void backStepsThroughTheOpenedPagesAndGoHomeClearsThem() {
        app.start();
        Screen.tapText(app, "Menus");
        Screen.tapText(app, "Events");
        assertEquals("events", app.page().getPageName());
        app.tap(app.widget("Title").getContainer().findViewById(hvApp.getInstance().getIdRes("iv_back")));
        assertEquals("menus", app.page().getPageName());
        Screen.tapText(app, "Events");
        app.control().goHome();
        AppRun.settle();
        assertEquals("index", app.page().getPageName());
        assertFalse(app.control().canGoBack());
    }

    /**
     * With NoCache set, going back rebuilds menus as a new Page object that shows the same texts.
     * Inside the Tab widget, back first steps through the tab's own controller (scratch to events)
     * and only then leaves to index.
     */
    @Test
    public void backToAnUncachedPageShowsItRebuiltAndBackGoesOnInTheMainControllerAndInATab() {
        app.start();
        // The SQL puts <NoCache>1</NoCache> in front of <Widgets> in the stored XML. It runs
        // before either page is opened, so even the first visits read the changed XML.
        hvApp.getInstance().getSqliteDb().execSQL("update pg_mstr set pg_content=replace(pg_content, '<Widgets>', '<NoCache>1</NoCache><Widgets>')"
                + " where pg_pagename in ('menus', 'events')");
        Screen.tapText(app, "Menus");
        Page menus = app.page();
        Screen.tapText(app, "Events");
        app.control().goBack();
        AppRun.settle();
        assertEquals("menus", app.page().getPageName());
        assertNotSame(menus, app.page());
        assertTrue(screen().containsAll(Arrays.asList("Menus", "Events", "Stores")));
        app.control().goBack();
        AppRun.settle();
        assertEquals("index", app.page().getPageName());

        Screen.tapText(app, "Tabs");
        Screen.tapText(app, "Events");
        Screen.tapText(app, "Scratch card");
        WidgetTab tab = (WidgetTab) app.widget("Tab");
        assertEquals("scratch", tab.tabControl.getPage().getPageName());
        app.control().goBack();
        AppRun.settle();
        assertEquals("events", tab.tabControl.getPage().getPageName());
        assertTrue(screen().contains("Scratch card"));
        app.control().goBack();
        AppRun.settle();
        assertEquals("index", app.page().getPageName());
    }

    /**
     * Popped content stays until a tap lands on the layer beside it. A popped page lies over
     * "actions", which stays the current page.
     */
    @Test
    public void popWidgetAndPopPageShowOverThePageUntilATapBesideThem() {
        openActions();
        Screen.tapText(app, "Pop widget");
        assertTrue(screen().contains("This Alert was popped over the page."));
        tapLayer();
        assertFalse(screen().contains("This Alert was popped over the page."));
        Screen.tapText(app, "Pop page");
        assertTrue(screen().containsAll(Arrays.asList("Popped page", "Stores")));
        assertEquals("actions", app.page().getPageName());
    }

    @Test
    public void drawersCoverOrPushThePageAndATapOnThePageTakesThemBack() {
        openActions();
        Screen.tapText(app, "Cover page");
        assertTrue(screen().containsAll(Arrays.asList("Cover page", "Stores")));
        tapLayer();
        assertFalse(screen().contains("Stores"));
        Screen.tapText(app, "Cover widget");
        assertTrue(screen().contains("An Alert in a drawer."));
        tapLayer();
        assertFalse(screen().contains("An Alert in a drawer."));
        Screen.tapText(app, "Push page");
        assertTrue(screen().containsAll(Arrays.asList("Pushed page", "Stores", "Push widget")));
        // the page slid aside is covered by a view that takes the tap
        ViewGroup slid = (ViewGroup) ((ViewGroup) ((ViewGroup) app.control().getRootView().getChildAt(0)).getChildAt(0)).getChildAt(1);
        app.tap(slid.getChildAt(1));
        // Waits until "Pushed page" has left the screen before checking that the actions page
        // shows again.
        AppRun.idleUntil(() -> !screen().contains("Pushed page"));
        assertTrue(screen().contains("Push widget"));
    }

    /**
     * "Share" opens a list with SMS and E-mail, which dismiss closes. "Call" starts ACTION_DIAL
     * with the number from its param as a tel: URI.
     */
    @Test
    public void systemCallsShareWithOthersAndDialTheNumberOfTheirParam() {
        app.start();
        Screen.tapText(app, "Share");
        assertTrue(screen().containsAll(Arrays.asList("SMS", "E-mail")));
        app.control().dismiss();
        WidgetHomeTest.swipeHomeTo(app, 2);
        Screen.tapText(app, "Actions");
        Screen.tapText(app, "Call");
        Intent dial = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+886223450000", dial.getDataString());
    }

    @Test
    public void playVideoAndPlayAudioPutAPlayerOverThePage() {
        // Every media source reports a 60000 ms duration, so the player can prepare. "00:00" is
        // the start time it then shows.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        openActions();
        Screen.tapText(app, "Play video");
        assertTrue(app.control().isShowing());
        assertTrue(screen().contains("00:00"));
        app.control().dismiss();
        Screen.tapText(app, "Play audio");
        assertTrue(app.control().isShowing());
    }

    @Test
    public void aDummyboardPageOpensInItsOwnActivityAndBackClosesIt() {
        app.start();
        WidgetHomeTest.swipeHomeTo(app, 2);
        Screen.tapText(app, "Own window");
        // app.next() gives the activity the tap started; a dummyboard page must open as a
        // DummyBoardActivity showing the "html" page.
        Activity board = app.next();
        assertTrue(board instanceof DummyBoardActivity);
        assertEquals("html", app.page().getPageName());
        board.onBackPressed();
        assertTrue(board.isFinishing());
    }

    @Test
    public void theHeadActionPutsAButtonOnTheTitleAndWidgetsMessageTheTitle() {
        app.start();
        Map<String, Object> title = new HashMap<String, Object>();
        title.put("Title", "Hello");
        // The changeTitle message replaces the title's text entirely, so "Hello" is then the
        // title's only text.
        app.widget("Home").sendMessage("Title", "changeTitle", title, null);
        assertEquals(Collections.singletonList("Hello"), AppRun.texts(app.widget("Title").getContainer()));
        // The button that the head action placed on the title opens "inbox", whose own title reads
        // "Messages".
        app.tap(Screen.titleButton(app));
        assertEquals("inbox", app.page().getPageName());
        assertEquals(Collections.singletonList("Messages"), AppRun.texts(app.widget("Title").getContainer()));
    }
}
