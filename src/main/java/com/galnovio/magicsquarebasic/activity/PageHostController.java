/*
 * Runs the main screen for a host Activity. It builds the configured home page, registers for push
 * messages, plays background music through one static MediaPlayer, and manages the location
 * updates that drive store syncing. The constructor schedules the checkHasApnStores worker, and
 * setupContent needs the activity layout to contain ll_content. Once setupContent has run,
 * collectWidgets walks the page tree that activity results, context menu items, pause and resume
 * are passed on to. The location and music fields are package-visible because
 * LocationUpdateStarter, MapLocationListener, LocationSaveTask and MusicCompletionListener read
 * and write them directly.
 */
package com.galnovio.magicsquarebasic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.MessageWorker;
import com.galnovio.hvFrame.device.StringEncoder;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Controller;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.ApnDelegate;
import com.galnovio.magicsquarebasic.msApp;
import com.galnovio.magicsquarebasic.pager.PageControl;
import com.galnovio.magicsquarebasic.service.ApnService;
import com.galnovio.magicsquarebasic.service.ApnServiceController;
import com.galnovio.magicsquarebasic.widget.WidgetHtml;
import com.galnovio.magicsquarebasic.widget.WidgetWeb;
import com.galnovio.magicsquarebasic.widget.WidgetWebView;
import com.galnovio.magicsquarebasic.widgetObject.MapStoreObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class PageHostController {
	
	private boolean locationEnabled = false;
	/**
	 * Null means that provider has no registration. LocationUpdateStarter registers a provider
	 * only while its field is null, and removeLocationUpdates sets both back to null.
	 */
	LocationListener gpsListener = null, networkListener = null;
	LocationManager locationManager;
	/**
	 * Created lazily over the lbs_det table, here or in LocationSaveTask, so it can be first
	 * touched on a location worker thread.
	 */
	MapStoreObject mapStore;

	/**
	 * It is static so that the static stopMusic and startMusic reach the same player. It is null
	 * before any track loads, and after the playlist ends when it doesn't loop.
	 */
	public static MediaPlayer mediaPlayer;
	String[] musicFiles;
	/**
	 * musicIndex points into musicFiles. playMode 1 loops the playlist, and any other value stops
	 * after the last track.
	 */
	int musicIndex = 0,playMode = 0;
	
	Activity activity;
	private PageControl pageView;
	private RelativeLayout contentLayout;
	/**
	 * Time of the last back press that showed the exit toast.
	 */
	private long lastBackTime = 0;
	/**
	 * Stays false until the first resumeContent, so widget helpers are left alone on the first
	 * resume after setup.
	 */
	private boolean resumed = false;
	private MessageWorker apnCheckTask;
	
	public PageHostController(Activity activity){
		this.activity = activity;
		
		// The shared worker keyed checkHasApnStores calls this instance's checkHasApnStores with
		// empty params every 300 minutes, which is five hours.
		apnCheckTask = MessageWorker.getByKey("checkHasApnStores");
        apnCheckTask.setCallback(this, "checkHasApnStores");
    	apnCheckTask.setParams(new HashMap<String, String>());
    	apnCheckTask.requireSdcard();
    	apnCheckTask.setIntervalMinutes(300);
    	apnCheckTask.startWorker();
    	
		apnCheckTask.wakeUp();
		((msApp)hvApp.getInstance()).registerConnectivityReceiver();
	}
	
	/**
	 * Walks the tree depth-first. Each page's blocks are added to widgets, then the method
	 * recurses into every group widget that has a sub-page, adding to the same list. Blocks [A,
	 * G], where G's sub-page holds [B], give [A, G, B]. A null page returns the list unchanged.
	 */
	private List collectPages(Page page, List widgets){
    	if(page == null){
    		return widgets;
    	}
    	List controls = page.getBlocks();
    	widgets.addAll(controls);
    	for(int i=0;i<controls.size();i++){
    		WidgetBase widget = (WidgetBase)controls.get(i);
    		if(widget.isGroup() && widget.getSubPage() != null){
    			widgets = collectPages(widget.getSubPage(), widgets);
    		}
    	}
    	return widgets;
    }
    
	/**
	 * First looks the name up as a raw resource. If that id is 0, it falls back to res/<name>
	 * under the default database root, and does nothing if that file is missing. Any earlier
	 * player is released before the new one replaces it.
	 */
	void playMusic(String fileName){
		int resId = hvApp.getInstance().getResIdentifier("raw", fileName);
		if(resId != 0){
			Logger.error(getClass(), "mytest playmusic from res " + fileName);
			if(mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(activity, resId);
			mediaPlayer.start();
			// onPostInit goes with every start of playback (here, in startMusic and in
			// resumeContent), and onAppStop goes with stopping.
			hvApp.getInstance().onPostInit();
			// The completion listener is attached again because every track gets a new MediaPlayer
			// instance.
			attachCompletionListener();
		}else{
			String mediaUrl = hvApp.getInstance().getDefaultDb().getRootDir() + "res/" + fileName;
			if(new File(mediaUrl).exists()){
				Logger.error(getClass(), "mytest playmusic fromfile " + mediaUrl);
				if(mediaPlayer != null) mediaPlayer.release();
				mediaPlayer = MediaPlayer.create(activity, Uri.parse(mediaUrl));
				mediaPlayer.start();
				hvApp.getInstance().onPostInit();
				attachCompletionListener();
			}
		}
	}
	
	/**
	 * Pauses instead of releasing, so startMusic continues from the same position.
	 */
	public static void stopMusic(){
		Logger.info(MainActivity.class, "stop music");
		if(mediaPlayer != null){
			mediaPlayer.pause();
			hvApp.getInstance().onAppStop();
		}
	}
	
	public static void startMusic(){
		Logger.info(MainActivity.class, "start music");
		if(mediaPlayer != null){
			mediaPlayer.start();
			hvApp.getInstance().onPostInit();
		}
	}
	
	private void attachCompletionListener(){
		mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));
	}
    
    /**
     * Returns a new list. It is empty before setupContent creates pageView or while no page is
     * loaded.
     */
    private List collectWidgets(){
    	List widgets = new ArrayList();
    	if(pageView != null && pageView.getPage() != null){
    		return collectPages(pageView.getPage(), widgets);
    	}else{
    		return widgets;
    	}
    }
    
    /**
     * apnCheckTask's callback: when lbs_det holds stores with messages (MapStoreObject.getAll),
     * those near the last known position get their messages the way a location update brings
     * them (LocationSaveTask). Without such stores or a known position it does nothing.
     */
    public final void checkHasApnStores(Map params){
    	// Uses the same lazy setup and table as LocationSaveTask, so whichever runs first creates
    	// the shared mapStore.
    	if(mapStore == null){
    		mapStore = new MapStoreObject(ConfigManager.getInstance().getConfig("Db_Basic", "DbName"), "lbs_det", new HashMap<String, String>());
    	}
    	if(mapStore.getAll() == null){
    		return;
    	}
    	if(locationManager == null){
    		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    	}
    	// The last GPS fix is preferred, and the last network fix is the fallback.
    	Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	if(location == null){
    		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    	}
    	if(location != null){
    		// Calls run directly, so the sync happens on the worker's thread. The new listener
    		// only gives the task a path back to this controller.
    		new LocationSaveTask(new MapLocationListener(this), location).run();
    	}
    }
    
    public final void requestLocationUpdates(){
		// Does nothing while offline or while locationEnabled is false. Otherwise the registration
		// is posted to the UI thread, because LocationUpdateStarter may open a settings screen.
		if(DeviceUtils.isNetworkConnected() && locationEnabled){
			Logger.debug(getClass(), "requestLocationUpdates");
			activity.runOnUiThread(new LocationUpdateStarter(this));
		}
	}
    protected final void handleActivityResult(int requestCode, int resultCode, Intent intent){
		List widgets = collectWidgets();
    	
    	for(int i=0;i<widgets.size();i++){
    		WidgetBase widget = (WidgetBase)widgets.get(i);
    		// Web-based widgets first pass the result to their web view's file chooser, and then
    		// every widget gets the normal onActivityResult.
    		if(widget instanceof WidgetWebView || widget instanceof WidgetWeb || widget instanceof WidgetHtml){
    			((WidgetWebView)widget).getWebView().handleFileChooserResult(requestCode, resultCode, intent);
    		}
    		widget.onActivityResult(requestCode, resultCode, intent);
    	}
    	msApp.onStartup();
	}
    
    // Menu item handling
	public final void handleContextItem(MenuItem item){
		// The cast assumes the menu came from an AdapterView, where the menu info holds the
		// position of the clicked row.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int selectedPosition = menuInfo.position;
		Logger.info(getClass(), "item id:" + item.getItemId() + "selectedPosition:" + selectedPosition);
		
		List tmps = collectWidgets();
		
    	for(int i=0;i<tmps.size();i++){
    		WidgetBase tmp = (WidgetBase)tmps.get(i);
    		// Every widget in the page tree gets the item id and the row position through
    		// onSizeChanged.
    		tmp.onSizeChanged(item.getItemId(), selectedPosition);
    	}
	}
    
	public final void removeLocationUpdates(){
		Logger.debug(getClass(), "removeLocationUpdates");
		// LocationUpdateStarter always sets locationManager before it registers anything, so a
		// null manager means there is nothing to remove.
		if(locationManager != null){
			if(networkListener != null){
				locationManager.removeUpdates(networkListener);
			}
			if(gpsListener != null){
				locationManager.removeUpdates(gpsListener);
			}
			gpsListener = null;
			networkListener = null;
		}
	}
    
	public final void setupContent() {
    	// Portrait is used only when Misc/direction is portrait in any letter case. Any other
    	// value, or a missing one, gives landscape.
    	if("portrait".equalsIgnoreCase(ConfigManager.getInstance().getConfig("Misc", "direction"))){
        	hvApp.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
        	hvApp.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
		
		// Push is on only when C2DM/receiveFlag is exactly true. If the device has no stored
		// registration id yet, GCM registration is requested with the configured sender id. An
		// exception from any of these calls switches to the ApnService channel instead.
		if("true".equals(ConfigManager.getInstance().getConfig("C2DM", "receiveFlag"))){
			try{
				GCMRegistrar.checkDevice(activity);  
				GCMRegistrar.checkManifest(activity);  
				final String regId = GCMRegistrar.getRegistrationId(activity);
				if ("".equals(regId)) {
					GCMRegistrar.register(hvApp.getInstance(), ConfigManager.getInstance().getConfig("C2DM", "senderId"));
				}
			}catch(Exception e){
				//if can not be use gms go run rabbitMQ
				startApnService();
			}
		}
		
        contentLayout = (RelativeLayout)activity.findViewById(hvApp.getInstance().getIdRes("ll_content"));
        // The content area is sized to the full screen width and the content height from
        // DeviceUtils.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(), DeviceUtils.getContentHeight());
        contentLayout.setLayoutParams(layoutParams);
        
		Logger.info(getClass(), "RegistrationId:" + GCMRegistrar.getRegistrationId(activity));
		
		// The page control is registered with the app and the member session before the home page
		// action fills it.
		pageView = new PageControl(activity, contentLayout);
		hvApp.getInstance().setActivityView(pageView);
		MemberSession.getInstance().setPage(pageView);
		String plugin = ConfigManager.getInstance().getConfig("HomePage", "plugin");
		String pageId = ConfigManager.getInstance().getConfig("HomePage", "pageId");
		// Home page config that is missing or empty falls back to plugin main and page index.
		plugin = TextUtils.isEmpty(plugin)?"main":plugin;
		pageId = TextUtils.isEmpty(pageId)?"index":pageId;
		PageAction pageAction = new PageAction(plugin, pageId);
		pageAction.setContainer(pageView);
		pageAction.doAction();
				
		// Music/file is a list split on the | character, so a|b|c gives three tracks, played from
		// index 0. The bar is escaped because split takes a regex.
		String files = ConfigManager.getInstance().getConfig("Music", "file");
		if(!TextUtils.isEmpty(files)){
			playMode = Integer.valueOf(ConfigManager.getInstance().getConfig("Music", "playMode"));
			musicFiles = files.split("\\|");
			musicIndex = 0;
			playMusic(musicFiles[musicIndex]);
		}
	}
	
	/**
	 * Stops any running ApnService and sets the platform tag to android_rabbitmq. It then
	 * registers the encoded two-part apn string with ApnDelegate and starts the service in the
	 * background.
	 */
	public final void startApnService(){
		ApnService.getInstance().stop();
    	hvApp.getInstance().setPlatform("android_rabbitmq");
    	String apn = ApnService.getInstance().getFirstPart()+";"+ApnService.getInstance().getSecondPart();
    	Log.d("apnService", "before enc:"+apn);
    	apn = StringEncoder.encode(apn, "hv");
		ApnDelegate ad = new ApnDelegate();
		ad.register(apn);
		ApnServiceController asc = new ApnServiceController(activity);
		asc.startServiceInBackground();
    }
	
	/**
	 * Each press undoes one layer, in this order: the root view overlay, then the toolbar together
	 * with the last child of contentLayout, then a showing activity view, then back navigation
	 * inside the page control. When none of these apply, an activity started with isNewActivity
	 * frees its widgets and the player and finishes. Otherwise it takes two presses within 2000 ms
	 * to exit the process.
	 */
	public final void handleBackPressed(){
		if(hvApp.getInstance().getRootView() != null){
			((ViewGroup)hvApp.getInstance().getRootView().getParent()).removeView(hvApp.getInstance().getRootView());
			hvApp.getInstance().setRootView((View) null);
		}else if(hvApp.getInstance().getToolbarView() != null){
			hvApp.getInstance().getToolbarView().setVisibility(View.GONE);
			// The toolbar is taken to be the child that was added to contentLayout most recently.
			contentLayout.removeView(contentLayout.getChildAt(contentLayout.getChildCount()-1));
			hvApp.getInstance().setToolbarView((View) null);
		}else if(hvApp.getInstance().getActivityView(activity).isShowing()){
			hvApp.getInstance().getActivityView(activity).dismiss();
		}else{
			Logger.info(getClass(), "m_appControl:" + pageView);
			if(pageView != null && pageView.canGoBack()){
				pageView.goBack();
			}else{
				if(activity.getIntent().getExtras() != null && activity.getIntent().getExtras().getBoolean("isNewActivity")){
					pageView.destroyWidgets();
					hvApp.getInstance().setActivityView((Controller) null);
					if(mediaPlayer != null){
						mediaPlayer.release();
						mediaPlayer = null;
					}
					activity.finish();
				}else{
					// With a first press at 10000, the toast shows and 10000 is recorded. A press
					// at 11500 is 1500 ms later and exits, while a press at 12500 only shows the
					// toast again.
					if(System.currentTimeMillis() - lastBackTime > 2000){
						Toast.makeText(hvApp.getInstance(), hvApp.getInstance().getStringRes("toast_exit"), Toast.LENGTH_SHORT).show();
						lastBackTime = System.currentTimeMillis();
					}else{
						pageView.destroyWidgets();
						hvApp.getInstance().getTaskQueue().dismiss();
						System.exit(0);
					}
				}
			}
		}
    }

	protected final void pauseMedia(){
		Logger.info(getClass(), "onPause");
		// The isPlaying check means a player that is already paused or stopped is left alone.
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}

		List tmps = collectWidgets();
		
		for(int i=0;i<tmps.size();i++){
			WidgetBase tmp = (WidgetBase)tmps.get(i);
			Logger.error(getClass(), "tmp:" + tmp);
			tmp.resumeHelpers();
		}
	}

	/**
	 * Wakes every message worker, resumes a paused player, opens a pending popMsg page, calls
	 * widget helpers on resumes after the first, and asks for location updates again.
	 */
	protected final void resumeContent() {
		MessageWorker.notifyAllWorkers();
		Logger.info(getClass(), "on resume");
    	if(mediaPlayer != null && !mediaPlayer.isPlaying()){
    		mediaPlayer.start();
    		hvApp.getInstance().onPostInit();
    	}
    	
    	msApp app = (msApp)hvApp.getInstance();
    	// With the app flag set and extras present, the flag is cleared before the try block, so
    	// the page is attempted only once. All extras are copied into JSON params, and goto_plugin
    	// and goto_page choose the page. A missing key throws inside the try and is only printed.
    	if(app.isFlag()){
    		Bundle bundle = activity.getIntent().getExtras();
        	if(bundle != null){
        		Logger.info(getClass(), "new intent bundle not null");
        		app.setFlag(false);
        		try {
					hvApp.getInstance().getActivityView(activity).dismiss();
					JSONObject params = new JSONObject();
					for(String key:bundle.keySet()){
						params.put(key, bundle.get(key));
					}
					PageAction pageAction = new PageAction(params.getString("goto_plugin"), params.getString("goto_page"));
					pageAction.setType("popMsg");
					pageAction.setParam(params.toString());
					pageAction.setContainer(pageView);
					pageAction.doAction();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
    	}
    	
    	// The first resume after setup only sets resumed. Later resumes call pauseHelpers on every
    	// widget.
    	if(resumed){
    		List tmps = collectWidgets();
    		for(int i=0;i<tmps.size();i++){
    			WidgetBase tmp = (WidgetBase)tmps.get(i);
    			tmp.pauseHelpers();
    		}
    	}else{
    		resumed = true;
    	}
		
		requestLocationUpdates();
	
	}

}
