/*
 * Background runnable for the email-binding submit. It calls verifyEmail with the widget's user
 * id, address and session token, then dismisses the progress dialog. On success, unless the flow
 * began at registration, it reloads member info into MemberSession, shows the sent message and
 * posts BindSuccessTask to the UI thread. On failure it shows the request's error message.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;

import org.json.JSONObject;

final class BindEmailTask implements Runnable {
	final WidgetMemBindEmail email;

	BindEmailTask(WidgetMemBindEmail bindEmail) {
		this.email = bindEmail;
	}

	public final void run() {
		boolean success = email.bindRequest.verifyEmail(this.email.userId,this.email.emailAddress,this.email.sessionToken);
		WidgetMemBindEmail.dismissProgress(this.email);
		if (success) {
			if (!this.email.bindFrom.equalsIgnoreCase("register")) {
				this.email.bindRequest.fetchMemberInfo(this.email.sessionToken);
				// A parse failure here is only logged; the success message and BindSuccessTask
				// still follow.
				try {
					JSONObject result = new JSONObject(this.email.bindRequest.getMemberInfo());
					// Each field is stored only if present, so a missing key leaves that session
					// value as it was.
					if(result.has("Verify")){
						MemberSession.getInstance().setVerifyInfo(result.getString("Verify"));
					}
					if (result.has("meminfo")) {
						MemberSession.getInstance().setMemberInfo(result.getString("meminfo"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			WidgetMemBindEmail.dismissProgress(this.email);
			this.email.showResult(hvApp.getInstance().getStringRes("verify_email_sended"));
			this.email.activity.runOnUiThread(new BindSuccessTask(this));
		} else {
			this.email.showMessage(this.email.bindRequest.getErrorMessage());
		}
	}
}
