package com.galnovio.magicsquarebasic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galnovio.hvFrame.logicCore.hvApp;

/**
 * Background service of the fallback push channel (ApnService): it keeps ApnServiceManager
 * polling from its start until it is stopped. ApnServiceController starts and stops it.
 */
public class hvApnService extends Service {

	public static Intent getServiceIntent() {
		return new Intent(hvApp.getInstance(), hvApnService.class);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ApnServiceManager.getInstance().startPolling();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		ApnServiceManager.getInstance().stopPolling();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
