/*
 * Drives a WidgetGallery_Common. init sets the display direction, and render copies playback and
 * style params into the container and into fields, then loads the image list from a database
 * table. render must run before the item, count and click methods, because it fills galleryList
 * and imageLoader and builds the title and description layout params. Each item view gets its
 * image on its own background thread. PhotoLoader results come back through handleMessage: one
 * message code forwards the ImageView to the UI thread, and the other counts finished loads and
 * starts auto-play once every image has loaded. A click runs the image's page action, opens a
 * full-screen copy of the gallery, or toggles the thumbnail bar that initThumbLayout builds around
 * a WidgetMenu.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.BaseComponent;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.msApp;
import com.galnovio.magicsquarebasic.pager.PageControl;
import com.galnovio.magicsquarebasic.protocol.GalleryDelegate;
import com.galnovio.magicsquarebasic.widget.WidgetGallery_Common;
import com.galnovio.magicsquarebasic.widget.WidgetMenu;
import com.galnovio.magicsquarebasic.widgetObject.GalleryImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetGallery_CommonDefDelegate extends BaseComponent
		implements MessageCallback, GalleryDelegate {

	/**
	 * Obtained from the container's "common_src" helper in render and released when accept
	 * receives "destroy".
	 */
	PhotoLoader imageLoader;
	/**
	 * Replaced in render by the rows from listImages. Positions in this list are the positions
	 * used by getItemView, onItemClick and loadGalleryImage.
	 */
	List galleryList = new ArrayList();
	boolean destroyed = false; // 是否销毁本Widget的标识

	LayoutParams fullLayoutParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	/**
	 * Set to true only through setStarted and setFinished.
	 */
	boolean started = false, finished = false;

	/**
	 * Counts the load-done messages that handleMessage receives. It is private, so only that
	 * method changes it.
	 */
	private int loadIndex = 0;

	@Override
	public final void handleMessage(final Message msg, Message result) {
		// The two codes handled here are the message codes this delegate's image loading uses. Any
		// other code is ignored.
		switch (msg.what) {
		case 2013011802:
			Logger.info(getClass(), "WidgerGallery.IMAGE_REFRESH");
			// obj holds the ImageView that loadGalleryImage put in its request message.
			ImageView imgItem = (ImageView) msg.obj;
			// Posted with runOnUiThread because the ImageView can only be changed on the UI
			// thread.
			getActivity().runOnUiThread(new GalleryImageLoader(this, msg, imgItem, result));
			break;
		case 2013011801:
			// Example: with 3 images, the third message makes loadIndex equal 3, which equals
			// galleryList.size(), so auto-play starts at that point.
			loadIndex++;
			Logger.info(getClass(), "m_loadIndex:" + loadIndex);
			if (loadIndex == galleryList.size()) {
				Logger.info(getClass(),
						"m_loadIndex == m_galleryList.size() ");
				WidgetGallery_Common gallery = (WidgetGallery_Common) getContainer();
				gallery.startAutoPlay();
			}

			break;

		}
	}

	@Override
	public final boolean accept(String action) {
		// Only "destroy" has an effect. It relies on render having set imageLoader. Every action
		// returns false.
		if (action.equals("destroy")) {
			destroyed = true;
			imageLoader.release();
		}
		return false;
	}

	@Override
	public final void onItemClick(WidgetBase widget, int index) {
		// index must be a valid position in the list loaded by render.
		GalleryImage image = (GalleryImage) galleryList.get(index);
		// A non-empty page in the image's action means the click navigates, and that takes
		// priority over zooming.
		boolean goPage = !TextUtils.isEmpty(new PageAction(image.getAction()).getPage());
		if (goPage) {
			PageAction action = new PageAction(image.getAction());
			// The action is bound to the gallery's control before it runs.
			action.setContainer(getContainer().getControl());
			action.doAction();
		} else if (((WidgetGallery_Common) getContainer()).getSpacing() == 1) {
			// 适应，点击图片进行发大处理
			hvApp.getInstance().getTaskQueue();
			// This branch runs when getSpacing is 1, which render set from photo_style.zoom_yn.
			PageControl.resumeWidgets(widget.getPage());
			// The full-screen block reuses all of this gallery's attributes, with defPos set to
			// the clicked index and fullScreen set to 1.
			Map params = new HashMap();
			params.putAll(getContainer().getAttributes());
			params.put("defPos", index);
			params.put("fullScreen", 1);
			params.put("DataPath", widget.getDataPath());

			Map rect = new HashMap();
			// The block covers the screen width and the content height on a black background.
			rect.put("RectWidth", DeviceUtils.getScreenWidth());
			rect.put("RectHeight", DeviceUtils.getContentHeight()); // 全屏蔽掉状态栏的高度
			rect.put("BgColor", "000000");

			hvApp.getInstance().getCurrentActivityView().showBlock("Gallery_Common", rect, params, new ViewTransition(ViewTransition.fadeInAnimation()));
			// The callback receives this delegate and the widget that was clicked, and it runs
			// when the full-screen block is dismissed.
			hvApp.getInstance().getCurrentActivityView().setDismissCallback(new CacheClearCallback(this, widget));
		} else {
			// Toggle thumbnail visibility
			if (thumbLayout != null)
				if (thumbLayout.getVisibility() == View.VISIBLE)
					thumbLayout.setVisibility(View.GONE);
				else
					thumbLayout.setVisibility(View.VISIBLE);
		}
			
	}

	@Override
	public final void render() {
		// Playback settings are applied only while the container reports that it is not loaded.
		// Style fields and the image list are re-read on every render.
		if (!((WidgetGallery_Common) getContainer()).isLoaded()) {
			// 是否显示动画,0-不显示,1-显示
			int displayAnimation = getIntParam("photo_style.zoom_yn", 0);
			((WidgetGallery_Common) getContainer()).setSpacing(displayAnimation);
			// 图片自动播放,0-不自动播放,1-自动播放
			int autoPlay = getIntParam("play.auto", 0);
			((WidgetGallery_Common) getContainer()).setAutoPlayMode(autoPlay);

			// 间隔时间
			float interval = getFloatParam("play.interval");
			((WidgetGallery_Common) getContainer()).setInterval(interval);

			// 播放形式
			int animation = getIntParam("play.animation", 0);
			((WidgetGallery_Common) getContainer()).setAnimationMode(animation);
		}

		// 设置PhotoLoader辅助对象
		imageLoader = getContainer().getHelper("common_src");
		// 设置数据表名称 galleryList
		String tableName = getStringParam("table", "");
		// 设置字段mapping
		Map fieldMapping = getMapParam("fld_mapping");
		// The database name and table default to empty strings. fld_mapping maps the gallery's
		// fields to the table's columns.
		GalleryImage galleryImage = new GalleryImage(getStringParam("dbname",
				""), tableName, fieldMapping);
		// par_id defaults to 0, and the result becomes the list that every position refers to.
		galleryList = galleryImage.listImages(getIntParam("par_id", 0));
		// 是否显示缩略图,0-不显示,1-显示
		thumbShow = getIntParam("thumb_style.show_yn", 0);

		// 图片的外框
		float phoneWidth = getIntParam("photo_style.photo_edge_width", 0);
		// Example: an edge width of 3 with a width ratio of 1.5 gives 4.5, which the int cast
		// truncates to 4.
		edgeWidth = (int) (phoneWidth * msApp.getInstance()
				.getScreenWidthRatio());
		// Falls back to the field's current value, "00000000" on first use.
		edgeColor = getStringParam("photo_style.photo_edge_color", edgeColor);

		// 图片标题,0-不显示,1-显示
		titleShow = getIntParam("photo_style.title_show_yn", 0);
		// When the title is hidden, every title field keeps its default, so the title layout
		// params end up 0 by 0.
		if (titleShow == 1) {
			// 标题字体
			titleFont = getStringParam("photo_style.title_font", "");
			// 字体大小
			titleSize = getIntParam("photo_style.title_fontsize", titleSize);
			// 字体颜色
			titleColor = getStringParam("photo_style.title_color", titleColor);

			// Offsets are read only when the offset block param is non-empty. Vertical values are
			// scaled by the height ratio and horizontal values by the width ratio.
			if (!TextUtils.isEmpty(getStringParam(
					"photo_style.title_offset_block", ""))) {
				// 顶部偏移
				titleTop = (int) (getIntParam(
						"photo_style.title_offset_block.top", 0) * msApp
						.getInstance().getScreenHeightRatio());
				// 左边偏移
				titleLeft = (int) (getIntParam(
						"photo_style.title_offset_block.left", 0) * msApp
						.getInstance().getScreenWidthRatio());

				// 宽度
				titleWidth = (int) (getIntParam(
						"photo_style.title_offset_block.width", 0) * msApp
						.getInstance().getScreenWidthRatio());
				// 高度
				titleHeight = (int) (getIntParam(
						"photo_style.title_offset_block.height", 0) * msApp
						.getInstance().getScreenHeightRatio());

				/** 文本内边距 **/
				// 顶部
				titleTopPadding = (int) (getIntParam(
						"photo_style.title_offset_block.top_padding", 0) * msApp
						.getInstance().getScreenHeightRatio());
				// 底部
				titleBottomPadding = (int) (getIntParam(
						"photo_style.title_offset_block.bottom_padding", 0) * msApp
						.getInstance().getScreenHeightRatio());
				// 左部
				titleLeftPadding = (int) (getIntParam(
						"photo_style.title_offset_block.left_padding", 0) * msApp
						.getInstance().getScreenWidthRatio());
				// 右部
				titleRightPadding = (int) (getIntParam(
						"photo_style.title_offset_block.right_padding", 0) * msApp
						.getInstance().getScreenWidthRatio());

				// 背景颜色
				titleBgColor = getStringParam(
						"photo_style.title_offset_block.bgcolor", titleBgColor);
			}

		}
		// 图片描述,0-不显示,1-显示
		descShow = getIntParam("photo_style.desc_show_yn", 0);
		// The description size and color fall back to the title's values. When the title is
		// hidden, those values are 14 and "000000".
		if (descShow == 1) {
			// 描述字体
			descFont = getStringParam("photo_style.desc_font", "");
			// 字体大小
			descSize = getIntParam("photo_style.desc_fontsize", titleSize);
			// 字体颜色
			descColor = getStringParam("photo_style.desc_color", titleColor);

			// Same rule as for the title: without an offset block, every description offset and
			// padding stays 0.
			if (!TextUtils.isEmpty(getStringParam(
					"photo_style.desc_offset_block", ""))) {
				// 顶部偏移
				descTop = (int) (getIntParam(
						"photo_style.desc_offset_block.top", 0) * msApp
						.getInstance().getScreenHeightRatio());
				// 左边偏移
				descLeft = (int) (getIntParam(
						"photo_style.desc_offset_block.left", 0) * msApp
						.getInstance().getScreenWidthRatio());

				// 宽度
				descWidth = (int) (getIntParam(
						"photo_style.desc_offset_block.width", 0) * msApp
						.getInstance().getScreenWidthRatio());
				// 高度
				descHeight = (int) (getIntParam(
						"photo_style.desc_offset_block.height", 0) * msApp
						.getInstance().getScreenHeightRatio());

				/** 文本内边距 **/
				// 顶部
				descTopPadding = (int) (getIntParam(
						"photo_style.desc_offset_block.top_padding", 0) * msApp
						.getInstance().getScreenHeightRatio());
				// 底部
				descBottomPadding = (int) (getIntParam(
						"photo_style.desc_offset_block.bottom_padding", 0) * msApp
						.getInstance().getScreenHeightRatio());
				// 左部
				descLeftPadding = (int) (getIntParam(
						"photo_style.desc_offset_block.left_padding", 0) * msApp
						.getInstance().getScreenWidthRatio());
				// 右部
				descRightPadding = (int) (getIntParam(
						"photo_style.desc_offset_block.right_padding", 0) * msApp
						.getInstance().getScreenWidthRatio());

				// 背景颜色
				descBgColor = getStringParam(
						"photo_style.desc_offset_block.bgcolor", descBgColor);
			}

		}
		// Built only after both sections have been read, so they reflect this render's sizes.
		titleLayoutParams = new LayoutParams(titleWidth, titleHeight);
		descLayoutParams = new LayoutParams(descWidth, descHeight);

	}

	/**
	 * Created by initThumbLayout. It stays null until then, so selectPage does nothing before the
	 * thumbnail bar exists.
	 */
	WidgetMenu menu;

	@Override
	public final void selectPage(int index) {
		if (menu != null) {
			menu.selectIndex(index);
			// Select item with equal index
		}
	}

	@Override
	public final int getCount() {
		// Returns 0 before render, because the field starts as an empty list.
		return galleryList.size();
	}

	@Override
	public final void init(Activity activity, Map options) {
		super.init(activity, options);
		WidgetGallery_Common widget = (WidgetGallery_Common) getContainer();
		// play.direction is applied here, at init time, not in render. It defaults to 0.
		widget.setDisplayMode(getIntParam("play.direction", 0));
	}

	// gallery边框样式
	int edgeWidth = 0;
	String edgeColor = "00000000";
	// 标题样式
	int titleShow = 0;
	String titleFont = "";
	String titleColor = "000000";
	String titleBgColor = "00000000";
	/**
	 * Also the fallback for descSize in render.
	 */
	int titleSize = 14;
	// 标题偏移量
	int titleTop = 0;
	int titleLeft = 0;
	int titleWidth = 0;
	int titleHeight = 0;

	int titleTopPadding = 0;
	int titleBottomPadding = 0;
	int titleLeftPadding = 0;
	int titleRightPadding = 0;

	LayoutParams descLayoutParams;
	LayoutParams titleLayoutParams;
	/**
	 * Stays null until initThumbLayout runs, so the toggle in onItemClick checks for null.
	 */
	RelativeLayout thumbLayout;

	// 描述样式
	int descShow = 0;
	String descFont = "";
	String descColor = "000000";
	String descBgColor = "00000000";
	int descSize = 14;
	// 描述偏移量
	int descTop = 0;
	int descLeft = 0;
	int descWidth = 0;
	int descHeight = 0;

	int descTopPadding = 0;
	int descBottomPadding = 0;
	int descLeftPadding = 0;
	int descRightPadding = 0;

	// 缩略图显示控制
	int thumbShow = 0;

	@Override
	public final View getItemView(WidgetBase gallery, int position) {

		RelativeLayout layout = new RelativeLayout(getActivity());
		ImageView imgItem = new ImageView(getActivity());
		// The tag keeps the ImageView reachable from the returned layout.
		layout.setTag(imgItem);
		GalleryImage galleryImage = (GalleryImage) galleryList.get(position);
		// Each item is filled in on its own new thread, so the layout returned here is still empty
		// at first.
		new Thread(new GalleryItemInitializer(this, galleryImage, imgItem,
				position, layout, gallery)).start();

		return layout;
	}

	TextView createTextView(String text, float textSize, String textColor) {
		SpannableString spannable = new SpannableString(text);
		TextView textView = new TextView(getActivity());
		textView.setText(text);
		textView.setText(spannable);
		// A size of 0 keeps the TextView's default size, and an empty color keeps its default
		// color.
		if (textSize != 0.0F) {
			textView.setTextSize(textSize);
		}
		Logger.info(getClass(), "textView.getTextSize():" + textView.getTextSize());
		if (!TextUtils.isEmpty(textColor)) {
			textView.setTextColor(FileUtils.parseColor(textColor));
		}
		textView.setGravity(Gravity.CENTER_VERTICAL);
		return textView;
	}

	void loadGalleryImage(ImageView imgItem, int position) {
		Message message = new Message();
		// Carries the code that handleMessage forwards to GalleryImageLoader, along with the
		// position and the target view.
		message.what = 2013011802;
		message.arg1 = position;
		message.obj = imgItem;
		// Images are read from the container's data path plus "src/". Bounds come from the
		// container's initial pos and size.
		Bitmap bitmap = imageLoader.loadPhoto(getContainer().getDataPath() + "src/",
				((GalleryImage) galleryList.get(position)).getSrc(), this, message, -1,
				((WidgetGallery_Common) getContainer()).getInitialPos(),
				((WidgetGallery_Common) getContainer()).getInitialSize());
		// Whatever bitmap loadPhoto returns is applied on the UI thread.
		getActivity().runOnUiThread(new GalleryBitmapApplier(this, imgItem, bitmap));
	}

	void showLocalImage(ImageView imgItem, String path) throws FileNotFoundException {
		// A FileNotFoundException from the decode is passed on to the caller, and in that case the
		// view is left unchanged.
		Bitmap bitmap = ImageUtils.decodeFile(new File(path),
				((WidgetGallery_Common) getContainer()).getInitialPos(),
				((WidgetGallery_Common) getContainer()).getInitialSize(), 101);
		imgItem.setMaxWidth(((WidgetGallery_Common) getContainer()).getInitialPos());
		imgItem.setMaxHeight(((WidgetGallery_Common) getContainer()).getInitialSize());
		// Together with the max width and height, this scales the view to keep the bitmap's aspect
		// ratio.
		imgItem.setAdjustViewBounds(true);
		imgItem.setImageBitmap(bitmap);
	}

	void setStarted() {
		started = true;
	}

	void startThumbLoader() {
		// Runs the GalleryImageRequester on a new thread, not on the caller's thread.
		new Thread(new GalleryImageRequester(this)).start();
	}

	void setFinished() {
		finished = true;
	}

	// Builds the thumbnail bar and its menu widget
	void initThumbLayout() {
		// Stays 0 unless thumb_style.block is set, and the size rules below then fill it in.
		int thumbWidth = 0;
		thumbLayout = new RelativeLayout(getActivity());
		thumbLayout.setGravity(Gravity.CENTER);
		String thumbBgColor = "00000000";
		// The thumbnail bar is placed at the bottom unless thumb_style.position says otherwise.
		String thumbPosition = getStringParam("thumb_style.position", "bottom");
		int thumbDirection = getIntParam("thumb_style.direction", 0);
		int thumbTop;
		int thumbLeft;
		int thumbHeight;
		int thumbTopPadding;
		int thumbBottomPadding;
		int thumbLeftPadding;
		int thumbRightPadding;
		// Block values are scaled by the screen ratios: vertical ones by height and horizontal
		// ones by width.
		if (!TextUtils.isEmpty(getStringParam("thumb_style.block", ""))) {
			thumbTop = (int) (getIntParam("thumb_style.block.top", 0) * msApp
					.getInstance().getScreenHeightRatio());
			thumbLeft = (int) (getIntParam("thumb_style.block.left", 0) * msApp
					.getInstance().getScreenWidthRatio());
			thumbWidth = (int) (getIntParam("thumb_style.block.width", 0) * msApp
					.getInstance().getScreenWidthRatio());
			thumbHeight = (int) (getIntParam("thumb_style.block.height", 0) * msApp
					.getInstance().getScreenHeightRatio());
			thumbTopPadding = (int) (getIntParam(
					"thumb_style.block.top_padding", 0) * msApp
					.getInstance().getScreenHeightRatio());
			thumbBottomPadding = (int) (getIntParam(
					"thumb_style.block.bottom_padding", 0) * msApp
					.getInstance().getScreenHeightRatio());
			thumbLeftPadding = (int) (getIntParam(
					"thumb_style.block.left_padding", 0) * msApp
					.getInstance().getScreenWidthRatio());
			thumbRightPadding = (int) (getIntParam(
					"thumb_style.block.right_padding", 0) * msApp
					.getInstance().getScreenWidthRatio());
			thumbBgColor = getStringParam("thumb_style.block.bgcolor", "00000000");
		} else {
			thumbHeight = 0;
			thumbTop = 0;
			thumbLeft = 0;
			thumbBottomPadding = 0;
			thumbTopPadding = 0;
			thumbRightPadding = 0;
			thumbLeftPadding = 0;
		}
		// Example: with no block in a 300 by 600 container, direction 0 gives a 300 by 200 bar,
		// and any other direction gives a 100 by 600 bar. A size the block gave as 0 is filled in
		// alone.
		if (thumbWidth != 0 && thumbHeight != 0) {
			// Both sizes came from the block, which scaled them by the screen ratios already.
		} else if (thumbDirection == 0) {
			if (thumbWidth == 0) {
				thumbWidth = getContainer().getWidth();
			}
			if (thumbHeight == 0) {
				thumbHeight = getContainer().getHeight() / 3;
			}
		} else {
			if (thumbWidth == 0) {
				thumbWidth = getContainer().getWidth() / 3;
			}
			if (thumbHeight == 0) {
				thumbHeight = getContainer().getHeight();
			}
		}
		LayoutParams params = new LayoutParams(thumbWidth, thumbHeight);
		// Size, position, background and padding are applied to the bar on the UI thread.
		getActivity().runOnUiThread(new GalleryViewPositioner(this, thumbPosition, params,
				thumbTop, thumbLeft, thumbBgColor, thumbLeftPadding, thumbTopPadding,
				thumbRightPadding, thumbBottomPadding));
		// The bar's content is a WidgetMenu on this page that uses the WidgetGallery_CommonThumb
		// delegate and this gallery's data path.
		menu = new WidgetMenu();
		menu.setPage(getContainer().getPage());
		menu.init(getContainer().getPluginName(), getContainer().getPageId(), null, null, getActivity());
		Map map = new HashMap();
		map.put("Delegate", "WidgetGallery_CommonThumb");
		map.put("DataPath", getContainer().getDataPath());
		map.put("Native", getContainer().getAttr("Native"));
		menu.setAttributes(map);
		// The menu is placed inside thumbLayout, and thumbLayout is then set as the gallery's
		// overlay before the menu's views are built.
		menu.setContainer((ViewGroup) thumbLayout);
		((WidgetGallery_Common) getContainer()).setOverlayView(thumbLayout);
		// The thumbnail delegate is cast and linked to this gallery only after initView.
		menu.initView();
		((WidgetGallery_CommonThumb) menu.getDelegate()).setGallery((WidgetGallery_Common) getContainer());
	}
}
