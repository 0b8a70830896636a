/*
 * Keeps the seek bar and elapsed-time label in step with playback by reading the player position,
 * then posting audio.progressUpdater again after 100 ms.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.device.FileUtils;

final class AudioProgressTask implements Runnable 
{
	AudioProgressTask(WidgetAudio audio)
	{
		this.audio = audio;
	}

	@Override
	public final void run()
	{
		// Once seekBar is null the task stops rescheduling itself, which ends the update loop.
		if (audio.seekBar != null)
		{
			audio.seekBar.setProgress(audio.mediaPlayer.getCurrentPosition());
			audio.curTimeView.setText(FileUtils.formatDuration(audio.mediaPlayer.getCurrentPosition()));
			audio.handler.postDelayed(audio.progressUpdater, 100);
		}
	}
	
	final WidgetAudio audio;
}
