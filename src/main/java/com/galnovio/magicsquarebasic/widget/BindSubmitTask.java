/*
 * Checks an SMS code for the mobile being bound and reports the outcome. On success it refreshes
 * the stored member data when needed and hands navigation to BindSubmitUiTask on the UI thread. On
 * failure it shows the request's error message.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;

import org.json.JSONObject;

final class BindSubmitTask implements Runnable {

    final WidgetMemBindMobile mobile;
    /**
     * The code the user typed, given at construction and sent to verifySmsCode.
     */
    private final String verifyCode;

    BindSubmitTask(WidgetMemBindMobile obj, String s) {
      super();
      this.mobile = obj;
      this.verifyCode = s;
      return;
    }

    @Override public final void run() {
        
    	boolean rs = this.mobile.requestTask.verifySmsCode(this.mobile.userId, this.mobile.mobileNumber, this.verifyCode);
    	if(rs){
    		
    		// A "register" flow skips the refresh. Other flows reload member info first, so
    		// BindSubmitUiTask, which reads the verify info, sees the new binding state.
    		if(!this.mobile.fromPage.equalsIgnoreCase("register")){
        		this.mobile.requestTask.fetchMemberInfo(this.mobile.loginInfo);
        		//refresh memberinfo and verifyinfo
        		try {
    				JSONObject jsonobj = new JSONObject(this.mobile.requestTask.getMemberInfo());
    				if(jsonobj.has("Verify")){
    					MemberSession session = MemberSession.getInstance();
    				    session.setVerifyInfo(jsonobj.getString("Verify"));
    				}
    				if(jsonobj.has("meminfo")){
    					MemberSession session = MemberSession.getInstance();
    				    session.setMemberInfo(jsonobj.getString("meminfo"));
    				}   			  
    			} catch (Exception e) {
    				// A parse failure is only printed; the success path below still runs with
    				// whatever session data was stored before.
    				e.printStackTrace();
    			}  
        	}
            
    		
    		// Progress is closed in both branches before any message appears.
    		WidgetMemBindMobile.dismissProgress(this.mobile);
    		
    		this.mobile.showResult(hvApp.getInstance().getStringRes("verify_success"));
    		this.mobile.activity.runOnUiThread(new BindSubmitUiTask(this));
    		
    		
    	}else{
    		WidgetMemBindMobile.dismissProgress(this.mobile);
    		this.mobile.showMessage(this.mobile.requestTask.getErrorMessage());
    	}
      
       

        
    }
}
