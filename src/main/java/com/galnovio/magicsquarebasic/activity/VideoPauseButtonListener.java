/*
 * Pause button handler. It calls the activity's togglePause, the same call the play button makes.
 */
package com.galnovio.magicsquarebasic.activity;

import android.view.View;

final class VideoPauseButtonListener implements View.OnClickListener {
	final VideoActivity activity;

	VideoPauseButtonListener(VideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.togglePause();
	}
}
