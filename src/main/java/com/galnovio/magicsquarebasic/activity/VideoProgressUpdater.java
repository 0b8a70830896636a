/*
 * Copies the player position to the seek bar and to the current-time label. It then reposts the
 * activity's progressUpdater 100 ms later, until progressBar becomes null.
 */
package com.galnovio.magicsquarebasic.activity;

import com.galnovio.hvFrame.device.FileUtils;

final class VideoProgressUpdater implements Runnable {
	final VideoActivity activity;
	
	VideoProgressUpdater(VideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run(){
		if(activity.progressBar != null){
			activity.progressBar.setProgress(activity.mediaPlayer.getCurrentPosition());
			activity.currentTimeView.setText(FileUtils.formatDuration(activity.mediaPlayer.getCurrentPosition()));
			activity.handler.postDelayed(activity.progressUpdater, 100);
		}
	}
}
