/*
 * Tap handler that shows hidden video controls with the show animation. It resets startTime on
 * every tap, which restarts the hide loop's 3000 ms countdown.
 */
package com.galnovio.magicsquarebasic.activity;

import android.view.View;

final class VideoControlsShowListener implements View.OnClickListener {
	final VideoActivity activity;
	
	VideoControlsShowListener(VideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if(activity.controlLayout.getVisibility() == View.GONE){
			activity.controlLayout.setAnimation(activity.showAnimation);
			activity.controlLayout.setVisibility(View.VISIBLE);
		}
		activity.startTime = System.currentTimeMillis();
	}
}
