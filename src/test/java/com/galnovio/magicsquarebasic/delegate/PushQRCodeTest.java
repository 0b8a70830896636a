/*
 * Tests a coupon push that carries binary data. The server pushes a coupon after the start, and
 * the notification's tap reaches the running main screen through SkipActivity and bringToFront.
 * The screen shows a QR code that must match the coupon issued in the server's coupons.json and
 * the row kept in qrcode_mstr. Saving the QR then hides it and inserts an image into the gallery
 * named after the message. The QR is found and decoded by searching visible ImageViews, and the
 * save button by its visible text.
 */
package com.galnovio.magicsquarebasic.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;
import com.galnovio.magicsquarebasic.PushTest;
import com.galnovio.magicsquarebasic.activity.SkipActivity;
import com.galnovio.magicsquarebasic.widget.WidgetShakeTest;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushQRCodeTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void aPushedCouponShowsItsQrKeepsItAndSavesItToTheGallery() throws Exception {
        // Empties the gallery first, so the first insert statement checked at the end is the one
        // made by this save.
        WidgetShakeTest.emptyGallery();
        Activity main = app.start();
        NotificationManager notifications = (NotificationManager) hvApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification after the start is the coupon that the server pushes.
        AppRun.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification coupon = shadowOf(notifications).getAllNotifications().get(0);

        // the user taps the notification: SkipActivity brings the main screen to the front with it
        Intent tapped = shadowOf(coupon.contentIntent).getSavedIntent();
        // This goto_plugin value sends the tap to the binary-data push handling.
        assertEquals("_pushBinaryData", tapped.getStringExtra("goto_plugin"));
        Activity skip = Robolectric.buildActivity(SkipActivity.class, tapped).setup().get();
        PushTest.bringToFront(main, shadowOf(skip).getNextStartedActivity());
        View screen = main.getWindow().getDecorView();
        // Waits until some visible image on the screen decodes as a QR code.
        AppRun.idleUntil(() -> shownQr(screen) != null);

        // The first coupon in coupons.json is the one issued for this push; its qrc is the code
        // the QR must carry.
        JSONObject issued = new JSONArray(new String(Files.readAllBytes(app.serverFile("coupons.json").toPath()), "UTF-8"))
                .getJSONObject(0);
        String code = issued.getString("qrc");
        assertEquals(code, shownQr(screen));
        // The coupon is kept locally under the notification's ID, together with its code.
        Cursor kept = hvApp.getInstance().getSqliteDb().rawQuery("select id, qrcode_url from qrcode_mstr", null);
        assertTrue(kept.moveToFirst());
        assertEquals(tapped.getStringExtra("ID"), kept.getString(0));
        assertEquals(code, kept.getString(1));
        kept.close();

        app.tap(button(screen, hvApp.getInstance().getStringRes("saveQr")));
        // After saving, no QR code is visible any more.
        assertEquals(null, shownQr(screen));
        // The gallery insert takes its display name from the push message's alert text.
        assertEquals(tapped.getStringExtra("alert"), shadowOf(hvApp.getInstance().getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    /** The text of the QR code shown on screen, or null. */
    private static String shownQr(View view) {
        // Only a visible ImageView that holds a bitmap is decoded.
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            try {
                return WidgetShakeTest.decode(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
            } catch (Exception e) {
                // An image that holds no readable code counts as no QR.
                return null;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = shownQr(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button button(View view, String text) {
        // Only a visible button whose text matches exactly is returned; hidden buttons with the
        // same text are skipped.
        if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
