/*
 * Shows one countdown value on the get-code label and, when the value reaches zero, restores the
 * button for a new request.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

final class CountdownTickUiTask implements Runnable {

    final CountdownTask countdownTask;

    CountdownTickUiTask(CountdownTask obj) {
      super();
      this.countdownTask = obj;
      return;
    }

    @Override public final void run() {
      this.countdownTask.mobile.getCodeText.setText(String.format(hvApp.getInstance().getStringRes("verify_get_code_countdown"), this.countdownTask.mobile.count));
        	               
      // At zero the voice-code option appears, the label and button style are reset, and clicks
      // are accepted again.
      if(this.countdownTask.mobile.count == 0){
      	//show complete
      	try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
      	this.countdownTask.mobile.showVoiceCode();
        	this.countdownTask.mobile.getCodeText.setText(hvApp.getInstance().getStringRes("verify_get_code"));
        	ImageUtils.clearFilter(this.countdownTask.mobile.getCodeButton);
        	this.countdownTask.mobile.getCodeButton.setClickable(true);
      }
      // The decrement runs on every tick, so a tick after 0 sees -1 and does not reset again.
      this.countdownTask.mobile.count--;
    }
}
