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
import com.galnovio.hvFrame.device.MessageWorker;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Controller;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.PageRegistry;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.activity.PageHostController;
import com.galnovio.magicsquarebasic.qrcode.BitmapUtil;
import com.galnovio.magicsquarebasic.service.ApnService;
import com.galnovio.magicsquarebasic.service.ApnServiceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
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
    /** A thread of the app that sleeps this long at most is a short delay settle waits for (DelayedPageLoader's 200 ms...). */
    private static final long SHORT_DELAY_MS = 400;
    /** When settle first saw each thread sleeping. */
    private static final Map<Thread, Long> sleepers = new WeakHashMap<Thread, Long>();

    private ReplacementServer server;
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    /** The test's activities not destroyed yet, oldest first. */
    private final List<ActivityController<? extends Activity>> alive = new ArrayList<ActivityController<? extends Activity>>();

    @Override
    protected void before() throws Throwable {
        // The test's process starts fresh: nothing of an earlier test (or a test without AppRun) in the app's statics.
        resetStatics();
        URI verUrl = new URI(ConfigManager.loadDefaultConfig().getValue("Version", "verUrl"));
        server = ReplacementServer.start(verUrl.getPort(), Files.createTempDirectory("server-state").toFile());
        // As on a device: external storage mounted, the app's own task running while it is in front.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        hvApp app = hvApp.getInstance();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * The end of the test's process: its activities are paused, stopped and destroyed (widgets stop
     * their timers), its workers end, the app's threads finish what they posted (no later test gets
     * it), and the statics the app keeps per process are cleared.
     */
    @Override
    protected void after() {
        try {
            for (int i = alive.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = alive.get(i);
                if (c == controller) {
                    c.pause().stop();
                }
                c.destroy();
            }
            alive.clear();
            MessageWorker shared = (MessageWorker) getStatic(MessageWorker.class, "instance");
            Map workers = shared == null ? null : (Map) getField(shared, "instances");
            if (workers != null) {
                List<MessageWorker> all;
                synchronized (workers) {
                    all = new ArrayList<MessageWorker>(workers.values());
                }
                for (MessageWorker worker : all) {
                    worker.release();
                }
            }
            settle();
            setStatic(MessageWorker.class, "instance", null);
            if (PageHostController.mediaPlayer != null) {
                PageHostController.mediaPlayer.release();
            }
            resetStatics();
        } finally {
            server.stop();
        }
    }

    /** The app's per-process statics as a new process has them. */
    private static void resetStatics() {
        PageHostController.mediaPlayer = null;
        setStatic(PageRegistry.class, "instance", null);
        setStatic(MemberSession.class, "instance", null);
        setStatic(ConfigManager.class, "instance", null);
        setStatic(ApnServiceManager.class, "instance", null);
        setStatic(ApnService.class, "instance", null);
        setStatic(BitmapUtil.class, "instance", null);
        setStatic(HVGCMIntentService.class, "retryCount", 0);
    }

    private static Object getStatic(Class<?> type, String name) {
        return getField(type, null, name);
    }

    private static Object getField(Object owner, String name) {
        return getField(owner.getClass(), owner, name);
    }

    private static Object getField(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean inApp(StackTraceElement[] stack) {
        for (StackTraceElement f : stack) {
            if (f.getClassName().startsWith("com.galnovio.")) {
                return true;
            }
        }
        return false;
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
            alive.remove(controller);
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
            alive.remove(previous);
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
        alive.add(controller);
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

    /** The view shown over the page (the last child of the controller's root view). */
    public View overlay() {
        ViewGroup root = control().getRootView();
        return root.getChildAt(root.getChildCount() - 1);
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

    /**
     * A non-daemon thread other than this one is running, or is an app thread sleeping a short
     * delay before it posts its work (seen sleeping for less than SHORT_DELAY_MS; a polling loop
     * counts as done after that).
     */
    private static boolean busy() {
        long now = System.currentTimeMillis();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == Thread.currentThread() || t.isDaemon() || t.getName().startsWith("HTTP-Dispatcher")) {
                continue;
            }
            if (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED) {
                return true;
            }
            StackTraceElement[] stack = e.getValue();
            if (stack.length > 0 && stack[0].getClassName().equals(Thread.class.getName())
                    && stack[0].getMethodName().startsWith("sleep") && inApp(stack)) {
                Long first = sleepers.get(t);
                if (first == null) {
                    sleepers.put(t, now);
                } else if (now - first >= SHORT_DELAY_MS) {
                    continue;
                }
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
