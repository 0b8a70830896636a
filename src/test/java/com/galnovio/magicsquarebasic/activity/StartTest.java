/*
 * Tests how the launcher starts the app. The first start syncs the server's content and lands on
 * main/index, a second start skips that sync, a first start without network prompts for the
 * settings, and back navigation works as shown. Each test uses the AppRun rule's start, launcher,
 * page and open helpers. Dialog and toast state is read through Robolectric's shadows.
 */
package com.galnovio.magicsquarebasic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.EntitySyncManager;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.magicsquarebasic.AppRun;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void theLauncherEndsOnTheHomePageBuiltFromTheServersContent() {
        Activity main = app.start();

        assertTrue(main instanceof MainMapActivity);
        Page home = app.page();
        assertEquals("main/index", home.getPluginName() + "/" + home.getPageName());
        assertEquals("header_index_footer", home.getLayout());
        // The Title widget's container shows exactly one text, the app name from the synced
        // content.
        assertEquals(Arrays.asList("Magic Square"), AppRun.texts(app.widget("Title").getContainer()));
    }

    @Test
    public void anInitialisedAppStartsWithoutTheFirstRunSyncOnTheSyncedVersion() {
        app.start();
        EntitySyncManager db = hvApp.getInstance().getDefaultDb();
        // The first start records the synced version in id_mstr for the default database's entity;
        // the second start relies on this record to skip the sync.
        Cursor c = hvApp.getInstance().getSqliteDb().rawQuery("select id_version from id_mstr where id=?",
                new String[] {String.valueOf(db.getEntityId())});
        c.moveToFirst();
        assertEquals(db.getVersion(), c.getString(0));
        c.close();
        // The dialog count before the second start; an unchanged count afterwards means no
        // progress dialog, hence no first-run sync.
        int dialogs = ShadowDialog.getShownDialogs().size();

        Activity main = app.start();

        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(main instanceof MainMapActivity);
        assertEquals("index", app.page().getPageName());
    }

    @Test
    public void withoutNetworkTheFirstStartOffersTheNetworkSettings() {
        // Marks every network as disconnected, so the app sees no connection at all.
        for (NetworkInfo network : ((ConnectivityManager) hvApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // Only the launcher is built; the main screen is never reached without content, so
        // app.start is not used.
        Activity launcher = app.launcher();
        AppRun.settle();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(hvApp.getInstance().getStringRes("nonetwork"), shadowOf(prompt).getMessage());
        // Accepting the prompt must start the Wi-Fi settings from the launcher activity.
        app.tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void backReturnsToThePreviousPageThenAsksOnceMoreBeforeExiting() {
        Activity main = app.start();
        assertEquals("inbox", app.open("main", "inbox").getPageName());

        // The first back press returns from inbox to the home page.
        main.onBackPressed();
        AppRun.settle();
        assertEquals("index", app.page().getPageName());
        // The second back press on the home page only warns with a toast, and the activity is not
        // finishing.
        main.onBackPressed();

        assertEquals(hvApp.getInstance().getStringRes("toast_exit"), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
