/*
 * Handles touches on the ad strip of a WidgetAds. A press and release that move little
 * horizontally open the current ad's URL through a local browseurl PageAction. Every other event
 * goes to the widget's slideView. The press and release positions are kept in fields of the shared
 * WidgetAds, so the tap test relies on the down event having been seen first.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.msApp;
import com.galnovio.magicsquarebasic.widgetObject.AdDataProvider;

import org.json.JSONObject;

final class AdTouchListener implements View.OnTouchListener {
	final WidgetAds ads;

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		// Action 0 is ACTION_DOWN; the raw screen X is kept so the release can be compared with
		// it.
		if (paramMotionEvent.getAction() == 0) {
			ads.touchStartX = paramMotionEvent.getRawX();
			Logger.info(getClass(), "down:" + paramMotionEvent.getX());
		}
		if (paramMotionEvent.getAction() == 1) {
			// Action 1 is ACTION_UP; the release's raw X is stored in touchStartY.
			ads.touchStartY = paramMotionEvent.getRawX();
			Logger.info(getClass(), "up:" + paramMotionEvent.getX());
		}
		// a release after hardly any horizontal movement is a tap and opens the ad, anything else
		// slides
		if (paramMotionEvent.getAction() == 1 && Math.abs(ads.touchStartX - ads.touchStartY) <= 5.0F) {
			ads.touchStartX = 0.0F;
			ads.touchStartY = 0.0F;

			// Reached when, for example, the press was at raw X 100 and the release at 104: the
			// difference is 4, which is at most 5. The URL is taken from the ad at currentIndex.
			String adUrl = ((AdDataProvider) ads.adList.get(ads.currentIndex)).getUrl();
			if (!TextUtils.isEmpty(adUrl)) {
				if (adUrl.length() > 7) {
					if ("http://".equalsIgnoreCase(adUrl.substring(0, 7))) {
						// already has a scheme
					} else if ("https://".equalsIgnoreCase(adUrl.substring(0, 8))) {
						// already has a scheme
					} else {
						adUrl = "http://" + adUrl;
					}
				}
				String pageTitle = msApp.getPageTitle(ads.getPage());
				String param;
				if (pageTitle != null) {
					param = "{\"Title\":" + JSONObject.quote(pageTitle)
							+ ",\"Url\":\"" + adUrl + "\"}";
				} else {
					param = "{\"Url\":\"" + adUrl + "\"}";
				}
				PageAction action = new PageAction("local", "browseurl");
				action.setParam(param);
				action.setContainer(ads.getControl());
				action.doAction();
			}
		} else {
			// Non-tap events, down and move included, are passed to slideView, and every event is
			// reported as consumed.
			ads.slideView.onTouchEvent(paramMotionEvent);
		}
		return true;
	}

	AdTouchListener(WidgetAds wa) {
		this.ads = wa;
	}
}
