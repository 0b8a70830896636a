package com.galnovio.magicsquarebasic.service;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;

/**
 * The fallback push channel used while GCM is unavailable: this device's messages on the server
 * ([Apn] apnUrl), which hvApnService polls. PageHostController.startApnService registers its two
 * parts with the server as the device's push token.
 */
public final class ApnService {
	private static ApnService instance;

	public static synchronized ApnService getInstance() {
		if (instance == null) {
			instance = new ApnService();
		}
		return instance;
	}

	/**
	 * Where the channel is: the server's push URL.
	 */
	public String getFirstPart() {
		return ConfigManager.getInstance().getConfig("Apn", "apnUrl");
	}

	/**
	 * Whose messages it carries: this device's code.
	 */
	public String getSecondPart() {
		return DeviceUtils.getDeviceUuid();
	}

	/**
	 * Ends the polling of the channel; starting hvApnService begins it again.
	 */
	public void stop() {
		ApnServiceManager.getInstance().stopPolling();
	}
}
