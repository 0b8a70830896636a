/*
 * Advances a page's music list when a track ends. Before the last index it releases the finished
 * player, creates one for the next raw resource and plays it. At the last index, playMode 1 wraps
 * back to index 0; any other mode releases the player, clears it and calls onAppStop. Failures in
 * create or start are only printed.
 */
package com.galnovio.hvFrame.vm;

import android.media.MediaPlayer;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
   final Page page;
   AudioCompletionListener(Page page) {
      super();
      this.page = page;
   }
   @Override
   public final void onCompletion(MediaPlayer mediaPlayer) {
      Logger.info(this.getClass(), "onCompletion");
      if (this.page.musicIndex == this.page.musicFiles.length - 1) {
         if (this.page.playMode == 1) {
            this.page.musicIndex = 0;

            try {
               mediaPlayer.release();
               this.page.musicPlayer = MediaPlayer.create(this.page.activity, hvApp.getInstance().getRawRes(this.page.musicFiles[this.page.musicIndex]));
               this.page.musicPlayer.start();
               // The new player is a fresh MediaPlayer, so completion handling is set up on it
               // again; this keeps the next track's end coming back here.
               this.page.setupMusicCompletion();
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {
            this.page.musicPlayer.release();
            this.page.musicPlayer = null;
            hvApp.getInstance().onAppStop();
         }
      } else {
         Page page = this.page;
         page.musicIndex = page.musicIndex + 1;

         try {
            mediaPlayer.release();
            // The next entry is looked up by its name cut at the last dot, e.g. "track2.mp3"
            // becomes "track2".
            this.page.musicPlayer = MediaPlayer.create(this.page.activity, hvApp.getInstance().getRawRes(this.page.musicFiles[this.page.musicIndex].substring(0, this.page.musicFiles[this.page.musicIndex].lastIndexOf("."))));
            this.page.musicPlayer.start();
            this.page.setupMusicCompletion();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
