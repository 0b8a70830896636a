/*
 * Requests an SMS code for the user's mobile. On success it disables the get-code button and
 * starts the countdown; on failure it shows the request's error.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;

final class MobileVerifyTask implements Runnable {

    final WidgetMemBindMobile mobile;

    MobileVerifyTask(WidgetMemBindMobile obj) {
      super();
      this.mobile = obj;
      return;
    }

    @Override public final void run() {
        
    	boolean ret = this.mobile.requestTask.requestSmsCode(this.mobile.userId, this.mobile.mobileNumber, this.mobile.loginInfo);
        // Progress is closed before branching, so it never stays open after either outcome.
        WidgetMemBindMobile.dismissProgress(this.mobile);
    	if(ret){
    		this.mobile.showResult(hvApp.getInstance().getStringRes("verify_get_code_success"));
    		//disable get code button
    		this.mobile.activity.runOnUiThread(new MobileVerifyUiTask(this));
               
    		//countdown
    		WidgetMemBindMobile.startCountdown(this.mobile);
    	}else{
    		this.mobile.showMessage(this.mobile.requestTask.getErrorMessage());
    	}
      
       

        
    }
}
