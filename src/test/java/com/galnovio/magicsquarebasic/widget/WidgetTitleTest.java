/*
 * Robolectric test of the title widget. On the home page it shows the name from the title's native
 * config and hides the back button. After opening "Html" it shows that name and a back button, and
 * tapping back returns to "index".
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTitleTest {
    @Rule public final AppRun app = new AppRun();

    /**
     * Looked up on each call because every page has its own Title widget.
     */
    private View backButton() {
        return app.widget("Title").getContainer().findViewById(hvApp.getInstance().getIdRes("iv_back"));
    }

    @Test
    public void theTitleNamesThePageAndOffersBackOnlyWhereThereIsAWayBack() {
        app.start();
        // the home page has no title param: the one of the title's native config
        assertEquals(Arrays.asList("Magic Square"), AppRun.texts(app.widget("Title").getContainer()));
        assertFalse(backButton().isShown());
        Screen.tapText(app, "Html");
        assertEquals(Arrays.asList("Html"), AppRun.texts(app.widget("Title").getContainer()));
        assertTrue(backButton().isShown());
        app.tap(backButton());
        assertEquals("index", app.page().getPageName());
    }
}
