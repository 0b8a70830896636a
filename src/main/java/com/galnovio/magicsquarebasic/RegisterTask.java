/*
 * Passes a new push registration id to TokenSaltFetcher.fetchSalt for the configured Apn URL,
 * running on the thread that ApnDelegate.register starts; the returned value is discarded.
 */
package com.galnovio.magicsquarebasic;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.vm.TokenSaltFetcher;

final class RegisterTask implements Runnable {
    final ApnDelegate apnDelegate;
    RegisterTask(ApnDelegate apnDelegate, String registrationId) {
        this.apnDelegate = apnDelegate;
        this.registrationId = registrationId;
    }

    private final String registrationId;

    @Override
    public final void run() {
        String apnUrl=ConfigManager.getInstance().getConfig("Apn", "apnUrl");
        TokenSaltFetcher tsf=new TokenSaltFetcher(apnUrl);
        tsf.fetchSalt(registrationId);
    }
}
