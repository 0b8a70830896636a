/*
 * Background loop for the video screen. Every 500 ms it posts VideoControlsHideTask to the UI
 * thread while the controls are visible and more than 3000 ms have passed since startTime. It ends
 * once running is false.
 */
package com.galnovio.magicsquarebasic.activity;

import android.view.View;

final class VideoControlsHideLoop implements Runnable {
	final VideoActivity activity;

	VideoControlsHideLoop(VideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run(){
		while(activity.running){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			long timeNow = System.currentTimeMillis();
			// after 3 seconds, hide controls
			if(activity.controlLayout.getVisibility() == View.VISIBLE && timeNow - activity.startTime > 3000){
				activity.runOnUiThread(new VideoControlsHideTask(this));
			}
		}
	}
}
