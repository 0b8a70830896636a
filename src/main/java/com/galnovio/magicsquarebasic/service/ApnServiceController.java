/*
 * Starts and stops a service through the held Context, using the intent from
 * hvApnService.getServiceIntent() both times. Starting runs on a new thread through
 * ServiceStarterTask; stopping runs on the caller's thread.
 */
package com.galnovio.magicsquarebasic.service;

import android.content.Context;
import android.content.Intent;

/**
 * Apn Service的控制器
 */
public final class ApnServiceController {

	//上下文
	Context context;
	
	/**
	 * 传入Context，初始化ApnServiceController
	 * @param context
	 */
	public ApnServiceController(Context context){
		this.context = context;
	}
	
	/**
	 * 在后台启动Apn Service
	 */
	public final void startServiceInBackground(){
		new Thread(new ServiceStarterTask(this)).start();
	}
	
	/**
	 * 关闭Apn Service服务
	 */
	public final void stopApnService(){
		Intent intent = hvApnService.getServiceIntent();
		this.context.stopService(intent);
	}
}
