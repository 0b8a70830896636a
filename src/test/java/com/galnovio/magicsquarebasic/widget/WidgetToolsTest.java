/*
 * Robolectric test of the members' tools widget. The test logs in, goes home, swipes to the third
 * home page, and opens "Tools". A double tap on the image shows the Back and Log out buttons. Log
 * out asks for confirmation in an alert dialog and then ends the member session with a toast.
 * After that, double taps no longer show the tools.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.magicsquarebasic.AppRun;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetToolsTest {
    @Rule public final AppRun app = new AppRun();

    /**
     * Two taps at (10, 10): each is pressed for 30 ms, and the second starts 100 ms after the
     * first. settle runs the widget's response before the caller checks.
     */
    private static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 130, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRun.settle();
    }

    /**
     * The tools are meant for a verified member, so the test logs in before anything else.
     */
    private void logIn() {
        app.start();
        Screen.logIn(app);
    }

    @Test
    public void aDoubleTapShowsTheMembersToolsAndLogOutEndsTheSession() throws Exception {
        logIn();
        app.control().goHome();
        AppRun.settle();
        // Index 2 is the third home page, which holds the "Tools" item.
        WidgetHomeTest.swipeHomeTo(app, 2);
        Screen.tapText(app, "Tools");
        View image = ((WidgetImage) app.widget("Image")).imageView;
        View tools = app.widget("Tools").getContainer();
        assertFalse(tools.isShown());
        doubleTap(image);
        assertEquals(Arrays.asList("Back", "Log out"), AppRun.texts(tools));
        app.tap(tools.findViewById(hvApp.getInstance().getIdRes("wt_btn_logout")));
        // The confirmation dialog uses the platform's alert title.
        assertEquals(hvApp.getInstance().getString(android.R.string.dialog_alert_title),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        app.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(MemberSession.getInstance().isVerified());
        assertEquals(hvApp.getInstance().getStringRes("logout_success"), ShadowToast.getTextOfLatestToast());
        // Once logged out, double taps leave the tools hidden, checked twice over.
        doubleTap(image);
        assertFalse(tools.isShown());
        doubleTap(image);
        assertFalse(tools.isShown());
    }
}
