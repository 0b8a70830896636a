package com.galnovio.magicsquarebasic.widget;

final class ViewRefreshTask implements Runnable {
   final AdsRotateTask task;

   ViewRefreshTask(AdsRotateTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      // The steps run in this order: reset the pager, move to ads.index, update the pager, then
      // refresh the ads view.
      task.ads.pager.reset();
      task.ads.pager.setCurrentItem(task.ads.index);
      task.ads.pager.update();
      task.ads.refresh();
   }
}
