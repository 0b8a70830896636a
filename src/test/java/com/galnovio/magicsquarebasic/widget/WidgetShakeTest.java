/*
 * Robolectric tests of the shake-to-draw widget, plus static helpers that other widget tests
 * share. The first test registers an accelerometer, empties the gallery, and opens the shake page.
 * It feeds a shake and reads the single draw the server recorded. Depending on the draw's QR code,
 * it checks either the hidden QR button or the QR dialog, the saved image, and the map button. The
 * second test opens an event the server refuses, then cuts every network to reach the error view.
 * emptyGallery, view and decode are used by the scratch, share and tools tests as well.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.AppRun;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetShakeTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void aShakeOpensThePrizeTheServerDrewAndItsQrGoesToTheGallery() throws Exception {
        SensorManager sensors = (SensorManager) hvApp.getInstance().getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer, getDefaultSensor finds none and the widget has nothing to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        emptyGallery();
        app.start();
        app.open("main", "shake");
        WidgetShake shake = (WidgetShake) app.widget("Shake");
        // The widget registers its listener asynchronously. Shaking before that would send
        // readings to no one.
        AppRun.idleUntil(() -> shake.shakeSensor != null && shadowOf(sensors).hasListener(shake.shakeSensor));

        shakePhone(sensors);
        // The bottom image disappears when the result is shown, which means the draw request has
        // completed.
        AppRun.idleUntil(() -> shake.bottomImage.getVisibility() == View.GONE);
        AppRun.settle();

        JSONArray draws = new JSONArray(new String(Files.readAllBytes(app.serverFile("draws.json").toPath()), "UTF-8"));
        // One shake must make exactly one draw for event SHAKE01.
        assertEquals(1, draws.length());
        JSONObject draw = draws.getJSONObject(0);
        assertEquals("SHAKE01", draw.getString("event"));
        assertEquals("done", draw.getString("status"));
        View qrButton = view(shake, "rl_getQr");
        // "-" means no QR code, so the QR button stays hidden and the test ends there.
        if ("-".equals(draw.getString("qrc"))) {
            assertFalse(qrButton.isShown());
            return;
        }
        assertTrue(qrButton.isShown());
        app.tap(view(shake, "iv_getQr"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView qr = dialog.findViewById(hvApp.getInstance().getIdRes("iv_qr"));
        assertEquals(draw.getString("qrc"), decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // Download closes the dialog and saves the QR twice: into the media store under SHAKE01
        // and as SHAKE01.png appended directly to the data path.
        app.tap(dialog.findViewById(hvApp.getInstance().getIdRes("iv_downQr")));
        assertFalse(dialog.isShowing());
        assertEquals("SHAKE01", shadowOf(hvApp.getInstance().getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(new File(shake.getDataPath() + "SHAKE01.png").isFile());

        app.tap(view(shake, "iv_lbs"));
        assertEquals("map", app.page().getPageName());
    }

    @Test
    public void anEventTheServerRefusesShowsItsMessageAndNoNetworkShowsTheErrorView() {
        app.start();
        // A page action for the shake page with event code OLD01, which the server answers with a
        // refusal message. The loading bar must be hidden afterwards.
        PageAction closed = new PageAction("local", "shake");
        closed.setParam("{\"EventParam\":{\"eventCode\":\"OLD01\"}}");
        app.run(closed);
        AppRun.idleUntil(() -> "This event is not running.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(view(app.widget("Shake"), "pb_loading").isShown());

        ConnectivityManager network = (ConnectivityManager) hvApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network reports DISCONNECTED, so the widget's network check fails and it shows
        // tv_error instead of loading.
        for (NetworkInfo info : network.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        app.open("main", "shake");
        AppRun.idleUntil(() -> view(app.widget("Shake"), "tv_error").isShown());
    }

    /** Readings 150 ms apart: a strong swing, then still readings until the sensor reports the shake. */
    static void shakePhone(SensorManager sensors) throws InterruptedException {
        // Resting gravity on z, then two opposite swings of 25 on x and y, then five still
        // readings. Each reading goes to the listeners on the test thread before the sleep.
        float[][] readings = {{0, 0, 9.8f}, {25, -25, 9.8f}, {-25, 25, 9.8f}, {0, 0, 9.8f}, {0, 0, 9.8f}, {0, 0, 9.8f},
                {0, 0, 9.8f}, {0, 0, 9.8f}};
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float[] reading : readings) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, reading).build());
            Thread.sleep(150);
        }
    }

    /** The device's gallery as the app sees it: no image saved yet (inserts are recorded). */
    public static void emptyGallery() {
        // Any query on the external images URI gets this cursor. Only getCount (0) and a no-op
        // close are defined.
        shadowOf(hvApp.getInstance().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new BaseCursor() {
                    @Override
                    public int getCount() {
                        return 0;
                    }

                    @Override
                    public void close() {
                    }
                });
    }

    /**
     * Resolves the id by its resource name and searches only the widget's container. Returns null
     * if the container has no such view.
     */
    static View view(com.galnovio.hvFrame.vm.WidgetBase widget, String id) {
        return widget.getContainer().findViewById(hvApp.getInstance().getIdRes(id));
    }

    /**
     * Copies the bitmap's ARGB pixels row by row (stride equals the width) into a ZXing luminance
     * source and binarises it. Returns the first code's text; ZXing throws if no code is found.
     */
    public static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
