/*
 * Seeks the video when the user drags the seek bar, preparing a player first if there is none.
 * Progress set from code, such as by VideoProgressUpdater, arrives with fromUser false and is
 * ignored.
 */
package com.galnovio.magicsquarebasic.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoActivity activity;

	VideoSeekBarListener(VideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(fromUser){
			if(activity.mediaPlayer == null){
				activity.preparePlayer();
			}
			activity.mediaPlayer.seekTo(progress);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}
