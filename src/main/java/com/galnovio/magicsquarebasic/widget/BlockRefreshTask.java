/*
 * Runnable that calls hasContainer on the WidgetBlock given at construction each time it runs.
 */
package com.galnovio.magicsquarebasic.widget;

final class BlockRefreshTask implements Runnable {
   final WidgetBlock block;

   BlockRefreshTask(WidgetBlock block) {
      this.block = block;
   }

   @Override
   public final void run() {
      this.block.hasContainer();
   }
}
