/*
 * Robolectric test of the scratch card widget. It stubs media playback and empties the gallery,
 * opens the scratch page, and waits for the scratch view. It reads the server's latest draw from
 * draws.json. Touches are dragged across the card until the cover goes, then the test checks that
 * the draw's status changed from "drawn" to "done" and that the cover layout is hidden. When the
 * draw has no QR code ("-"), it checks the gallery insert and the map button. Otherwise it checks
 * that the QR dialog's image decodes to the draw's code.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WidgetScratchTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void scratchingTheCoverOffShowsThePrizeTheServerDrew() throws Exception {
        // Every media source reports a 1000 ms duration and no preparation delay, so any sound the
        // widget plays can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        WidgetShakeTest.emptyGallery();
        app.start();
        app.open("main", "scratch");
        WidgetScratch scratch = (WidgetScratch) app.widget("Scratch");
        // The scratch view exists only once the server's draw has arrived, so the test waits for
        // it before touching.
        AppRun.idleUntil(() -> scratch.scratchView != null);
        JSONObject draw = lastDraw();
        assertEquals("drawn", draw.getString("status"));

        // back and forth across the middle of the card until the brushed area exceeds the prize area
        int y = scratch.getHeight() / 2;
        // One down at x 0, then six moves alternating between the full screen width (odd i) and 0
        // (even i), then up at 0. Every stroke crosses the card's middle row.
        touch(scratch, MotionEvent.ACTION_DOWN, 0, y);
        for (int i = 1; i <= 6; i++) {
            touch(scratch, MotionEvent.ACTION_MOVE, i % 2 == 1 ? DeviceUtils.getScreenWidth() : 0, y);
        }
        touch(scratch, MotionEvent.ACTION_UP, 0, y);
        AppRun.settle();

        assertEquals("done", lastDraw().getString("status"));
        assertFalse(WidgetShakeTest.view(scratch, "ll_scrach").isShown());
        // "-" means the prize has no QR code. The prize is then saved to the gallery as SCRATCH01
        // and the location button opens the map page.
        if ("-".equals(draw.getString("qrc"))) {
            assertEquals("SCRATCH01", shadowOf(hvApp.getInstance().getContentResolver()).getInsertStatements()
                    .get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            assertTrue(WidgetShakeTest.view(scratch, "rl_lbs").isShown());
            app.tap(WidgetShakeTest.view(scratch, "iv_lbs"));
            assertEquals("map", app.page().getPageName());
            return;
        }
        assertTrue(WidgetShakeTest.view(scratch, "rl_getQr").isShown());
        app.tap(WidgetShakeTest.view(scratch, "iv_getQr"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView qr = dialog.findViewById(hvApp.getInstance().getIdRes("iv_qr"));
        assertEquals(draw.getString("qrc"), WidgetShakeTest.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    /**
     * The last element is the draw made for this card. An empty draws.json makes getJSONObject(-1)
     * throw.
     */
    private JSONObject lastDraw() throws Exception {
        JSONArray draws = new JSONArray(new String(Files.readAllBytes(app.serverFile("draws.json").toPath()), "UTF-8"));
        return draws.getJSONObject(draws.length() - 1);
    }

    /**
     * Down time and event time are the same and meta state is 0. The event goes straight to the
     * scratch view, not to the widget.
     */
    private static void touch(WidgetScratch scratch, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        scratch.scratchView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
