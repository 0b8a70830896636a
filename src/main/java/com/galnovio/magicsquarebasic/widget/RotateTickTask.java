/*
 * One auto-play step, run on the UI thread. While the gallery is not active and is auto-playing,
 * it advances selectedIndex by one and rebuilds the adapter.
 */
package com.galnovio.magicsquarebasic.widget;

final class RotateTickTask implements Runnable {
   final RotateTimerTask task;

   RotateTickTask(RotateTimerTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      if (!this.task.rotate.active && this.task.rotate.autoPlaying) {
         if (this.task.rotate.selectedIndex == this.task.rotate.items.size() - 1) {
            // mode 2 starts over from the first item, other modes stop at the last one
            if (this.task.rotate.autoPlay == 2) {
               this.task.rotate.selectedIndex = 0;
            } else {
               this.task.rotate.autoPlaying = false;
            }
         } else {
            task.rotate.selectedIndex = task.rotate.selectedIndex + 1;
         }
         // This also runs on the tick that stops auto-play, so the last item is redrawn.
         this.task.rotate.setupAdapter();
      }
   }
}
