/*
 * Builds a share action from the given title, text, image and link, and dispatches it to the
 * page's Title widget with a position parameter.
 */
package com.galnovio.magicsquarebasic;

import android.text.TextUtils;

import com.galnovio.hvFrame.vm.PageAction;

import java.util.HashMap;
import java.util.Map;

final class TitlePositionRunnable implements Runnable {
	private final String title;
	private final String text;
	private final String image;
	private final String link;
	private final String position;

    TitlePositionRunnable(JsPublic jsPublic, String title, String text, String image, String link, String position) {
        this.jsPublic = jsPublic;
        this.title = title;
        this.text = text;
        this.image = image;
        this.link = link;
        this.position = position;
    }
    final JsPublic jsPublic;
	public final void run() {
        PageAction shareAction = PageAction.createShareAction(title, text, image, link, "");
        // The action's container and the control it is dispatched through are the same object.
        shareAction.setContainer(jsPublic.getControl());
        Map params = new HashMap();
        // A null or empty position defaults to right: "left" gives Pos=left, while "" gives
        // Pos=right.
        if(!TextUtils.isEmpty(position)){
            params.put("Pos", position);
        }else{
            params.put("Pos", "right");
        }
        jsPublic.getControl().dispatchAction("Title", shareAction, params);
    }

}
