/*
 * Application subclass that supplies the framework with the app's own pieces. Widget types,
 * data-source tags and service names are each looked up in a lazily built map from key to class
 * name and created by reflection; an unknown key or class yields null. It registers the push
 * handler, activity router and LocalStorage, posts push notifications that open SkipActivity, and
 * limits the network-settings prompt to a single request. It also lazily creates the map manager
 * and the connectivity receiver. The busy flag, set by onPostInit and cleared by onAppStop, drives
 * isDebugOverride, and onExit toggles the music volume using a saved level.
 */
package com.galnovio.magicsquarebasic;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.google.zxing.client.android.QRResultCallBack;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.event.AppEvent;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.BaseComponent;
import com.galnovio.hvFrame.vm.Controller;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.activity.ActivityRouter;
import com.galnovio.magicsquarebasic.activity.SkipActivity;
import com.galnovio.magicsquarebasic.pager.PageControl;
import com.galnovio.magicsquarebasic.qrcode.QRCodeCallback;
import com.galnovio.magicsquarebasic.service.ConnectivityReceiver;
import com.galnovio.magicsquarebasic.storage.LocalStorage;
import com.galnovio.magicsquarebasic.widget.WidgetTitle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class msApp extends hvApp {

	public static void onStartup(){
	}

	/**
	 * Each call returns a new callback instance for QR scan results.
	 */
	public static QRResultCallBack createQRCallback(){
		return new QRCodeCallback();
	}

	/**
	 * 获取Page对应的title的value
	 */
	public static String getPageTitle(Page page) {
		String strTitle;
		// A null page yields an empty string, while a page with no title widget yields null.
		if (page == null) {
			strTitle = "";
		} else {
			List components = page.getBlocks();
			String title = null;
			// Each title widget overwrites the earlier result, so the last one in block order
			// wins; blocks [Title A, Image, Title B] return B's value.
			for (int i = 0; i < components.size(); i++) {
				Object component = components.get(i);
				if (component instanceof WidgetTitle) {
					WidgetTitle titleComponent = (WidgetTitle)component;
					title = titleComponent.hasContainer();
				}
			}
			strTitle = title;
		}
		return strTitle;
	}

	public static void pushNotification(JSONObject message) throws JSONException {
		// The push_title resource is a format string whose placeholder receives the app's label.
		String title = String.format(hvApp.getInstance().getStringRes("push_title"),
				hvApp.getInstance().getResources().getString(hvApp.getInstance().getApplicationInfo().labelRes));
		NotificationManager nm = (NotificationManager) hvApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(hvApp.getInstance().getDrawableRes("icon"), title, System.currentTimeMillis());

		AudioManager audio = (AudioManager) hvApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// Sound is added only in normal ringer mode, while vibration is added in both normal and
		// vibrate mode, so silent mode gets neither.
		if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		if(audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ||
				audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		// Auto-cancel removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent launchIntent = new Intent(hvApp.getInstance(), SkipActivity.class);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		// Every payload field is copied into the extras for SkipActivity, converted to a string.
		Iterator<String> keys = message.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			bundle.putString(key, message.getString(key));
		}
		launchIntent.putExtras(bundle);

		// The request code equals the notification id used below, and FLAG_UPDATE_CURRENT rewrites
		// that pending intent's extras, so a newer push replaces both the notification and the
		// data delivered on tap.
		PendingIntent contentIntent = PendingIntent.getActivity(hvApp.getInstance(),
				hvApp.getInstance().getResIdentifier("string", "app_name"), launchIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// A payload without an alert key throws JSONException here, and nothing is posted.
		String content = message.getString("alert");
		// Posting with a channel id requires that channel to exist; creating an existing id again
		// adds no second channel.
		nm.createNotificationChannel(new NotificationChannel("push", title, NotificationManager.IMPORTANCE_DEFAULT));
		// recoverBuilder keeps the defaults and flags set above, and the channel, texts and tap
		// intent are added on top.
		notification = Notification.Builder.recoverBuilder(hvApp.getInstance(), notification).setChannelId("push")
				.setContentTitle(title).setContentText(content).setContentIntent(contentIntent).build();

		// Because the id is fixed, each push replaces the previous notification instead of
		// stacking.
		nm.notify(hvApp.getInstance().getResIdentifier("string", "app_name"), notification);
	}

	/**
	 * Lazily filled map from widget type to class name, built on the first getPlugin call.
	 */
	protected Map widgetClasses = null;
	/**
	 * Same lazy map, keyed by data-source tag and used by getObject.
	 */
	private Map dataSourceClasses = null;
	private boolean flag = false;

	@Override
	public void initApp() {
		this.putNamedObject("Main", new PushHandler_Main());
	}

	private BMapManager mapManager;
	public BMapManager getMapManager() {
		// Created and initialised once with the baidu_api_key resource; later calls return the
		// same manager.
		if(mapManager == null){
			mapManager = new BMapManager(this);
			mapManager.init(getStringRes("baidu_api_key"), new BaiduMapListener(this));
		}
		return mapManager;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void onStartEvent(AppEvent appEvent) {
	}

	@Override
	public void onResumeEvent(AppEvent appEvent) {

	}

	@Override
	public void onStopEvent(AppEvent appEvent) {
	}

	@Override
	public WidgetBase getPlugin(String type) {
		// The map is built on the first call and then reused, so hasMapLib is checked only once
		// and the Map choice stays fixed afterwards.
		if(widgetClasses == null){
			Map map = new HashMap();
            map.put("WebView", "com.galnovio.magicsquarebasic.widget.WidgetWebView");
            map.put("Gallery", "com.galnovio.magicsquarebasic.widget.WidgetGallery");
            map.put("Web", "com.galnovio.magicsquarebasic.widget.WidgetWeb");
            map.put("Title", "com.galnovio.magicsquarebasic.widget.WidgetTitle");
            map.put("Home", "com.galnovio.magicsquarebasic.widget.WidgetHome");
			// Map resolves to WidgetMap when hasMapLib is true and to WidgetBaiduMap otherwise.
			if(hasMapLib()){
				map.put("Map", "com.galnovio.magicsquarebasic.widget.WidgetMap");
			}else{
				map.put("Map", "com.galnovio.magicsquarebasic.widget.WidgetBaiduMap");
			}
            map.put("Tab", "com.galnovio.magicsquarebasic.widget.WidgetTab");
            map.put("Photo", "com.galnovio.magicsquarebasic.widget.WidgetPhoto");

            map.put("Ads", "com.galnovio.magicsquarebasic.widget.WidgetAds");
            map.put("Html", "com.galnovio.magicsquarebasic.widget.WidgetHtml");
            map.put("Scratch", "com.galnovio.magicsquarebasic.widget.WidgetScratch");
            map.put("ApnDetail", "com.galnovio.magicsquarebasic.widget.WidgetApnDetail");
            map.put("DummyPreview", "com.galnovio.magicsquarebasic.widget.WidgetPreview");
            map.put("LbsSearch", "com.galnovio.magicsquarebasic.widget.WidgetSearch");
            map.put("menuh", "com.galnovio.magicsquarebasic.widget.WidgetMenuH");
            map.put("menuv", "com.galnovio.magicsquarebasic.widget.WidgetMenuV");
            map.put("Catalog", "com.galnovio.magicsquarebasic.widget.WidgetCatalog");
            map.put("NewsDetail", "com.galnovio.magicsquarebasic.widget.WidgetNewsDetail");
            map.put("RssList", "com.galnovio.magicsquarebasic.widget.WidgetRssList");
            map.put("NewsList", "com.galnovio.magicsquarebasic.widget.WidgetNewsList");
            map.put("EventList", "com.galnovio.magicsquarebasic.widget.WidgetEventList");
            map.put("Gallery2", "com.galnovio.magicsquarebasic.widget.WidgetGallery2");
            map.put("ApnList", "com.galnovio.magicsquarebasic.widget.WidgetApnList");
            // Several keys share a class, such as BrowseUrl and Web or Login and MemberLogin; the
            // second put for Tab stores the same value again.
            map.put("BrowseUrl", "com.galnovio.magicsquarebasic.widget.WidgetWeb");
            map.put("Video", "com.galnovio.magicsquarebasic.widget.WidgetVideo");

            map.put("Gallery_Common", "com.galnovio.magicsquarebasic.widget.WidgetGallery_Common");
            map.put("Gallery_Plane", "com.galnovio.magicsquarebasic.widget.WidgetGallery_Plane");
            map.put("Gallery_Rotate", "com.galnovio.magicsquarebasic.widget.WidgetGallery_Rotate");
            map.put("Gallery_Album", "com.galnovio.magicsquarebasic.widget.WidgetGallery_Album");

            map.put("Tab", "com.galnovio.magicsquarebasic.widget.WidgetTab");
            map.put("Block", "com.galnovio.magicsquarebasic.widget.WidgetBlock");

			map.put("Login", "com.galnovio.magicsquarebasic.widget.WidgetMemberLogin");
			map.put("Register", "com.galnovio.magicsquarebasic.widget.WidgetMemberRegister");
			map.put("Update", "com.galnovio.magicsquarebasic.widget.WidgetMemberUpdate");
			map.put("Change", "com.galnovio.magicsquarebasic.widget.WidgetMemberChgPasswd");
			map.put("Share", "com.galnovio.magicsquarebasic.widget.WidgetShare");
			map.put("Image", "com.galnovio.magicsquarebasic.widget.WidgetImage");

            map.put("MemberLogin", "com.galnovio.magicsquarebasic.widget.WidgetMemberLogin");
            map.put("MemberRegister", "com.galnovio.magicsquarebasic.widget.WidgetMemberRegister");
            map.put("MemberChgPasswd", "com.galnovio.magicsquarebasic.widget.WidgetMemberChgPasswd");
            map.put("MemberUpdate", "com.galnovio.magicsquarebasic.widget.WidgetMemberUpdate");
            map.put("Shake", "com.galnovio.magicsquarebasic.widget.WidgetShake");
            map.put("Upload", "com.galnovio.magicsquarebasic.widget.WidgetUpload");
            map.put("Tools", "com.galnovio.magicsquarebasic.widget.WidgetTools");
            map.put("MemProfile", "com.galnovio.magicsquarebasic.widget.WidgetMemProfile");
            map.put("Alert", "com.galnovio.magicsquarebasic.widget.WidgetAlert");
            map.put("MemBindMobile", "com.galnovio.magicsquarebasic.widget.WidgetMemBindMobile");
            map.put("MemBindEmail", "com.galnovio.magicsquarebasic.widget.WidgetMemBindEmail");
            map.put("Audio", "com.galnovio.magicsquarebasic.widget.WidgetAudio");
			widgetClasses = map;
		}
		// An unknown type gives a null class name, so Class.forName throws; the exception is
		// caught and null is returned. Type Foo, for example, returns null after a stack trace.
		String className = (String) widgetClasses.get(type);
		Logger.info(getClass(), "type:" + type + ",className:" + className);
        WidgetBase base;
        try {
            // newInstance needs a public no-argument constructor on the widget class.
            base = (WidgetBase) Class.forName(className).newInstance();
        } catch (Exception e) {
			e.printStackTrace();
            base = null;
        }
        return base;
	}

	@Override
	public void registerModules() {
		this.activityRegistry = new ActivityRouter();
	}

	private ConnectivityReceiver connectivityReceiver;
	public ConnectivityReceiver getConnectivityReceiver() {
		// Registration runs first, so the receiver returned is non-null and registered at most
		// once.
		registerConnectivityReceiver();
        return connectivityReceiver;
	}

	/**
	 * True from onPostInit until onAppStop.
	 */
	private boolean busy = false;
	private boolean muted = false;
	/**
	 * Fetched on the first onExit call; savedVolume holds the music volume that unmuting restores.
	 */
	private AudioManager audioManager;
	private int savedVolume;

	@Override
	public void onPreInit() {
		// Logs the app name with the crash mail subject, then the crash tip, all taken from string
		// resources.
		logInfo(getStringRes("app_name") + ":" + getStringRes("crash_mailsubj"));
		logWarn(getStringRes("crash_tip"));
	}

	@Override
	public void onPostInit() {
		busy = true;
	}

	@Override
	public void onAppStop() {
		busy = false;
	}

	@Override
	public boolean isDebugOverride() {
		// The debug override follows busy, so it is on only between onPostInit and onAppStop.
		return (busy) ? true : false;
	}

	// Toggles the music stream between muted and its previously saved volume
	@Override
	public void onExit() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		// At volume 7, for example, the first call saves 7 and sets 0, and the second call
		// restores 7.
		if (!muted) {
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The last argument 0 passes no flags, so the volume change shows no system UI and
			// plays no sound.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			muted = true;
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			muted = false;
		}
	}

	@Override
	public boolean isMuted() {
		return muted;
	}

	public void registerConnectivityReceiver() {
        // The null check keeps the receiver from being registered twice; it listens for the
        // connectivity change broadcast.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectivityReceiver, filter);
        }
	}

	/**
	 * A value of 1 lets the next dialog request through; it is set to 0 as soon as one dialog is
	 * posted.
	 */
	private int apnDialogState = 1;
	private String apnMessage = "";
	public void showApnMessageDialog(String message) {
		Logger.info(getClass(), "showApnMsgDialog " + apnDialogState);
		// Requests are dropped when there is no current activity, or when a dialog was already
		// posted and the state is still 0.
		if (getCurrentActivity() != null && apnDialogState == 1) {
			apnDialogState = 0;
			// The dialog is built on the UI thread of the current activity.
			getCurrentActivity().runOnUiThread(new ApnDialogRunnable(this, message));
		}
	}

	@Override
	public String getReportUrl() {
		return ConfigManager.getInstance().getConfig("BugReport", "BugReportUrl");
	}

	@Override
	public Object getObject(String tag) {
		// Only DSMenuDefault is mapped; any other tag fails the lookup, prints a stack trace and
		// returns null.
		if(dataSourceClasses == null){
			Map map = new HashMap();
			map.put("DSMenuDefault", "com.galnovio.magicsquarebasic.datasource."+"DSMenuDefault");
			dataSourceClasses = map;
		}
		String className = (String)dataSourceClasses.get(tag);
		try {
			Object dataSource = Class.forName(className).newInstance();
			return dataSource;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void initServices() {
        this.serviceRegistry = new LocalStorage();
    }


	protected Map delegateClasses = null;
	@Override
	public BaseComponent getServiceByName(String name) {
		// Each delegate name maps to the class of the same name in the delegate package, so each
		// key is also the simple class name.
		if(delegateClasses == null){
			Map map = new HashMap();
			String path = "com.galnovio.magicsquarebasic.delegate.";
			map.put("checkNewVersion", path + "checkNewVersion");
			map.put("pushQRCode", path + "pushQRCode");
			map.put("WidgetAlertDefDelegate", path + "WidgetAlertDefDelegate");
			map.put("WidgetGallery_CommonDefDelegate", path + "WidgetGallery_CommonDefDelegate");
			map.put("WidgetGallery_CommonThumb", path + "WidgetGallery_CommonThumb");
			map.put("WidgetMenuHDefDelegate", path + "WidgetMenuHDefDelegate");
			map.put("WidgetMenuHImageIndexDelegate", path + "WidgetMenuHImageIndexDelegate");
			map.put("WidgetMenuVDefDelegate", path + "WidgetMenuVDefDelegate");
			map.put("WidgetMenuVImageIndexDelegate", path + "WidgetMenuVImageIndexDelegate");
			map.put("WidgetGallery_Common_NewsDetail", path + "WidgetGallery_Common_NewsDetail");
			delegateClasses = map;
		}
		String className = (String) delegateClasses.get(name);
		Logger.info(getClass(), "className:" + className);
        BaseComponent baseComponent;
        try {
            // A missing name or class logs an error and yields null instead of throwing.
            baseComponent = (BaseComponent) Class.forName(className).newInstance();
        } catch (Exception e) {
			Logger.error(getClass(), "can not find trigger class");
            baseComponent = null;
        }
        return baseComponent;
	}

	@Override
    public Controller createActivityView(Activity activity, ViewGroup view) {
        // Each activity gets its own PageControl over the given view group.
        return new PageControl(activity, view);
    }
}
