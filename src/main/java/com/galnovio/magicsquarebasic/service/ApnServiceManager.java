package com.galnovio.magicsquarebasic.service;

import android.os.Bundle;

import com.galnovio.hvFrame.device.MessageWorker;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.magicsquarebasic.ApnDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * Polls the fallback channel while hvApnService runs: each poll reaches the named handler "Main"
 * the way a GCM message with T=Main does, and that handler fetches the device's messages.
 */
public final class ApnServiceManager {
	private static ApnServiceManager instance;
	private MessageWorker poller;

	public static synchronized ApnServiceManager getInstance() {
		if (instance == null) {
			instance = new ApnServiceManager();
		}
		return instance;
	}

	/**
	 * Polls at once and then every 5 seconds in the foreground, 5 minutes in the background, while
	 * the network is up. A second call while polling changes nothing.
	 */
	public synchronized void startPolling() {
		if (poller == null) {
			poller = MessageWorker.getByKey("ApnServiceManager");
			poller.setCallback(this, "poll");
			poller.requireNetwork();
			poller.setParams(new HashMap<String, Object>());
			poller.setIntervalMinutes(5);
			poller.startWorker();
		}
	}

	public synchronized void stopPolling() {
		if (poller != null) {
			poller.release();
			poller = null;
		}
	}

	public void poll(Map<String, Object> params) {
		Logger.debug(getClass(), "poll");
		Bundle extras = new Bundle();
		extras.putString("T", "Main");
		new ApnDelegate().handleMessage(extras);
	}
}
