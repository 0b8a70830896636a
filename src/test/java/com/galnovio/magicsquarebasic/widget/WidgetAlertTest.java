/*
 * Swipes the home screen to page 2, taps the Alert cell, and checks the popup's title, message and
 * button texts in order. It then checks that "Got it" dismisses the control.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galnovio.magicsquarebasic.AppRun;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetAlertTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void aMessagePopupShowsTheTextOfItsActionUntilGotIt() {
        app.start();
        WidgetHomeTest.swipeHomeTo(app, 2);
        Screen.tapText(app, "Alert");
        assertEquals(Arrays.asList("You have a new message", "Hello from the demo. This text comes from the menu row's action.", "Got it"),
                AppRun.texts(app.overlay()));
        Screen.tapText(app, "Got it");
        assertFalse(app.control().isShowing());
    }
}
