/*
 * Moves the controller's playlist on when a track ends. Each track is followed by the next file.
 * After the last track, playMode 1 wraps back to index 0; any other mode releases the shared
 * static player, sets it to null and reports onAppStop.
 */
package com.galnovio.magicsquarebasic.activity;

import android.media.MediaPlayer;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
	final PageHostController mainActivity;
	
	MusicCompletionListener(PageHostController mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		Logger.info(getClass(), "onCompletion");
		if(mainActivity.musicIndex == mainActivity.musicFiles.length-1){
			if(mainActivity.playMode == 1){
				mainActivity.musicIndex = 0;
				mainActivity.playMusic(mainActivity.musicFiles[mainActivity.musicIndex]);
			}else{
				PageHostController.mediaPlayer.release();
				PageHostController.mediaPlayer = null;
				hvApp.getInstance().onAppStop();
			}
		}else{
			mainActivity.playMusic(mainActivity.musicFiles[++mainActivity.musicIndex]);
		}
	}
}
