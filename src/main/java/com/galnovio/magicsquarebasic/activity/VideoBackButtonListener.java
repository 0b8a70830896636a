/*
 * Back button handler for the video screen. It releases the player, calls stopRunning on the
 * activity and finishes it, in that order.
 */
package com.galnovio.magicsquarebasic.activity;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;

final class VideoBackButtonListener implements View.OnClickListener {
	final VideoActivity activity;

	VideoBackButtonListener(VideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Logger.info(getClass(), "m_iv_back onClick");
		activity.releasePlayer();
		VideoActivity.stopRunning(activity);
		activity.finish();
	}
}
