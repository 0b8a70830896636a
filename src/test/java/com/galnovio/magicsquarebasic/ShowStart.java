/*
 * Prints what the app shows on start instead of asserting anything, starting it twice under one
 * AppRun so that the first start includes the first-run sync and the second does not. A new dialog
 * appearing during app.start is taken as the first-run sync's progress dialog. Each start then
 * lists the page's plugin, name and layout and, for every widget AppRun.widgets returns, its Type
 * and Name attributes with its texts.
 */
package com.galnovio.magicsquarebasic;

import android.app.Activity;

import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.WidgetBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the start command shows (run by StartApp; not a test of the suite): the app started from
 * its launch intent twice, first with the first-run sync, then already initialised.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowStart {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void startTwice() {
        // Shows where the local server listens and where it keeps its state, for inspecting it
        // after the run.
        System.out.println("Replacement server on http://127.0.0.1:" + app.server().getPort() + "/, state in "
                + app.server().getStateDir());
        System.out.println("First start:");
        startAndShow();
        System.out.println("Second start (the app is initialised now):");
        startAndShow();
    }

    private void startAndShow() {
        // The dialog count before the start is kept so that a higher count afterwards shows that
        // this start opened a progress dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity activity = app.start();
        boolean progress = ShadowDialog.getShownDialogs().size() > dialogs;
        System.out.println("  LoadingActivity: " + (progress ? "splash with the progress dialog of the first-run sync"
                : "no progress dialog (no first-run sync)"));
        Page page = app.page();
        System.out.println("  " + activity.getClass().getSimpleName() + " shows page " + page.getPluginName() + "/"
                + page.getPageName() + " (layout " + page.getLayout() + "):");
        for (WidgetBase widget : AppRun.widgets(page)) {
            System.out.println("    " + widget.getAttr("Type") + " \"" + widget.getAttr("Name") + "\": "
                    + AppRun.texts(widget.getContainer()));
        }
    }
}
