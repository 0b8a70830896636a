package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;

/**
 * Background job that asks the server to send a verification code; only on success is the button
 * disabled and the countdown started.
 */
final class MobileVerifyTask implements Runnable {

    final WidgetMemBindMobile mobile;

    MobileVerifyTask(WidgetMemBindMobile obj) {
      super();
      this.mobile = obj;
      return;
    }

    @Override public final void run() {
        
    	boolean ret = this.mobile.requestTask.sendVerifyCode(this.mobile.userId, this.mobile.mobileNumber, this.mobile.sessionId);
        // Called before the branch, so it runs whether or not the code was sent.
        this.mobile.WebTask_CountDownEnd();
    	if(ret){
    		this.mobile.showResult(hvApp.getInstance().getStringRes("verify_get_code_success"));
    		//disable get code button
    		this.mobile.activity.runOnUiThread(new MobileVerifyUiTask(this));
               
    		//countdown
    		this.mobile.WebTask_CountDown();
    	}else{
    		this.mobile.showMessage(this.mobile.requestTask.getErrorMessage());
    	}
      
       

        
    }
}
