/*
 * UI-thread step of the hide loop. It gives the control bar the activity's hide animation and sets
 * it to GONE.
 */
package com.galnovio.magicsquarebasic.activity;

import android.view.View;

final class VideoControlsHideTask implements Runnable {
	final VideoControlsHideLoop loopParent;
	
	VideoControlsHideTask(VideoControlsHideLoop loop) {
		loopParent =loop;
	}
	
	@Override
	public final void run(){
		loopParent.activity.controlLayout.setAnimation(loopParent.activity.hideAnimation);
		loopParent.activity.controlLayout.setVisibility(View.GONE);
	}
}
