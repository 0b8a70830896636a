/*
 * Runnable that ApnServiceController runs on its own thread; it starts the service from
 * hvApnService.getServiceIntent() using the controller's context field.
 */
package com.galnovio.magicsquarebasic.service;

import android.content.Intent;

/**
 * 用于启动Service的后台任务
 */
final class ServiceStarterTask implements Runnable {

	ApnServiceController apnServiceController;
	
	ServiceStarterTask(ApnServiceController controller){
		this.apnServiceController=controller;
	}
	
	public final void run() {
		Intent intent = hvApnService.getServiceIntent();
		this.apnServiceController.context.startService(intent);
	}

}
