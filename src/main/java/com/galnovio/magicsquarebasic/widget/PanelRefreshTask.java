package com.galnovio.magicsquarebasic.widget;

final class PanelRefreshTask implements Runnable {

    final AdRotateTask parent;

    PanelRefreshTask(AdRotateTask obj) {
      super();
      this.parent = obj;
      return;
    }

    /**
     * Rebuilds the panel from panelData; when panel is null the whole step, including
     * onPanelRefreshed, is skipped.
     */
    @Override public final void run() {
      if(this.parent.ads.panel != null) {
         this.parent.ads.panel.clear();
         this.parent.ads.panel.setData(this.parent.ads.panelData);
         this.parent.ads.panel.refresh();
         this.parent.ads.onPanelRefreshed();
      }
    }
}
