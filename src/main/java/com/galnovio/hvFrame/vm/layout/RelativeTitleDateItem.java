/*
 * Builds an empty RelativeLayout container for the cell and gives it the configured background
 * colour when BgColor is not empty.
 */
package com.galnovio.hvFrame.vm.layout;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.device.FileUtils;

public final class RelativeTitleDateItem extends TitleDateItem {


	public RelativeTitleDateItem(ItemData data) {
		super(data);
	}

	@Override
	public final void buildView() {
		loadLayoutConfig();
		RelativeLayout mainRl = new RelativeLayout(context);
		//TODO 标题 日期在这里没有实现
		
		if (!TextUtils.isEmpty(bgColor)) {
			mainRl.setBackgroundColor(FileUtils.parseColor(bgColor));	
		}
		view = mainRl;
	}

}
