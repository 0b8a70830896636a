/*
 * Each test starts the app through the AppRun rule and then waits, by polling with idleUntil, for
 * work the app does off the screen. One test checks that store messages are fetched for the
 * device's location. Another checks that a crash report reaches the server's "crash" folder. A
 * third checks that a second start with the server stopped still shows "index" with no toast.
 */
package com.galnovio.magicsquarebasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.store.ApnStore;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the app does in the background: store messages near the device, crash reports, data sync. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void nearAStoreWithMessagesTheAppFetchesKeepsAndNotifiesThemOncePerDay() throws Exception {
        // Location permission must be granted before start.
        shadowOf(hvApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = app.start();
        PushTest.awaitNotification("A coupon for you: 10% off your next purchase");

        // Puts a last known GPS position in place. The following pause and resume are what the
        // test uses to make the app look at the location again.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0421);
        here.setLongitude(121.5661);
        shadowOf((LocationManager) hvApp.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        PushTest.awaitNotification("Central Cafe: a free cookie with every coffee today");
        // the notification goes out with the first message; the rest are kept and the day is noted after it
        String today = DeviceUtils.formatDate(new Date(), "yyyyMMdd");
        AppRun.idleUntil(() -> today.equals(
                hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getString("apn_store_5", "")));
        // All three fetched messages are kept, though only the first was notified.
        assertEquals(3, new ApnStore().loadAll().size());
    }

    @Test
    public void anUncaughtExceptionIsReportedToTheServerWithTheLog() throws Exception {
        app.start();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // The uncaught handler runs on the crashing thread before it ends, so join waits for it;
        // the upload is awaited separately below.
        crashing.join();
        File reports = app.serverFile("crash");
        // Waits for exactly one report file in the server's state dir.
        AppRun.idleUntil(() -> reports.list() != null && reports.list().length == 1);
        String report = new String(Files.readAllBytes(reports.listFiles()[0].toPath()), "UTF-8");
        assertTrue(report.contains("appname: " + hvApp.getInstance().getStringRes("app_name")));
        assertTrue(report.contains("java.lang.IllegalStateException"));
        assertTrue(report.contains(hvApp.getInstance().getStringRes("crash_tip")));
    }

    @Test
    public void withTheServerDownAnInitialisedAppStartsOnItsOwnDataAndDoesNotQuit() {
        app.start();
        // The first start initialised the app, so the second runs on stored data with no server at
        // all.
        app.server().stop();
        app.start();
        AppRun.settle();
        assertEquals("index", app.page().getPageName());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
