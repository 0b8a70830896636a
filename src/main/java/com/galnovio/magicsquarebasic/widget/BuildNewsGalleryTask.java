/*
 * Turns the news list's detail image area into an image gallery. The area is sized to the screen
 * width and the given bitmap's height, then a WidgetGallery_Common is given the list's page,
 * interval and layout config, fed the news item's image list, initialised, given the Delegate
 * attribute and container, and rendered with initView.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.device.DeviceUtils;

import java.util.HashMap;

final class BuildNewsGalleryTask implements Runnable {
	BuildNewsGalleryTask(WidgetNewsList widgetNewsList, Bitmap bitmap) {
		this.list = widgetNewsList;
		this.bitmap = bitmap;
	}

	private final Bitmap bitmap;

	final WidgetNewsList list;

	@Override
	public final void run() {
		try {
			((WidgetNewsList) list).detailImage
					.setLayoutParams(new LinearLayout.LayoutParams(
							DeviceUtils.getScreenWidth(),
							bitmap.getHeight()));
			list.gallery = new WidgetGallery_Common();
			list.gallery.setPage(list.getPage());
			list.gallery
					.setInterval(list.getInterval());
			list.gallery.setLayoutConfig(list
					.getLayoutConfig());
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			// The image field holds several entries joined by '|', escaped because split takes a
			// regex; "a|b" gives two entries.
			map.put("data", list.newsStore.getImg().split(
					"\\|"));
			list.gallery.setNativeData(map);
			list.gallery.init(
					list.getPluginName(), list.getPageId(), null, null, list.activity);
			HashMap<Object, Object> map2 = new HashMap<Object, Object>();
			map2.put("Delegate", "WidgetGallery_Common_NewsDetail");
			list.gallery.setAttributes(map2);
			list.gallery
					.setContainer(((WidgetNewsList) list).detailImage);
			list.gallery.initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
