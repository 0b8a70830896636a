/*
 * Receives GCM callbacks. An error shows a dialog to the user and then either retries registration
 * or falls back to a polling service. A message goes to ApnDelegate. A new registration id is
 * forwarded to ApnDelegate, and then any running fallback polling service is stopped. Errors are
 * counted in a static field shared by every instance, and once three have occurred while the
 * device is still unregistered, the fallback service is started instead of registering again.
 */
package com.galnovio.magicsquarebasic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.magicsquarebasic.activity.PageHostController;
import com.galnovio.magicsquarebasic.service.ApnServiceController;
import com.galnovio.magicsquarebasic.service.ApnServiceManager;

import java.util.ArrayList;
import java.util.List;

public class HVGCMIntentService extends GCMBaseIntentService {
    private ApnDelegate apnDelegate;
    public HVGCMIntentService(){
        // The sender id comes from the GCM config section and is read when the service is
        // constructed.
        super(ConfigManager.getInstance().getConfig("GCM", "senderId"));
        this.apnDelegate= new ApnDelegate();

    }
    
    /**
     * Private and static, and only ever incremented below, so neither a new instance nor a
     * successful registration resets it; it grows for the life of the process.
     */
    private static int retryCount=0;
    @Override
    public void onError(Context context,String errorId){
        Logger.error(getClass(), "onError");
        if (errorId.equals("ACCOUNT_MISSING")) {
            String noGoogleAccount=hvApp.getInstance().getStringRes("c2dm_nogoogleaccount");
            ((msApp)hvApp.getInstance()).showApnMessageDialog(noGoogleAccount);
        } else if (errorId.equals("AUTHENTICATION_FAILED")) {
            String errorAuthentication = hvApp.getInstance().getStringRes("c2dm_noLogin");
            // The string resource is used as a format pattern, with the error id as its argument.
            errorAuthentication = String.format(errorAuthentication, errorId);

            ((msApp)hvApp.getInstance()).showApnMessageDialog(errorAuthentication);
        }

        Logger.error(apnDelegate.getClass(), "ApnDelegate error");
        Logger.error(apnDelegate.getClass(), errorId);
        retryCount++;
        Logger.debug(getClass(), "try connect gcm:"+retryCount);
        // An empty registration id means the device is still unregistered; if an id is already
        // present, the error causes no retry.
        if ("".equals(GCMRegistrar.getRegistrationId(context))) {
            // Example: the first and second errors re-register, while the third and every later
            // one start the fallback service through PageHostController.
            if (retryCount>=3) {
                PageHostController phc=new PageHostController(hvApp.getInstance().getCurrentActivity());
                phc.startApnService();
            }else {
                // Re-registration reads its sender id from the C2DM config section, not the GCM
                // section used in the constructor.
                GCMRegistrar.register(getApplicationContext(), ConfigManager.getInstance().getConfig("C2DM", "senderId"));
            }
        }
    }
    @Override
    protected void onMessage(Context context, Intent intent) {
        // GCMBaseIntentService delivers this on its worker thread, and the extras go straight to
        // ApnDelegate.handleMessage.
        apnDelegate.handleMessage(intent.getExtras());
    }


     @Override
    public void onUnregistered(Context context, String registrationId) {

         Logger.info(apnDelegate.getClass(), "ApnDelegate UnRegister");
    }
    @Override
    public void onRegistered(Context context, String registrationId) {
        Logger.error(getClass(), "onRegistered");

        // ApnDelegate.register starts its own thread, so this method goes on to the service check
        // at once.
        apnDelegate.register(registrationId);

        boolean running = false;
        ActivityManager myManager =
                (ActivityManager) hvApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are searched for the fallback service's class name.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("com.galnovio.magicsquarebasic.service.hvApnService")) {
                running = true;
                break;
            }
        }
        // GCM is available now, so the fallback polling service is no longer needed
        if (running) {
            ApnServiceManager.getInstance().stopPolling();
            new ApnServiceController(hvApp.getInstance()).stopApnService();
        }

    }

}
