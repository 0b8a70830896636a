/*
 * Opens the scanned URL in the app's local "browseurl" page when the browse button is pressed,
 * using a left-slide transition. The page is placed in a view built on the activity's content
 * layout. It reads activity.url at click time, so a URL replaced by `UrlFetchTask` is the one
 * opened.
 */
package com.galnovio.magicsquarebasic.qrcode;

import android.view.View;

import org.json.JSONObject;

import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;

final class BrowseClickListener implements View.OnClickListener {
	final UrlResultActivity activity;

	BrowseClickListener(UrlResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Turns the back animation on before navigating; `UrlResultActivity.onBackPressed` sets it
		// back to false.
		hvApp.getInstance().getCurrentActivityView().setBackAnimation(true);
		
		PageAction restorePageAction = new PageAction("local", "browseurl");
		// `JSONObject.quote` escapes the URL into a valid JSON string; a null url becomes the text
		// "null".
		restorePageAction.setParam("{\"Url\":" + JSONObject.quote(String.valueOf(activity.url)) + "}");
		restorePageAction.setAnimMode(ViewTransition.MODE_LEFT);
		restorePageAction.setContainer(hvApp.getInstance().createActivityView(activity, activity.contentLayout));
		restorePageAction.doAction();
	}

}
