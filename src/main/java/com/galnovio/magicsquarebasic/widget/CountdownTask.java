/*
 * Drives the 60-second resend countdown by posting one CountdownTickUiTask per second while
 * countingDown stays true.
 */
package com.galnovio.magicsquarebasic.widget;

final class CountdownTask implements Runnable {

    final WidgetMemBindMobile mobile;

    CountdownTask(WidgetMemBindMobile obj) {
      super();
      this.mobile = obj;
      return;
    }

    @Override public final void run() {
        
    	this.mobile.count = 60;
	    
	    // Up to 61 ticks show 60 down to 0; each tick decrements count itself.
	    for(int i = 0; i <= 60 && this.mobile.countingDown; i++){
	      
	      this.mobile.activity.runOnUiThread(new CountdownTickUiTask(this));
	      try {
			Thread.sleep(1000);
		  } catch (InterruptedException e) {
			e.printStackTrace();
		  }
	      	      
	    }
        
        
  
    }
}
