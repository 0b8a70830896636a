/*
 * Sends a title action built from content to the page's Title widget, together with the options
 * that ParamConfig parses from the settings string and passes as its value map.
 */
package com.galnovio.magicsquarebasic;

import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.ParamConfig;

final class TitleRunnable implements Runnable {
    final JsPublic jsPublic;
	private final String content;
	private final String settings;

    TitleRunnable(JsPublic jsPublic, String content, String settings) {
        this.jsPublic = jsPublic;
        this.content = content;
        this.settings = settings;
    }

    public final void run() {
        PageAction titleAction = new PageAction(content);
        titleAction.setContainer(jsPublic.getControl());
        ParamConfig config = new ParamConfig(settings);
        jsPublic.getControl().dispatchAction("Title", titleAction, config.getValues());
    }
}
