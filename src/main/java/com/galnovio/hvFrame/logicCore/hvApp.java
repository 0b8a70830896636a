/*
 * Acts as the application-wide base class: onCreate wires up modules, services and the request
 * dispatcher, then hands off to subclass hooks, and a static instance lets the static helpers
 * reach the app. Requests sent through sendRequest come back through onComplete and are posted to
 * the main-thread MessageDispatcher. There they either reach the caller's listener or are parked
 * in pendingResponses for the activity they target, which collects them with getResponse. The
 * current activity and its controllers are tracked through setCurrentActivity and
 * clearCurrentActivity. Resource ids are resolved by reflection on the generated R classes, and
 * the default EntitySyncManager and the SQLite file are created lazily, with a version check that
 * can reset both.
 */
package com.galnovio.hvFrame.logicCore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.MapActivity;
import com.galnovio.hvFrame.net.DispatcherManager;
import com.galnovio.hvFrame.net.Request;
import com.galnovio.hvFrame.net.Response;
import com.galnovio.hvFrame.net.ResponseListener;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.IniConfig;
import com.galnovio.hvFrame.device.RemoteLogger;
import com.galnovio.hvFrame.event.AppEvent;
import com.galnovio.hvFrame.vm.BaseComponent;
import com.galnovio.hvFrame.vm.Controller;
import com.galnovio.hvFrame.vm.EntitySyncManager;
import com.galnovio.hvFrame.vm.PageRegistry;
import com.galnovio.hvFrame.vm.ValueListener;
import com.galnovio.hvFrame.vm.WidgetBase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class hvApp extends Application implements ResponseListener 
{
	/**
	 * Used by MessageDispatcher to launch activities and by exitOnError; while it is null,
	 * getCurrentActivityId returns 0 and exitOnError does nothing.
	 */
	Activity currentActivity;
	/**
	 * When true, MessageDispatcher neither calls listeners for the current activity nor launches a
	 * new activity.
	 */
	boolean finishing;
	private View toolbarView;
	
	protected ActivityRegistry activityRegistry = null;
	protected ServiceRegistry serviceRegistry = null;
	public View rootView;
	
	/**
	 * Holds responses waiting for an activity that is not yet current, keyed by target activity
	 * id, at most one per id; MessageDispatcher and getResponse both synchronize on the map
	 * itself.
	 */
	Map pendingResponses = new HashMap();
	private DismissListener taskQueue = new DismissListener();
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the creating thread; the
	 * application object is created on the main thread, so responses are handled there.
	 */
	private Handler handler = new MessageDispatcher(this);
	/**
	 * Maps each activity instance to the Controller stored for it by setActivityView.
	 */
	private Map activityViews = new HashMap();
	private EntitySyncManager defaultDb;
	private Map dbCache;
	private SQLiteDatabase database;
	private SharedPreferences prefs;
	private PageController delegate;
	private RemoteLogger logger;
	/**
	 * The value -1 means not yet resolved; initDefaultDb fills it in once from config.
	 */
	private int dbId = -1;
	/**
	 * Makes the version comparison in initDefaultDb run at most once per process, because the
	 * branch clears it before comparing.
	 */
	private boolean firstRun = true;
	private boolean dbReset = false;
	private String platform = "android";
	private Map namedObjects = new HashMap();
	
	/**
	 * Set in onCreate; the static helpers read it, so they depend on onCreate having run.
	 */
	private static hvApp instance;
	
	/**
	 * Reads the prod key of the sdk section from the bundled sdkversion/android asset; any
	 * failure, including a null instance before onCreate, yields an empty string.
	 */
	public static String getSdkPlatform()
	{
		String info = "";
		try
		{
			IniConfig config = new IniConfig(instance.getAssets().open("sdkversion/android"));
			info = config.getValue("sdk", "prod");
		}
		catch (Exception e)
		{
			//ignore
		}
		return info;
	}
	
	/**
	 * Uses the same asset and the same empty-string fallback as getSdkPlatform, but reads the
	 * version key.
	 */
	public static String getSdkVersion()
	{
		String info = "";
		try
		{
			IniConfig config = new IniConfig(instance.getAssets().open("sdkversion/android"));
			info = config.getValue("sdk", "version");
		}
		catch (Exception e)
		{
			//ignore
		}
		return info;
	}
	
	/**
	 * Returns true only when the Debug/debug config value equals 1 ignoring case; any other or
	 * missing value counts as release, which makes onCreate create the remote logger.
	 */
	public static boolean isDebug()
	{
		return "1".equalsIgnoreCase(ConfigManager.getInstance().getConfig("Debug", "debug"));
	}
	
	int getCurrentActivityId()
	{
		return getActivityId(this.currentActivity);
	}
	
	/**
	 * Collects the SDK version, the app's versionName and versionCode, then one name:value line
	 * per declared field of Build read by reflection; a field that cannot be read is logged and
	 * skipped, so the result can be partial but is never null.
	 */
	private StringBuffer buildDeviceInfo(Context context)
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			sb.append("SDKVersion:"+getSdkVersion()+"\n");
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null)
			{
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				sb.append("versionName:").append(versionName).append("\n");
				sb.append("versionCode:").append(versionCode).append("\n");
			}
		}
		catch (Exception e)
		{
			Logger.error(this.getClass(), "an error occured when collect package info");
		}
		Field[] fields = Build.class.getDeclaredFields();
		
		for (Field f : fields)
		{
			try
			{
				f.setAccessible(true);
				sb.append(f.getName()).append(":").append(f.get(null).toString()).append("\n");
			}
			catch (Exception e)
			{
				Logger.debug(this.getClass(), "an error occured when collect crash info");
			}
		}
		return sb;
	}
	
	/**
	 * The activity's local class name is compiled as a regex and searched with find() in the text
	 * of each registered class, in registry order. The first id whose class text contains it wins,
	 * and a null activity or no match gives 0.
	 */
	public static int getActivityId(Activity activity)
	{
		if (activity != null)
		{
			int len = 0;
			len = ActivityRegistry.activityIds.size();
			Pattern p = Pattern.compile(activity.getLocalClassName());
			for (int i = 0; i < len; i++)
			{
				Matcher m = p.matcher(ActivityRegistry.activityClasses.get(ActivityRegistry.activityIds.get(i)).toString());
				if (m.find())
				{
					return (Integer) ActivityRegistry.activityIds.get(i);
				}
			}
		}
		return 0;
	}
	
	public static hvApp getInstance()
	{
		return instance;
	}
	
	public static float getScreenWidthRatio()
	{
		return DeviceUtils.getScreenWidth() / PageRegistry.getInstance().getWidth();
	}
	
	public static float getScreenHeightRatio()
	{
		return DeviceUtils.getContentHeight() / PageRegistry.getInstance().getHeight();
	}
	
	public final String getPlatform()
	{
		return platform;
	}
	
	public final View getToolbarView()
	{
		return toolbarView;
	}
	
	public final View getRootView()
	{
		return rootView;
	}
	
	public abstract void initApp();
	
	/**
	 * Starts the quit sequence QuitNotifier, QuitDelay, ProcessExiter, which shows a toast and
	 * ends the process about three seconds later; it does nothing when no activity is current.
	 */
	public final void exitOnError()
	{
		if (currentActivity != null)
		{
			currentActivity.runOnUiThread(new QuitNotifier(this));
		}
	}
	
	/**
	 * Looks up the static field name on the app's R$type class. A name with a dot is cut at the
	 * first dot, so "icon.png" resolves as "icon". Any failure returns 0, which getStringRes and
	 * hasRawRes treat as missing.
	 */
	public final int getResIdentifier(String type, String name)
	{
		int id = 0;
		try
		{
			Class res = Class.forName(getPackageName() + ".R$" + type);
			if (name.contains("."))
			{
				String[] nameArray = name.split("\\.");
				name = nameArray[0];
			}
			Field field = res.getDeclaredField(name);
			id = field.getInt(null);
		}
		catch (Exception e)
		{
			Logger.error(this.getClass(), "not find res:" + name);
		}
		return id;
	}
	
	public final Activity getCurrentActivity()
	{
		return currentActivity;
	}
	
	/**
	 * A parked response is handed out only once: it is removed on retrieval, so a second call for
	 * the same id returns null until MessageDispatcher parks another.
	 */
	public final Response getResponse(int activityId)
	{
		Response r = null;
		synchronized (pendingResponses)
		{
			if (pendingResponses.containsKey(activityId))
			{
				Logger.info(this.getClass(), "getResponse called");
				r = (Response) pendingResponses.get(activityId);
				pendingResponses.remove(activityId);
			}
		}
		return r;
	}
	
	public Controller createActivityView(Activity activity, ViewGroup container)
	{
		return null;
	}
	
	/**
	 * The delegate is updated only for BaseActivity and MapActivity; for any other activity the
	 * previous delegate stays in place.
	 */
	public final void setCurrentActivity(Activity activity)
	{
		currentActivity = activity;
		if (currentActivity instanceof BaseActivity)
		{
			delegate = ((BaseActivity)currentActivity).getPageController();
		}
		else if (currentActivity instanceof MapActivity)
		{
			delegate = ((BaseMapActivity)currentActivity).getPageController();
		}
	}
	
	public final void setToolbarView(View bar)
	{
		toolbarView = bar;
	}
	
	/**
	 * Wraps the request's tag in a two-element array of the original tag and the listener, and
	 * passes this app as the dispatcher's listener, so every reply returns through onComplete. A
	 * null listener is allowed, and MessageDispatcher then only logs it.
	 */
	public final void sendRequest(Request request, ResponseListener listener)
	{
		Logger.info(this.getClass(), "go:" + listener);
		Object oldTag = request.getTag();
		Object[] newTag = {oldTag, listener};
		Logger.info(this.getClass(), "newTag:" + newTag);
		request.setTag(newTag);
		DispatcherManager.getInstance().dispatch(1, request, this);
	}
	
	/**
	 * The controller is keyed by whichever activity is current at call time, so call this after
	 * setCurrentActivity.
	 */
	public final void setActivityView(Controller pageController)
	{
		activityViews.put(currentActivity, pageController);
	}
	
	/**
	 * Does nothing when the remote logger was not created, which onCreate skips in debug mode.
	 */
	protected final void logInfo(String message)
	{
		if (logger != null)
		{
			logger.info(message);
		}
	}
	
	public final void putNamedObject(String name, ValueListener value)
	{
		namedObjects.put(name, value);
	}
	
	/**
	 * Does nothing unless getReportUrl returns a non-empty URL, which this base class never does.
	 * The report holds the device info, the exception class and one line per stack frame, then the
	 * contents of log.txt from the external dir, which is deleted once appended. The upload runs
	 * on a new thread.
	 */
	public final void reportCrash(Throwable ex)
	{
		String reportUrl = this.getReportUrl();
		if (!TextUtils.isEmpty(reportUrl))
		{
			PackageManager pm = this.getPackageManager();
			ApplicationInfo appInfo = this.getApplicationInfo();
			String appName = pm.getApplicationLabel(appInfo).toString();
			Logger.info(this.getClass(), "appName:" + appName);
			
			StringBuffer sb = buildDeviceInfo(this);
			StackTraceElement[] traces = ex.getStackTrace();
			sb.append(ex.getClass() + "\n");
			for (int i = 0; i < traces.length; i++)
			{
				sb.append(traces[i].toString()).append("\n");
			}
			File f = new File(getExternalDir() + "log.txt");
			if (f.exists())
			{
				sb.append(FileUtils.readFile(getExternalDir() + "log.txt", false));
				f.delete();
			}
			new Thread(new ErrorReporter(this, appName, sb)).start();
		}
	}
	
	/**
	 * Keeps one EntitySyncManager per id, created on first request and reused afterwards; the
	 * cache map itself is also created lazily.
	 */
	public final EntitySyncManager getDatabaseManager(int id)
	{
		if (dbCache == null)
		{
			dbCache = new HashMap();
		}
		EntitySyncManager db = (EntitySyncManager) dbCache.get(id);
		if (db == null)
		{
			db = new EntitySyncManager(id);
			dbCache.put(id, db);
		}
		return db;
	}
	
	public final String getConfigValue(String key, String field)
	{
		return this.getDefaultDb().getPageContent(key, field);
	}
	
	public void onPreInit()
	{
		//stub for subclass
	}
	
	/**
	 * Clears only when the given activity is still the current one, so a late call from an
	 * activity that has already been replaced leaves the newer one in place.
	 */
	public final void clearCurrentActivity(Activity activity)
	{
		Logger.info(this.getClass(), "clearCurrentActivity called");
		if (currentActivity == activity)
		{
			currentActivity = null;
			Logger.info(this.getClass(), "clearCurrentActivity called, currentactivity set to null");
		}
	}
	
	public final void setRootView(View view)
	{
		rootView = view;
	}
	
	protected final void logWarn(String message)
	{
		if (logger != null)
		{
			logger.warn(message);
		}
	}
	
	public WidgetBase getPlugin(String tagName)
	{
		return null;
	}
	
	public abstract void registerModules();
	
	public BaseComponent getServiceByName(String name)
	{
		return null;
	}
	
	public abstract void initServices();
	
	public final void openDefaultActivity(Activity activity)
	{
		// setPackage limits resolution of this action to this app's own package.
		Intent intent = new Intent("com.galnovio.DefaultActivity");
		intent.setPackage(getPackageName());
		activity.startActivity(intent);
	}
	
	/**
	 * Posts the response with what set to 0; MessageDispatcher handles every what value the same
	 * way.
	 */
	public final void dispatchResponse(Response response)
	{
		Message msg = new Message();
		msg.what = 0;
		msg.obj = response;
		handler.sendMessage(msg);
	}
	
	public final ServiceRegistry getServiceRegistry()
	{
		return serviceRegistry;
	}
	
	public final Controller getActivityView(Activity activity)
	{
		Controller view = null;
		if (activityViews.containsKey(activity))
		{
			view = (Controller) activityViews.get(activity);
		}
		return view;
	}
	
	public Object getObject(String name)
	{
		return null;
	}
	
	public final PageController getDelegate()
	{
		return delegate;
	}
	
	/**
	 * An unknown name gives an empty string rather than an exception.
	 */
	public final String getStringRes(String name)
	{
		int id = getResIdentifier("string", name);
		if (id == 0)
		{
			return "";
		}
		else
		{
			return (String) getText(id);
		}
	}
	
	public final int getLayoutRes(String name)
	{
		return getResIdentifier("layout", name);
	}
	
	public final int getRawRes(String name)
	{
		return getResIdentifier("raw", name);
	}
	
	public String getReportUrl()
	{
		return null;
	}
	
	public final int getDrawableRes(String name)
	{
		return getResIdentifier("drawable", name);
	}
	
	/**
	 * Recreates the queue if the field is null, so ProcessExiter always gets a queue to dismiss.
	 */
	public final DismissListener getTaskQueue()
	{
		if (taskQueue == null)
		{
			taskQueue = new DismissListener();
		}
		return taskQueue;
	}
	
	public final int getIdRes(String name)
	{
		return getResIdentifier("id", name);
	}
	
	public final Controller getCurrentActivityView()
	{
		Controller view = null;
		if (activityViews.containsKey(currentActivity))
		{
			view = (Controller) activityViews.get(currentActivity);
		}
		return view;
	}
	
	public final int getStyleRes(String name)
	{
		return getResIdentifier("style", name);
	}
	
	public final boolean hasRawRes(String name)
	{
		return getResIdentifier("raw", name) != 0;
	}
	
	/**
	 * A null or empty name returns the root dir itself. Otherwise the name is appended directly to
	 * the root dir and the directory is created if missing, so a root of /x/ and the name app give
	 * /x/app.
	 */
	public final String getAppDir(String appName)
	{
		String appDir = "";
		if (TextUtils.isEmpty(appName))
		{
			appDir = getDefaultDb().getRootDir();
		}
		else
		{
			appDir = getDefaultDb().getRootDir() + appName;
			File f = new File(appDir);
			if (!f.exists())
			{
				f.mkdirs();
			}
		}
		return appDir;
	}
	
	public void onPostInit()
	{
		//stub for subclass
	}
	
	public void onAppStop()
	{
		//stub for subclass
	}
	
	public void onStartEvent(AppEvent appEvent)
	{
		//stub for subclass
	}
	
	public void onResumeEvent(AppEvent appEvent)
	{
		//stub for subclass
	}
	
	public void onStopEvent(AppEvent appEvent)
	{
		//stub for subclass
	}
	
	public boolean isMuted()
	{
		return false;
	}
	
	/**
	 * The dispatcher calls these on its own thread; onComplete posts the response on to the main
	 * thread (MessageDispatcher).
	 */
	@Override
	public void onPrepare(Response response)
	{
	}
	
	@Override
	public void onSuccess(Response response)
	{
	}
	
	@Override
	public void onComplete(Response response)
	{
		dispatchResponse(response);
	}
	
	public final void setPlatform(String platform)
	{
		this.platform = platform;
	}
	
	/**
	 * The order matters: prefs and the static instance come first, modules and services are
	 * registered before the dispatcher starts, and the subclass hooks onPreInit and initApp run
	 * last, once everything else is in place.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		// prefs must exist before markInitialized, isInitialized or initDefaultDb are used.
		prefs = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		hvApp.instance = this;
		Logger.setTag("");
		registerModules();
		initServices();
		DispatcherManager.getInstance().register(this);
		DispatcherManager.getInstance().start();
		if (!hvApp.isDebug())
		{
			logger = RemoteLogger.getInstance();
			logger.init(getApplicationContext());
		}
		onPreInit();
		initApp();
	}
	
	public final ValueListener getNamedObject(String name)
	{
		ValueListener object = null;
		if (namedObjects.containsKey(name))
		{
			object = (ValueListener) namedObjects.get(name);
		}
		return object;
	}
	
	public boolean isDebugOverride()
	{
		return false;
	}
	
	public void onExit()
	{
		//stub for subclass
	}
	
	public boolean isMultiProcess()
	{
		return false;
	}
	
	public final boolean hasMapLib()
	{
		try
		{
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		}
		catch (Exception e)
		{
			Logger.error(this.getClass(), "has no map lib");
			return false;
		}
	}
	
	/**
	 * When external storage is unavailable, it records SDCARD_Exception under Exception in the
	 * data preferences and falls back to the internal files dir. The returned path always ends
	 * with a slash.
	 */
	public final String getExternalDir()
	{
		File dir = getExternalFilesDir(null);
		if (dir == null)
		{
			SharedPreferences.Editor editor = hvApp.this.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
			editor.putString("Exception", "SDCARD_Exception");
			editor.commit();
			dir = getFilesDir();
		}
		return dir.getPath() + "/";
	}
	
	/**
	 * Stored under isInit in the data preferences; initDefaultDb sets it back to false when it
	 * resets the database.
	 */
	public final void markInitialized()
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isInit", true);
		editor.commit();
	}
	
	public final boolean isInitialized()
	{
		boolean isInit = prefs.getBoolean("isInit", false);
		return isInit;
	}
	
	/**
	 * Built lazily on first use; initDefaultDb also assigns the field itself.
	 */
	public final EntitySyncManager getDefaultDb()
	{
		if (defaultDb == null)
		{
			defaultDb = initDefaultDb();
		}
		return defaultDb;
	}
	
	/**
	 * Resolves the database id once, from DbSync/ID or 1 by default, and gets the cached manager
	 * for it. It then either loads data from scratch or, on the first run with existing data,
	 * compares the bundled and synced version ticks.
	 */
	public final EntitySyncManager initDefaultDb()
	{
		if (dbId == -1)
		{
			if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig("DbSync", "ID")))
			{
				dbId = Integer.valueOf(ConfigManager.getInstance().getConfig("DbSync", "ID"));
			}
			else
			{
				dbId = 1;
			}
		}
		EntitySyncManager db = getDatabaseManager(dbId);
		defaultDb = db;
		// Shows progress for the first sync while the app has never been marked initialized.
		if (!isInitialized())
		{
			defaultDb.setProgressEnabled(true);
		}
		// Without an id record, the data is loaded from scratch and the version check is skipped,
		// which leaves firstRun set for a later call.
		if (!defaultDb.hasIdRecord())
		{
			defaultDb.setProgressEnabled(true);
			defaultDb.initData();
		}
		else if (firstRun)
		{
			firstRun = false;
			
			ConfigManager.getInstance().reloadConfig();
			// Either version falls back to 0 when missing or not a number; for example, a bundled
			// 5 against an unreadable synced value gives 5 > 0 and triggers a reset.
			int localVer = 0;
			
			if (ConfigManager.getInstance().loadDefaultConfig() != null)
			{
				String localVerStr = ConfigManager.getInstance().loadDefaultConfig().getValue("Version", "verTick");
				try
				{
					localVer = Integer.valueOf(localVerStr);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			int remoteVer = 0;
			try
			{
				remoteVer = Integer.valueOf(ConfigManager.getInstance().getConfig("Version", "verTick"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// the bundled config is newer than the synced one: reset the local database
			if (localVer > remoteVer)
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isInit", false);
				editor.commit();
				defaultDb.setProgressEnabled(true);
				dbReset = true;
				
				// This is the same file getSqliteDb opens; closing the handle and setting it to
				// null makes the next getSqliteDb call create a fresh database.
				String dbPath = instance.getExternalDir() + "hvappdb.db";
				File dbFile = new File(dbPath);
				dbFile.delete();
				if (database != null)
				{
					database.close();
				}
				database = null;
			}
		}
		return defaultDb;
	}
	
	public final boolean isDbReset()
	{
		return dbReset;
	}
	
	/**
	 * Opened lazily at hvappdb.db in the external dir and reused until initDefaultDb resets it.
	 */
	public final SQLiteDatabase getSqliteDb()
	{
		if (database == null)
		{
			database = new DbManager(instance.getExternalDir() + "hvappdb.db").getDatabase();
		}
		return database;
	}
	
	public final String getDbDir()
	{
		return getDefaultDb().getRootDir();
	}
	
}
