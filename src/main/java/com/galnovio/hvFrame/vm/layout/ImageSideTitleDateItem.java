/*
 * Builds a title-and-date cell with an image beside the text, on the left or right as
 * imagePosition says. There is no description, so only afterTitle and belowTitle show a date.
 * loadLayoutConfig runs first to fill margins, weights, datePosition and bgColor.
 */
package com.galnovio.hvFrame.vm.layout;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.device.FileUtils;

//标题+日期 + 图片
public final class ImageSideTitleDateItem extends TitleDateItem {

	public ImageSideTitleDateItem(String imagePosition,ItemData data) {
		super(imagePosition,data);
	}

	@Override
	public final void buildView() {
		loadLayoutConfig();
		// The comparison is case-insensitive; any value other than the two sides leaves view
		// unassigned.
		if(imagePosition.equalsIgnoreCase("ImgAtLeftSide")){
			LinearLayout mainLl = new LinearLayout(context);
			addImageView(mainLl);
			Object dateMapObj = data.getValue("layoutDate", null);
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			if (dateMapObj != null) {
				// afterTitle builds a horizontal row whose children may split its width by the
				// weights taken from dateRatio.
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
					// This branch includes the default belowDesc, so the date is not shown unless
					// it is placed after or below the title.
					addTitle(ll);
				}				
			}else{
				addTitle(ll);
			}
			
			mainLl.addView(ll);
			
			if (!TextUtils.isEmpty(bgColor)) {
				mainLl.setBackgroundColor(FileUtils.parseColor(bgColor));	
			}
			view = mainLl;
		}else if(imagePosition.equalsIgnoreCase("ImgAtRightSide")){
			LinearLayout mainLl = new LinearLayout(context);
			Object dateMapObj = data.getValue("layoutDate", null);
			// Zero width plus weight 1 lets the text column take the room beside the image,
			// pushing the image to the right end.
			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			leftParams.weight = 1;
			
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			if (dateMapObj != null) {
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
			
			mainLl.addView(ll, leftParams);
			addImageView(mainLl);
			
			
			if (!TextUtils.isEmpty(bgColor)) {
				mainLl.setBackgroundColor(FileUtils.parseColor(bgColor));	
			}
			view = mainLl;
		}
	}

}
