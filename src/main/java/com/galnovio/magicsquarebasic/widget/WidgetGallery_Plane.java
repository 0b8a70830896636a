/*
 * Shows every gallery item at once in a scrolling strip, laid out in a row when play.direction is
 * 0 and stacked vertically otherwise. onLoad reads the direction and builds the scroll view with
 * its inner LinearLayout, so it must run before onStart, which appends one cell per item to that
 * layout, and before onResume, which scrolls whichever view was built. onStart reads the photo,
 * title and description blocks from the native config and scales them to the screen. For each item
 * it then asks the "plane_src" helper for a bitmap and posts UI tasks that size the image, attach
 * it and add its title and description text. Each image request carries a callback message with
 * what 101, which handleMessage hands to BitmapLoadTask on the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.magicsquarebasic.msApp;
import com.galnovio.magicsquarebasic.widgetObject.GalleryImage;

public class WidgetGallery_Plane extends
		WidgetGallery_Album {

	//播放设置
	private int direction = 0;//排放方向
	//单个图片设置
	private int photoTop = 0;
	/**
	 * These block positions, sizes and paddings hold screen pixels once onStart has multiplied the
	 * config values by the screen ratio; the bgcolor strings keep the raw form the config gives.
	 */
	private int photoLeft = 0;
	int photoWidth = 0;
	int photoHeight = 0;
	int photoTopPadding = 0;
	int photoBottomPadding = 0;
	int photoLeftPadding = 0;
	int photoRightPadding = 0;
	String photoBgColor = "00000000";

	/**
	 * Only the value 1 switches the title or description on; with any other value their block
	 * sizes stay 0 and no text views are made.
	 */
	private int titleShow = 0;
	private int titleFontSize = 14;
	private int titleTop = 0;
	private int titleLeft = 0;
	private int titleWidth = 0;
	private int titleHeight = 0;

	int titleTopPadding = 0;
	int titleBottomPadding = 0;
	int titleLeftPadding = 0;
	int titleRightPadding = 0;

	private String titleFont = "";
	private String titleColor = "000000";
	String titleBgColor = "00000000";
	private int descShow = 0;
	private int descFontSize = 14;
	private int descTop = 0;
	private int descLeft = 0;
	private int descWidth = 0;
	private int descHeight = 0;

	int descTopPadding = 0;
	int descBottomPadding = 0;
	int descLeftPadding = 0;
	int descRightPadding = 0;

	private String descFont = "";
	private String descColor = "000000";
	String descBgColor = "00000000";

	//视图部分
	HorizontalScrollView horizontalScrollView;
	ScrollView scrollView;

	LinearLayout layout = null;

	/**
	 * Builds the text view for a title or description. The SpannableString is set after the plain
	 * string, so it is the text the view keeps. A size of 0 keeps the TextView's default size; any
	 * other value is taken in scaled pixels. An empty colour keeps the default colour, and any
	 * other colour goes through FileUtils.parseColor.
	 */
	private TextView createTextView(String str, float size, String color) {
		SpannableString ss = new SpannableString(str);//定义Spannable实例
		TextView textView = new TextView(activity);
		textView.setText(str);
		textView.setText(ss);
		if(size != 0){
			textView.setTextSize(size);//文字大小
		}
		Logger.info(getClass(), "textView.getTextSize():"+textView.getTextSize());
		if(!TextUtils.isEmpty(color)){
			textView.setTextColor(FileUtils.parseColor(color));
		}
		textView.setGravity(Gravity.CENTER_VERTICAL);//文字垂直居中
		return textView;
	}
	
	@Override
	public final void hasContainer() {
		// Both branches replace the MATCH_PARENT sizes with WRAP_CONTENT and reuse one params
		// object for the scroll view and the inner layout, so the strip is only as large as its
		// content and is centred in the container.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout = new LinearLayout(activity);

		if (direction == 0) {// 横向
			horizontalScrollView = new HorizontalScrollView(activity);
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.CENTER;
			getContainer().addView(horizontalScrollView, layoutParams);
			horizontalScrollView.setHorizontalScrollBarEnabled(false);

			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			horizontalScrollView.addView(layout, layoutParams);
		} else {
			scrollView = new ScrollView(activity);
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.CENTER;
			getContainer().addView(scrollView, layoutParams);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setVerticalScrollBarEnabled(false);

			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(layout, layoutParams);
		}
	}

	@Override
	public final void onLoad() {
		// The direction is read before the container is built because hasContainer picks the
		// scroll view from it; a missing key gives 0, the horizontal strip.
		direction = this.getNativeConfig().getInt("play.direction", 0);
		hasContainer();
	}
	
	@Override
	public final void handleMessage(Message msg, Message callBackMsg) {
		switch (msg.what) {
		// 101 is the what value onStart puts on every image's callback message; other codes are
		// ignored. The work is posted to runOnUiThread because it updates views.
		case 101:
			Logger.info(getClass(), "WidgerGallery.IMAGE_REFRESH");
			activity.runOnUiThread(new BitmapLoadTask(this, msg, callBackMsg));
			break;

		default:
			break;
		}
	}

	@Override
	public final void onStart() {
		// items must be filled before the loop below walks it.
		loadItems();//初始化
		
		float dataTmp;
		// Vertical values are multiplied by the height ratio and horizontal ones by the width
		// ratio, then truncated: with a height ratio of 1.5, a top of 33 becomes (int) 49.5 = 49.
		dataTmp = getNativeConfig().getInt("photo_style.photo_block.top", 0);//单个图片距离顶部的位置
		photoTop = (int)(dataTmp * msApp.getScreenHeightRatio());
		dataTmp = getNativeConfig().getInt("photo_style.photo_block.left", 0);
		photoLeft = (int)(dataTmp * msApp.getScreenWidthRatio());
		dataTmp = getNativeConfig().getInt("photo_style.photo_block.width", 0);
		photoWidth = (int)(dataTmp * msApp.getScreenWidthRatio());
		dataTmp = getNativeConfig().getInt("photo_style.photo_block.height", 0);
		photoHeight = (int)(dataTmp * msApp.getScreenHeightRatio());
		
		dataTmp = getNativeConfig().getInt("photo_style.photo_block.top_padding", 0);
		photoTopPadding = (int)(dataTmp * msApp.getScreenHeightRatio());
		dataTmp = getNativeConfig().getInt("photo_style.photo_block.bottom_padding", 0);
		photoBottomPadding = (int)(dataTmp * msApp.getScreenHeightRatio());
		
		dataTmp = getNativeConfig().getInt("photo_style.photo_block.left_padding", 0);
		photoLeftPadding = (int)(dataTmp * msApp.getScreenWidthRatio());
		dataTmp = getNativeConfig().getInt("photo_style.photo_block.right_padding", 0);
		photoRightPadding = (int)(dataTmp * msApp.getScreenWidthRatio());
		photoBgColor = getNativeConfig().getString("photo_style.photo_block.bgcolor", photoBgColor);
		
		// The title settings are read only when title_show_yn is 1; otherwise the fields keep
		// their defaults, such as font size 14 and colour "000000".
		titleShow = getNativeConfig().getInt("photo_style.title_show_yn", 0);//标题是否显示图片标题
		if (titleShow == 1)
		{
			
			titleFont = getNativeConfig().getString("photo_style.title_font", "");
			titleFontSize = getNativeConfig().getInt("photo_style.title_fontsize", titleFontSize);
			titleColor = getNativeConfig().getString("photo_style.title_color", titleColor);

			dataTmp = getNativeConfig().getInt("photo_style.title_block.top", 0);
			titleTop = (int)(dataTmp * msApp.getScreenHeightRatio());
			dataTmp = getNativeConfig().getInt("photo_style.title_block.left", 0);
			titleLeft = (int)(dataTmp * msApp.getScreenWidthRatio());
			dataTmp = getNativeConfig().getInt("photo_style.title_block.width", 0);
			titleWidth = (int)(dataTmp * msApp.getScreenWidthRatio());
			dataTmp = getNativeConfig().getInt("photo_style.title_block.height", 0);
			titleHeight = (int)(dataTmp * msApp.getScreenHeightRatio());
			
			dataTmp = getNativeConfig().getInt("photo_style.title_block.top_padding", 0);
			titleTopPadding = (int)(dataTmp * msApp.getScreenHeightRatio());
			dataTmp = getNativeConfig().getInt("photo_style.title_block.bottom_padding", 0);
			titleBottomPadding = (int)(dataTmp * msApp.getScreenHeightRatio());
			
			dataTmp = getNativeConfig().getInt("photo_style.title_block.left_padding", 0);
			titleLeftPadding = (int)(dataTmp * msApp.getScreenWidthRatio());
			dataTmp = getNativeConfig().getInt("photo_style.title_block.right_padding", 0);
			titleRightPadding = (int)(dataTmp * msApp.getScreenWidthRatio());
			
			titleBgColor = getNativeConfig().getString("photo_style.title_block.bgcolor", titleBgColor);
		}
		descShow = getNativeConfig().getInt("photo_style.desc_show_yn", 0);//是否显示图片描述
		if (descShow == 1)
		{
			
			descFont = getNativeConfig().getString("photo_style.desc_font", "");
			descFontSize = getNativeConfig().getInt("photo_style.desc_fontsize", descFontSize);
			descColor = getNativeConfig().getString("photo_style.desc_color", descColor);

			dataTmp = getNativeConfig().getInt("photo_style.desc_block.top", 0);
			descTop = (int)(dataTmp * msApp.getScreenHeightRatio());
			dataTmp = getNativeConfig().getInt("photo_style.desc_block.left", 0);
			descLeft = (int)(dataTmp * msApp.getScreenWidthRatio());
			dataTmp = getNativeConfig().getInt("photo_style.desc_block.width", 0);
			descWidth = (int)(dataTmp * msApp.getScreenWidthRatio());
			dataTmp = getNativeConfig().getInt("photo_style.desc_block.height", 0);
			descHeight = (int)(dataTmp * msApp.getScreenHeightRatio());
			
			dataTmp = getNativeConfig().getInt("photo_style.desc_block.top_padding", 0);
			descTopPadding = (int)(dataTmp * msApp.getScreenHeightRatio());
			dataTmp = getNativeConfig().getInt("photo_style.desc_block.bottom_padding", 0);
			descBottomPadding = (int)(dataTmp * msApp.getScreenHeightRatio());
			
			dataTmp = getNativeConfig().getInt("photo_style.desc_block.left_padding", 0);
			descLeftPadding = (int)(dataTmp * msApp.getScreenWidthRatio());
			dataTmp = getNativeConfig().getInt("photo_style.desc_block.right_padding", 0);
			descRightPadding = (int)(dataTmp * msApp.getScreenWidthRatio());
			
			descBgColor = getNativeConfig().getString("photo_style.desc_block.bgcolor", descBgColor);
		}
		
		LinearLayout innerLayout = layout;
		// A width or height of 0, from a missing key or an explicit 0, falls back to the widget's
		// own size, so by default each bitmap is requested at full widget size.
		if (photoWidth == 0)
		{
			photoWidth = getWidth();
		}
		if (photoHeight == 0)
		{
			photoHeight = getHeight();
		}
		
		//子View参数
		LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// layoutParams0 centres each item's RelativeLayout in the strip; this one object is shared
		// by every cell.
		layoutParams0.gravity = Gravity.CENTER;
		
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// layoutParams1 places the image inside its cell at photoLeft and photoTop, and it too is
		// shared by all items.
		layoutParams1.leftMargin = photoLeft;
		layoutParams1.topMargin = photoTop;
		
		// The title and description params are created once with the scaled block sizes and reused
		// for every item. When a block is off its size is 0 by 0, but in that case no text view is
		// attached.
		RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(titleWidth, titleHeight);
		RelativeLayout.LayoutParams paramsDesc = new RelativeLayout.LayoutParams(descWidth, descHeight);

		// Each pass builds fresh views for one item but only posts their attachment to the UI
		// thread, so the cells join the layout in item order as those runnables run.
		for (int i = 0; i < items.size(); i++) {
			Logger.info(getClass(), "image index:" + i);
			GalleryImage item = (GalleryImage) items.get(i);

			final RelativeLayout relativeLayout = new RelativeLayout(activity);
			final ImageView imageView = new ImageView(activity);
			this.bindClick(imageView, item);
			
			// The callback carries what 101 so handleMessage recognises it, arg1 for the item
			// index and obj for the ImageView the result belongs to.
			Message callBackMsg = new Message();
			callBackMsg.what = 101;
			callBackMsg.arg1 = i;
			callBackMsg.obj = imageView;
			
			// Photos are read from the widget's data path plus "/src/" at photoWidth by
			// photoHeight, and the returned bitmap goes straight to PlaneImageSizeTask below.
			Bitmap bitmap = this.getHelper("plane_src").loadPhoto(new StringBuilder(String.valueOf(getDataPath()))
			.append("/src/").toString(), ((GalleryImage) items.get(i)).getSrc(), this,
			callBackMsg, -1, this.photoWidth, this.photoHeight);
			
			activity.runOnUiThread(new PlaneImageSizeTask(this, imageView, bitmap));

			activity.runOnUiThread(new PlaneImageAttachTask(this, innerLayout,
					relativeLayout, layoutParams0, imageView, layoutParams1));

			// Items with an empty name get no title view and items with an empty description get
			// no description view. The margins are set again on every pass, always to the same
			// values.
			if (titleShow == 1) {
				paramsTitle.topMargin = titleTop;
				paramsTitle.leftMargin = titleLeft;

				if (!TextUtils.isEmpty(item.getName())) {
					final TextView textView = this
					.createTextView(item.getName(), titleFontSize, titleColor);
					activity.runOnUiThread(new PlaneTitleAttachTask(this,
							textView, relativeLayout, paramsTitle));
				}
			}

			if (descShow == 1) {
				paramsDesc.topMargin = descTop;
				paramsDesc.leftMargin = descLeft;

				if (!TextUtils.isEmpty(item.getDesc())) {
					final TextView textView = this
					.createTextView(item.getDesc(), descFontSize, descColor);
					
					activity.runOnUiThread(new PlaneDescAttachTask(this,
							textView, relativeLayout, paramsDesc));
				}
			}
		}
	}

	/**
	 * Scrolls back to the first item, using only the scroll view that matches the current
	 * direction, which is the one hasContainer created.
	 */
	@Override
	public final void onResume() {
		if (direction == 0) {// 横向
			horizontalScrollView.smoothScrollTo(0, 0);
		} else {
			scrollView.smoothScrollTo(0, 0);
		}
	}
}
