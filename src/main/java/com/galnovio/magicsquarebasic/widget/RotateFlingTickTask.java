/*
 * One frame of fling deceleration, run on the UI thread. It stops the inertia timer once the speed
 * is low or reversed; otherwise it moves the index by the distance travelled since the fling
 * started.
 */
package com.galnovio.magicsquarebasic.widget;

final class RotateFlingTickTask implements Runnable {
   final RotateFlingTimerTask task;

   RotateFlingTickTask(RotateFlingTimerTask rotateFlingTimerTask) {
      this.task = rotateFlingTimerTask;
   }

   @Override
   public final void run() {
      float f = -task.rotate.velocity / task.rotate.factor; // deceleration against the current velocity
      // For example, a velocity of 2000 and a factor of 2 give f = -1000. After 0.5 s, num is 1500
      // and the distance is 1000 - 125 = 875.
      float f_time = (float)(System.currentTimeMillis() - task.rotate.lastFrameTime) / 1000.0F;
      float num = task.rotate.velocity + f*f_time;
      if (Math.abs(num) / task.rotate.stepSize < 10.0F || num * task.rotate.velocity <= 0.0F) {  // v small enough or num*v <=0
         if (task.rotate.inertiaTimer != null) {
            task.rotate.inertiaTimer.cancel();
            task.rotate.clearInertiaTimer();
            if (task.rotate.autoPlay != 0 && task.rotate.autoTimer == null) {
               task.rotate.startLoading();
            }
         }
      } else {
         float newValue = (float)(f_time * (0.5D * f * f_time) + task.rotate.velocity * f_time) + task.rotate.touchStartValue; // s=v0*t+0.5*a*t*t
         this.task.rotate.updateIndex(newValue);
      }
   }
}
