/*
 * Builds a vertical, centred cell: the image at the top, then title and date as datePosition says,
 * then the description, then a date placed belowDesc. loadLayoutConfig must run first, as it sets
 * datePosition and the margins the add methods use.
 */
package com.galnovio.hvFrame.vm.layout;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.device.FileUtils;

//缩略图在上层,title+简介+date在下层
public final class LinearItem extends TitleDescDateItem {


	public LinearItem(ItemData data) {
		super(data);
	}

	@Override
	public final void buildView() {
		loadLayoutConfig();
		Object dateMapObj = data.getValue("layoutDate", null);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		addImageView(ll);
		if (dateMapObj!=null) {
			if (datePosition.equalsIgnoreCase("afterTitle")) {
				LinearLayout titleDateLl = new LinearLayout(context);
				titleDateLl.setGravity(Gravity.CENTER_VERTICAL);
				addTitle(titleDateLl);
				addDate(titleDateLl);
				ll.addView(titleDateLl);
			} else if (datePosition.equalsIgnoreCase("belowTitle")) {
				addTitle(ll);
				addDate(ll);
			}else{
				addTitle(ll);
			}
		}else{
			addTitle(ll);
		}
		
		addDesc(ll);
		
		// A date set afterTitle or belowTitle has already been added, so this adds it only for
		// belowDesc.
		if (dateMapObj != null && datePosition.equalsIgnoreCase("belowDesc")) {
			addDate(ll);
		}
		
		if (!TextUtils.isEmpty(bgColor)) {
			ll.setBackgroundColor(FileUtils.parseColor(bgColor));	
		}
		view = ll;
	}
}
