/*
 * Tests the prompt an already initialised app shows when the server has newer content.
 * startWithNewContentOnServer starts the app once, marks the stored content as 'old' and starts it
 * again, so the second start finds a different version on the server and opens the prompt in
 * app.control. The tests then tap the prompt's texts, found by a depth-first search of the
 * overlay's views. Whether the content was taken is read back from id_mstr.
 */
package com.galnovio.magicsquarebasic.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The prompt for new content on the start of an already initialised app. */
@RunWith(RobolectricTestRunner.class)
public class CheckNewVersionTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void downloadTakesTheNewContentAndRestartsTheApp() {
        // The prompt is already showing when this returns.
        Activity main = startWithNewContentOnServer();
        assertTrue(prompt().contains(hvApp.getInstance().getStringRes("checkNewVersion")));
        app.tap(view(hvApp.getInstance().getStringRes("version_download")));
        // Downloading ends with the activity finishing itself.
        AppRun.idleUntil(() -> main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        // The restart goes to the component of the package's own launch intent.
        assertEquals(hvApp.getInstance().getPackageManager().getLaunchIntentForPackage(hvApp.getInstance().getPackageName()).getComponent(),
                restart.getComponent());
        // The stored version now equals the default database's version, so the new content has
        // replaced 'old'.
        assertEquals(hvApp.getInstance().getDefaultDb().getVersion(), contentVersion());
    }

    @Test
    public void cancelWithNeverRemindKeepsTheContentAndTheNextStartDoesNotAsk() {
        startWithNewContentOnServer();
        // Ticks the never-remind option before cancelling, so the choice is stored with the
        // cancel.
        app.tap(view(hvApp.getInstance().getStringRes("nolonger_remind")));
        app.tap(view(hvApp.getInstance().getStringRes("cancel")));
        assertFalse(app.control().isShowing());
        // Cancelling keeps the content, so the marker written by startWithNewContentOnServer is
        // still there.
        assertEquals("old", contentVersion());

        app.start();
        // Settles for four seconds, giving a delayed prompt time to appear before asserting that
        // none did.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            AppRun.settle();
        }
        assertFalse(app.control().isShowing());
    }

    /** Starts the app twice, the server holding newer content than the app at the second start. */
    private Activity startWithNewContentOnServer() {
        app.start();
        // Sets the version of every row to a value the server never has, so the next start sees
        // newer content.
        hvApp.getInstance().getSqliteDb().execSQL("update id_mstr set id_version='old'");
        Activity main = app.start();
        AppRun.idleUntil(() -> app.control().isShowing());
        // Settles once more so the prompt's views are laid out before the test searches them.
        AppRun.settle();
        return main;
    }

    private static String contentVersion() {
        // Reads only the first row.
        Cursor cursor = hvApp.getInstance().getSqliteDb().rawQuery("select id_version from id_mstr", null);
        cursor.moveToFirst();
        String version = cursor.getString(0);
        cursor.close();
        return version;
    }

    /** The texts of the block shown over the page. */
    private List<String> prompt() {
        return AppRun.texts(app.overlay());
    }

    private View view(String text) {
        return find(app.overlay(), text);
    }

    private static View find(View view, String text) {
        // Depth-first search; it returns the first TextView whose text matches exactly, or null
        // when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
