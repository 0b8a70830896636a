/*
 * Tests push messaging end to end under Robolectric, with the app talking to the server that the
 * AppRun rule serves. Each test starts the app or drives GCMIntentService or hvApnService
 * directly. It then waits through AppRun.idleUntil until a notification, a popup or this device's
 * record in the server's devices.json shows the expected state. The static helpers shape the
 * device before app.start (locked, withGcm), clear earlier results (forgetPolledMessages) and read
 * back results (awaitNotification, device). A notification tap is replayed by building
 * SkipActivity from the intent its PendingIntent saved, and the intent SkipActivity starts is then
 * handed on.
 */
package com.galnovio.magicsquarebasic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.provider.Settings;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.StringEncoder;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.store.ApnStore;
import com.galnovio.magicsquare.mseed.GCMIntentService;
import com.galnovio.magicsquarebasic.activity.LoadingActivity;
import com.galnovio.magicsquarebasic.activity.MainMapActivity;
import com.galnovio.magicsquarebasic.activity.SkipActivity;
import com.galnovio.magicsquarebasic.service.hvApnService;
import com.google.android.gcm.GCMRegistrar;

import java.nio.file.Files;
import java.util.Collections;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push: GCM registration, messages polled and notified, their tap, the fallback without GCM. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Text of the message the server holds; awaitNotification waits for it as the notification's
     * EXTRA_TEXT, whether it came from the app's poll, a GCM push or the fallback service's poll.
     */
    private static final String NEWEST = "A coupon for you: 10% off your next purchase";

    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void aMessageTheServerHoldsIsPolledKeptNotifiedAndItsTapOpensThePopup() throws Exception {
        // Kept because the tap later goes to this running activity rather than starting the app
        // anew.
        Activity main = app.start();
        Notification notification = awaitNotification(NEWEST);
        // push_title is a format string whose placeholder is filled with app_name.
        assertEquals(String.format(hvApp.getInstance().getStringRes("push_title"), hvApp.getInstance().getStringRes("app_name")),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The ringer is left as the test starts, so both sound and vibration are on; the next test
        // shows how the vibrate and silent modes reduce this.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
        // Masking isolates FLAG_AUTO_CANCEL, so any other flags the app sets do not affect the
        // check.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        // The poll keeps two messages in ApnStore, not only the one that is notified.
        assertEquals(2, new ApnStore().loadAll().size());

        // Simulates the tap: SkipActivity is built from the intent that the notification's
        // PendingIntent holds.
        Activity skip = Robolectric.buildActivity(SkipActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        Intent front = shadowOf(skip).getNextStartedActivity();
        // With the app running, SkipActivity routes to MainMapActivity; the second test shows
        // LoadingActivity when the app was never started.
        assertEquals(MainMapActivity.class.getName(), front.getComponent().getClassName());
        // Robolectric does not deliver the started intent to the existing activity by itself, so
        // bringToFront does it.
        bringToFront(main, front);
        AppRun.idleUntil(() -> popup().contains(NEWEST));
    }

    @Test
    public void theNotificationFollowsTheRingerAndItsTapStartsTheAppWhenItIsNotRunning() throws Exception {
        AudioManager audio = (AudioManager) hvApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // goto_plugin and goto_page name the page the tap should open; alert becomes the
        // notification text.
        JSONObject message = new JSONObject().put("goto_plugin", "main").put("goto_page", "news").put("alert", "Hello");
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // The app is never started in this test, so the notification is raised directly instead of
        // polled.
        msApp.pushNotification(message);
        // In vibrate mode the defaults drop to vibration only.
        assertEquals(Notification.DEFAULT_VIBRATE, awaitNotification("Hello").defaults);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        msApp.pushNotification(message);
        Notification silent = awaitNotification("Hello");
        // In silent mode neither sound nor vibration remains, so defaults is 0.
        assertEquals(0, silent.defaults);

        Activity skip = Robolectric.buildActivity(SkipActivity.class, shadowOf(silent.contentIntent).getSavedIntent()).setup().get();
        Intent started = shadowOf(skip).getNextStartedActivity();
        // Because nothing of the app is running, SkipActivity starts LoadingActivity and passes
        // goto_page on, so the start ends on the news page.
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("news", started.getStringExtra("goto_page"));
    }

    @Test
    public void gcmRegistrationHandsItsIdToTheServerAndAPushedMessageIsFetched() throws Exception {
        // GCM must look available before the start so that the app registers through it; locked
        // keeps the app's own poll from producing the notification expected below.
        withGcm();
        locked();
        app.start();
        // Nothing answers the app's registration request here, so the test takes the next started
        // service intent, reads its registration_id and feeds the same intent to GCMIntentService.
        Intent registration = shadowOf(hvApp.getInstance()).getNextStartedService();
        String regId = registration.getStringExtra("registration_id");
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        // Registration is finished once the server's record for this device carries the id as
        // apnToken.
        AppRun.idleUntil(() -> regId.equals(device().optString("apnToken")));
        assertEquals("android", device().getString("devType"));
        assertEquals(regId, GCMRegistrar.getRegistrationId(hvApp.getInstance()));

        // Without this, the notification from the start would already satisfy awaitNotification.
        forgetPolledMessages();
        // The GCM message carries no alert text, so the notification can only come from the app
        // fetching the message from the server.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("T", "Main").putExtra("R", "1");
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 2);
        awaitNotification(NEWEST);
    }

    @Test
    public void gcmErrorsPromptForWifiOnceAndTheThirdSwitchesToTheFallback() throws Exception {
        // The registration errors must reach a GCM-registered app, so GCM has to look available
        // before the start.
        withGcm();
        Activity main = app.start();
        registrationError("ACCOUNT_MISSING");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(hvApp.getInstance().getStringRes("c2dm_nogoogleaccount"), shadowOf(prompt).getMessage().toString());
        // Accepting the prompt must open the Wi-Fi settings from the main activity.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        registrationError("AUTHENTICATION_FAILED");
        // The second error raises no new dialog: the latest dialog is still the first prompt.
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
        // No error so far has registered a token; "" is what device returns when there is no
        // record.
        assertEquals("", device().optString("apnToken"));
        registrationError("SERVICE_NOT_AVAILABLE");
        // After the third error the server's record shows the device registered through the
        // fallback.
        AppRun.idleUntil(() -> "android_rabbitmq".equals(device().optString("devType")));
    }

    @Test
    public void withoutGcmTheFallbackServiceRegistersAndPollsUntilGcmIsAvailable() throws Exception {
        // With the app's own poll held back, any notification below can only come from
        // hvApnService.
        locked();
        app.start();
        // The expected token encodes the configured apnUrl and the device UUID joined by ";", with
        // the "hv" argument as given.
        String token = StringEncoder.encode(ConfigManager.getInstance().getConfig("Apn", "apnUrl") + ";" + DeviceUtils.getDeviceUuid(), "hv");
        AppRun.idleUntil(() -> token.equals(device().optString("apnToken")));
        assertEquals("android_rabbitmq", device().getString("devType"));
        // The fallback service has only been requested so far; it runs once it is built below.
        Intent service = shadowOf(hvApp.getInstance()).getNextStartedService();
        assertEquals(hvApnService.class.getName(), service.getComponent().getClassName());

        forgetPolledMessages();
        // Kept so that the service's lifecycle can be ended at the close of the test.
        ServiceController<hvApnService> running = Robolectric.buildService(hvApnService.class, service).create().startCommand(0, 1);
        awaitNotification(NEWEST);

        // Reports hvApnService as running, so that a later GCM registration finds it and stops it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = service.getComponent();
        shadowOf((ActivityManager) hvApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        // A successful GCM registration reply with its own id.
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-1");
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 2);
        // A one-element array lets the lambda store the stopped intent, because a lambda cannot
        // assign a local variable.
        Intent[] stopped = new Intent[1];
        // Polls until some service has been stopped and keeps its intent.
        AppRun.idleUntil(() -> (stopped[0] = shadowOf(hvApp.getInstance()).getNextStoppedService()) != null);
        // The stopped service must be the fallback service started earlier.
        assertEquals(service.getComponent(), stopped[0].getComponent());
        running.destroy();
    }

    /** What Android does for an intent to an activity of the task (FLAG_ACTIVITY_REORDER_TO_FRONT). */
    public static void bringToFront(Activity activity, Intent intent) {
        // Pause, new intent, then resume is the order Android uses for an activity that is already
        // on top.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnNewIntent(activity, intent);
        instrumentation.callActivityOnResume(activity);
    }

    /** The phone is locked: the app's own poll then waits an hour (MessageWorker). */
    private static void locked() {
        // Makes inKeyguardRestrictedInputMode report true for the app.
        shadowOf((KeyguardManager) hvApp.getInstance().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
    }

    /** Drops the notification and the poll's tick, so that only a new poll shows the messages again. */
    private static void forgetPolledMessages() {
        ((NotificationManager) hvApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Uses commit, not apply, so the key is gone before the next poll reads the preferences.
        hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove("apn_main_tick").commit();
    }

    /** A device with the Google services framework (GCMRegistrar.checkDevice passes). */
    public static void withGcm() {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(hvApp.getInstance().getPackageManager()).installPackage(gsf);
    }

    /**
     * Sends a failed registration reply to GCMIntentService and settles, so that the app's dialog
     * or server update happens before the caller asserts.
     */
    private void registrationError(String error) {
        Intent failed = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", error);
        Robolectric.buildService(GCMIntentService.class, failed).create().startCommand(0, 1);
        AppRun.settle();
    }

    /** This device's record on the server (devices.json), or an empty one. */
    private JSONObject device() {
        // Reads devices.json and picks the entry under this device's UUID.
        try {
            return new JSONObject(new String(Files.readAllBytes(app.serverFile("devices.json").toPath()), "UTF-8"))
                    .getJSONObject(DeviceUtils.getDeviceUuid());
        } catch (Exception e) {
            // A missing file, missing entry or unparsable JSON gives an empty object, so optString
            // returns "" and the waiting conditions simply stay false.
            return new JSONObject();
        }
    }

    /** The app's notification once it shows the text, which must be within 20 s. */
    public static Notification awaitNotification(String text) {
        NotificationManager manager = (NotificationManager) hvApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The deadline lets idleUntil stop after 20 s, and then the assertEquals below fails
        // showing the text that was actually displayed.
        long end = System.currentTimeMillis() + 20000;
        AppRun.idleUntil(() -> text.equals(shownText(manager)) || System.currentTimeMillis() > end);
        assertEquals(text, shownText(manager));
        // Returns the first notification, the same one shownText compared.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static String shownText(NotificationManager manager) {
        // Returns null when no notification is shown; a notification with no text gives "null"
        // through String.valueOf, which still differs from any expected text.
        return shadowOf(manager).getAllNotifications().isEmpty() ? null
                : String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The texts of the block shown over the page. */
    private java.util.List<String> popup() {
        return AppRun.texts(app.overlay());
    }
}
