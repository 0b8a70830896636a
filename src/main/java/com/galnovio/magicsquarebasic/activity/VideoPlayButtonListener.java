/*
 * Play button handler. Like the pause button, it calls togglePause on the video activity.
 */
package com.galnovio.magicsquarebasic.activity;

import android.view.View;

final class VideoPlayButtonListener implements View.OnClickListener {
	final VideoActivity activity;
	
	VideoPlayButtonListener(VideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.togglePause();
	}
}
