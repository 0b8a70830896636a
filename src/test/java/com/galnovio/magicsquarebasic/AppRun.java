package com.galnovio.magicsquarebasic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Controller;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import server.ReplacementServer;

/**
 * Test support for starting the app: a rule that runs the replacement server (fresh state) on the
 * port in the app's bundled config for each test, and launches the app as Android does.
 * Use: {@code @Rule public final AppRun app = new AppRun();} then {@code app.start()}.
 */
public final class AppRun extends ExternalResource {
    private static final long TIMEOUT_MS = 60000;

    private ReplacementServer server;
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Override
    protected void before() throws Throwable {
        URI verUrl = new URI(ConfigManager.loadDefaultConfig().getValue("Version", "verUrl"));
        server = ReplacementServer.start(verUrl.getPort(), Files.createTempDirectory("server-state").toFile());
        // As on a device: external storage mounted, the app's own task running while it is in front.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        hvApp app = hvApp.getInstance();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Override
    protected void after() {
        server.stop();
    }

    public ReplacementServer server() {
        return server;
    }

    public File serverFile(String name) {
        return new File(server.getStateDir(), name);
    }

    /**
     * Launches the launcher activity from the package manager's launch intent, waits until it hands
     * over (first-run sync included), and returns the activity it started, with its page loaded.
     */
    public Activity start() {
        final Activity launcher = launcher();
        idleUntil(() -> launcher.isFinishing());
        return next();
    }

    /** Creates and resumes the launcher activity, as a tap on the app's icon does, and returns it. */
    public Activity launcher() {
        if (controller != null) {
            // started before: the user left the app, whose activity is gone
            controller.pause().stop().destroy();
        }
        hvApp app = hvApp.getInstance();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Builds the activity the current one started (it is paused, stopped and, if finishing, destroyed). */
    public Activity next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<? extends Activity> previous = controller;
        launch(intent);
        previous.pause().stop();
        if (previous.get().isFinishing()) {
            previous.destroy();
        }
        settle();
        return activity;
    }

    private Activity launch(Intent intent) {
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        activity = controller.get();
        return activity;
    }

    public Activity activity() {
        return activity;
    }

    /** The page controller of the current activity (the one PageHostController built). */
    public Controller control() {
        return hvApp.getInstance().getCurrentActivityView();
    }

    public Page page() {
        return control().getPage();
    }

    /** Opens plugin/page as a menu item does (PageAction gotoPage on the app's controller). */
    public Page open(String plugin, String page) {
        return run(new PageAction(plugin, page));
    }

    public Page run(PageAction action) {
        action.setContainer(control());
        action.doAction();
        settle();
        return page();
    }

    /** The first widget of the page (nested pages included) whose Type or Name is the given one. */
    public WidgetBase widget(String typeOrName) {
        for (WidgetBase w : widgets(page())) {
            if (typeOrName.equals(w.getAttr("Type")) || typeOrName.equals(w.getAttr("Name"))) {
                return w;
            }
        }
        return null;
    }

    public static List<WidgetBase> widgets(Page page) {
        List<WidgetBase> all = new ArrayList<WidgetBase>();
        if (page != null) {
            for (Object o : page.getBlocks()) {
                WidgetBase w = (WidgetBase) o;
                all.add(w);
                if (w.isGroup()) {
                    all.addAll(widgets(w.getSubPage()));
                }
            }
        }
        return all;
    }

    /** The texts of the TextViews (buttons included) shown on screen under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view == null || !view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public void tap(View view) {
        view.performClick();
        settle();
    }

    /**
     * Runs the UI posts (animations and short delays included: the looper clock moves on 100 ms a
     * round) until the app's background threads are done and nothing is left to run.
     */
    public static void settle() {
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = busy() ? 0 : quiet + 1;
            pause();
        }
    }

    /** Runs the UI posts as settle does until the condition holds (AssertionError after 60 s). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
    }

    /** A non-daemon thread other than this one is running (not waiting or sleeping). */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t != Thread.currentThread() && !t.isDaemon() && !t.getName().startsWith("HTTP-Dispatcher")
                    && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
