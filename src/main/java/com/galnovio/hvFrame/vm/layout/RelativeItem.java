/*
 * Builds a RelativeLayout cell in which the image fills the parent and the title and description
 * are added after it, so they draw on top of the image; no date view is added.
 */
package com.galnovio.hvFrame.vm.layout;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.device.FileUtils;

//缩略图在下层,标题+简介在上层
public final class RelativeItem extends TitleDescDateItem {


	public RelativeItem(ItemData data) {
		super(data);
	}

	@Override
	public final void buildView() {

		loadLayoutConfig();
		data.getValue("layoutDate", null);
		RelativeLayout rl = new RelativeLayout(context);
		rl.setGravity(Gravity.CENTER);
		addImageView(rl);
		addTitle(rl);
		addDesc(rl);
		if (!TextUtils.isEmpty(bgColor)) {
			rl.setBackgroundColor(FileUtils.parseColor(bgColor));	
		}
		view = rl;
	}

}
