/*
 * Turns incoming push extras into a call on a named ValueListener, and starts registration-id
 * handling on a background thread.
 */
package com.galnovio.magicsquarebasic;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.ValueListener;

/**
 * Handles push messages and registration ids.
 */
public final class ApnDelegate {
	public final void handleMessage(Bundle extras) {
		Logger.info(getClass(), "ApnDelegate message");
		Logger.info(getClass(), "extras:"+extras);
		if(extras!=null){
			// Key T names the listener object looked up in the app; if nothing is registered under
			// that name, the message is dropped.
			String sKey = extras.getString("T");
			ValueListener vl = hvApp.getInstance().getNamedObject(sKey);
			if(vl!=null){
				
				// R carries an integer; null, empty or unparsable text leaves 0, so R="abc" still
				// notifies the listener, with the value 0.
				String sValue = extras.getString("R");
				int iValue = 0;
				try{
					if(!TextUtils.isEmpty(sValue)){
						iValue = Integer.valueOf(sValue);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				vl.onValueChanged(sKey,iValue );
			}
		}
		
	}

	public final void register(final String registrationId) {
        Logger.info(getClass(), "ApnDelegate Register");
        Logger.info(getClass(), "RegistrationId:" + registrationId);
        // RegisterTask does network work, so it runs on its own thread rather than the caller's.
        new Thread(new RegisterTask(this, registrationId)).start();
    }

}
