/*
 * Builds a cell with an image beside a vertical column of title, optional date and description,
 * with the image on the left or right as imagePosition says. loadLayoutConfig runs first so that
 * datePosition, margins and bgColor are ready before the text views are made.
 */
package com.galnovio.hvFrame.vm.layout;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;

//标题+简介+日期+图片
public final class ImageSideItem extends TitleDescDateItem {

	public ImageSideItem(String imagePosition,ItemData data) {
		super(imagePosition,data);
	}

	@Override
	public final void buildView() {
		loadLayoutConfig();
		// The comparison is case-insensitive; a value other than the two handled sides leaves view
		// unassigned.
		if(imagePosition.equalsIgnoreCase("ImgAtLeftSide")){
			Logger.info(getClass(), "showImageAtLeft");
			// A LinearLayout defaults to horizontal, so the image and the text column sit side by
			// side.
			LinearLayout mainLl = new LinearLayout(context);
			addImageView(mainLl);
			Object dateMapObj = data.getValue("layoutDate", null);
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			if (dateMapObj != null) {
				// afterTitle puts title and date in one horizontal row and belowTitle stacks them;
				// any other position adds only the title here. Without a date map, datePosition is
				// ignored.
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
			// Handles the belowDesc case, so the date appears at most once whichever position is
			// set.
			if (dateMapObj != null && datePosition.equalsIgnoreCase("belowDesc")) {
				addDate(ll);
			}		
			mainLl.addView(ll);
			
			if (!TextUtils.isEmpty(bgColor)) {
				mainLl.setBackgroundColor(FileUtils.parseColor(bgColor));	
			}
			view = mainLl;
		}else if(imagePosition.equalsIgnoreCase("ImgAtRightSide")){
			Logger.info(getClass(), "showImageAtRight");
			LinearLayout mainLl = new LinearLayout(context);
			Object dateMapObj = data.getValue("layoutDate", null);
			
			// Width 0 with weight 1 gives the text column all the space the image leaves, which
			// keeps the image at the right edge.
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
			
			addDesc(ll);
			if (dateMapObj != null && datePosition.equalsIgnoreCase("belowDesc")) {
				addDate(ll);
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
