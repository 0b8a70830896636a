/*
 * Decides where to go after a successful mobile binding, based on fromPage and the member's verify
 * info; it runs on the UI thread because it navigates.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.ParamConfig;

final class BindSubmitUiTask implements Runnable {

    final BindSubmitTask submitTask;

    BindSubmitUiTask(BindSubmitTask obj) {
      super();
      this.submitTask = obj;
      return;
    }

    @Override public final void run() {
      
    	//do action according to the fromPage.
        if(this.submitTask.mobile.fromPage.equalsIgnoreCase("update")){
        	
        	//update then return to previous page.
        	this.submitTask.mobile.activity.onBackPressed();
        	
        }else{
        	// Reads the verify info stored by BindSubmitTask; missing keys default to 0, which
        	// skips the email step.
        	ParamConfig paramConfig = new ParamConfig(MemberSession.getInstance().getVerifyInfo());
            
        	int bindEmail = paramConfig.getInt("BindEmail", 0);
            int bindedEmail = paramConfig.getInt("BindedEmail", 0);
            
            // Email binding is enabled but not done: leave this page and open the bindemail page
            // with the same origin, e.g. fromPage "login" gives the param
            // {"LoginParam":{"From":"login"}}.
            if (bindEmail == 1 && bindedEmail == 0){
                
            	this.submitTask.mobile.getControl().goBack();
            	PageAction pa = new PageAction("local", "bindemail");
            	pa.setContainer(this.submitTask.mobile.getControl());
            	pa.setParam("{\"LoginParam\":{\"From\":\""+this.submitTask.mobile.fromPage+"\"}}");
            	pa.doAction();
            
            }else{
            	// With no email step, "login" closes the page and resumes the login session,
            	// "register" goes back, and any other origin stays on this page.
            	if(this.submitTask.mobile.fromPage.equalsIgnoreCase("login")){
                    //close this page and resume login session
                	this.submitTask.mobile.getControl().goBack();
                	
                    MemberSession.getInstance().resumeSession();
            	}else if(this.submitTask.mobile.fromPage.equalsIgnoreCase("register")){
            		this.submitTask.mobile.activity.onBackPressed();
            	}
            }

        }
        
    }
}
