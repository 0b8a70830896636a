/*
 * Keeps the shake music looping for a ShakeSensor: each time playback finishes, it creates and
 * starts a fresh player unless the sensor has already notified its listeners, in which case it
 * releases the player.
 */
package com.galnovio.hvFrame.baseClass;

import android.media.MediaPlayer;

import com.galnovio.hvFrame.logicCore.hvApp;

final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
	final ShakeSensor owner;

	MusicCompletionListener(ShakeSensor sensor) {
		this.owner = sensor;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		if (!this.owner.notified) {
			mediaPlayer.release();
			this.owner.player = MediaPlayer.create(this.owner.context,
					hvApp.getInstance().getRawRes("shake_music"));
			this.owner.player.setOnCompletionListener(this);
			this.owner.player.start();
		} else {
			this.owner.player.release();
			this.owner.player = null;
		}
	}
}
