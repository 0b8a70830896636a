/*
 * UI-thread step posted by ClearAnimationDelayTask. It clears any running animation on the map's
 * rootLayout, reached through the delay task's map.
 */
package com.galnovio.magicsquarebasic.widget;

final class ClearAnimationTask implements Runnable {
   final ClearAnimationDelayTask task;

   ClearAnimationTask(ClearAnimationDelayTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.map.rootLayout.clearAnimation();
   }
}
