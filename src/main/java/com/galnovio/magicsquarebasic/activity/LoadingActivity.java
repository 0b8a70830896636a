/*
 * Splash screen that shows a full-screen loading image, brings the local database up to date and
 * then opens the main activity. initPage starts a worker thread running SyncProgressRunnable.
 * initLocalDb either reports no network, starts a data update, or, when the app is already
 * initialized, starts a background version check. The static helpers are called from the listener
 * and runnable classes to show dialogs and to finish progress on the UI thread.
 */
package com.galnovio.magicsquarebasic.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gcm.GCMRegistrar;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.BaseActivity;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.EntitySyncManager;

public class LoadingActivity extends BaseActivity {
	
    int startState = 0;
    private SharedPreferences prefs;
    ProgressDialog progressDialog = null;
    
    boolean loading = false;

    /**
     * Shows a prompt with a single settings button whose listener receives this activity; the
     * dialog has no cancel button.
     */
    static void showSettingsDialog(LoadingActivity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(hvApp.getInstance().getStringRes("util_prompt"));
        builder.setMessage(message);
        builder.setPositiveButton(hvApp.getInstance().getStringRes("settings"),
                new SettingsClickListener(activity));
        builder.create();
        builder.show();
    }

    static void postLoadingUiTask(LoadingActivity activity) {
        activity.runOnUiThread(new FinishProgressRunnable(activity));
    }

    /**
     * Dismisses the progress dialog on the UI thread if one exists, then blocks the calling thread
     * for one second before posting LoadCompleteRunnable, so it belongs on a worker thread.
     */
    static void closeProgressAndContinue(LoadingActivity activity) {
        if (activity.progressDialog != null) {
            activity.runOnUiThread(new DismissProgressRunnable(activity));
        }
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new LoadCompleteRunnable(activity));
    }
    
    public static void doNothing() {}

    /**
     * Runs the dismiss runnable directly on the calling thread instead of posting it.
     */
    final void dismissProgressDialog() {
        new DismissProgressRunnable(this).run();
    }
    
    private void showSplash(){
        runOnUiThread(new ShowProgressRunnable(this));
    }
    

    /**
     * If the loading image cannot be decoded, the error is printed and an empty full-size image
     * view is still added.
     */
    @Override
    protected final View createContentView() {
        LinearLayout layout = new LinearLayout(this);
        ImageView imageView = new ImageView(this);
        
        int resId;
        Bitmap bitmap;
		try {
			resId = hvApp.getInstance().getDrawableRes("loading");
			bitmap = ImageUtils.decodeSampledResource(
					resId,
	    			DeviceUtils.getScreenWidth(),
	    			DeviceUtils.getContentHeight(),100);
			Drawable drawable =  new BitmapDrawable(bitmap);
			imageView.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
        layout.addView(imageView, DeviceUtils.getScreenWidth() , DeviceUtils.getContentHeight());
        return layout;
    }

    @Override
    public final void initPage(Bundle savedInstanceState) {
        // The Misc/statusBarHidden value is compared case-insensitively, so "TRUE" also hides the
        // status bar.
        if("true".equalsIgnoreCase(ConfigManager.getInstance().getConfig("Misc", "statusBarHidden"))) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        prefs = getSharedPreferences("data", MODE_PRIVATE);
        if(!hvApp.getInstance().isInitialized()){
        	showSplash();
        }
    	
    	Thread syncThread = new Thread(new SyncProgressRunnable(this));
		syncThread.start();
    }

    /**
     * Initialize the local database
     */
    protected final boolean initLocalDb() {
    	// Returns false only when the app is not yet initialized and there is no network.
    	// Otherwise it shows the splash, reseeds data after a database reset, and starts an update
    	// with 1 when checkVersion is true (also setting loading) or with 0 when it is false. An
    	// already initialized app skips all of this and checks the version on a separate thread.
    	EntitySyncManager shm = hvApp.getInstance().initDefaultDb();
    	if(!hvApp.getInstance().isInitialized()){
    		if(!DeviceUtils.isNetworkConnected()){
    			runOnUiThread(new NoNetworkRunnable(this));
    			return false;
    		}
    		showSplash();
    		if(hvApp.getInstance().isDbReset()){
        		shm.initData();
        	}
    		if(shm.checkVersion()){
    			loading = true;
    			shm.startUpdate(1);
    		}else{
    			shm.startUpdate(0);
    		}
    	}else{
    		Thread versionCheckThread = new Thread(new VersionCheckRunnable(this, shm));
    		versionCheckThread.start();
    	}
    	Logger.error(this.getClass(), "end of initLocalDb");
    	return true;
    }

    /**
     * Class.forName probes for the Google Maps MapActivity class. If the class loads,
     * MainMapActivity is used; any exception falls back to MainActivity. Existing extras are
     * carried over.
     */
    public final void enterMainActivity() {
    	Logger.debug(getClass(), "authyn:"+ConfigManager.getInstance().getConfig("Member", "authYn"));
    	Logger.debug(getClass(), "RegistrationId:"+GCMRegistrar.getRegistrationId(this));
        Intent intent = new Intent();
        Intent oldIntent = getIntent();
        try{
        	Class.forName("com.google.android.maps.MapActivity");
            intent.setClass(this,MainMapActivity.class);
        }catch (Exception e) {
            intent.setClass(this,MainActivity.class);
        }
        if(oldIntent.getExtras() != null)intent.putExtras(oldIntent.getExtras());
        this.startActivity(intent);
        this.finish();
    }
    
    /**
     * Back finishes the activity and then ends the whole process with System.exit.
     */
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		System.exit(0);
	}
}
