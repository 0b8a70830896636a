/*
 * Runs a named page action with the bridge's control as its container, once JsPublic.execAction
 * posts it to the UI thread.
 */
package com.galnovio.magicsquarebasic;

import com.galnovio.hvFrame.vm.PageAction;

final class ActionTask implements Runnable {
    ActionTask(JsPublic jsPublic, String actionName){
        this.jsPublic =jsPublic;
        this.actionName =actionName;
    }

    final JsPublic jsPublic;
    @Override
    public final void run() {
        PageAction pageAction=new PageAction( actionName);
        pageAction.setContainer(jsPublic.getControl());
        pageAction.doAction();
    }

    private final String actionName;
}
