/*
 * Runnable that PageContext.gotoPage posts to the UI thread. run builds a PageAction from the
 * plugin and action name, attaches the params string and the context's Controller, and performs
 * it.
 */
package com.galnovio.hvFrame.vm;

final class GotoPageTask implements Runnable {
   final PageContext outer;
   private final String plugin;
   private final String actionName;
   private final String params;
   GotoPageTask(PageContext pageContext, String plugin, String actionName, String params) {
      super();
      this.outer = pageContext;
      this.plugin = plugin;
      this.actionName = actionName;
      this.params = params;
   }
   @Override
   public final void run() {
      PageAction action = new PageAction(this.plugin, this.actionName);
      action.setParam(this.params);
      action.setContainer(this.outer.control);
      action.doAction();
   }
}
