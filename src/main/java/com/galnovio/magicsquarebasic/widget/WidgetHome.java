/*
 * Builds a paged grid of menu buttons. onLoad takes the data source registered as "DSMenuDefault",
 * configures it with the database, parent id and table from the native config, loads the items and
 * splits them into pages of cols × rows. It stacks a HvViewPager and a bottom-centred DotView in a
 * RelativeLayout, rescales the edge paddings from background-image pixels to widget pixels, and
 * then attaches HomePagerAdapter. fillPage lays out one page's cells from a given item index using
 * those paddings. Messages 109 and 116 keep the dots and the pager in step. Without a data source,
 * nothing is built.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.view.HvViewPager;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.hvFrame.vm.layout.BaseItem;
import com.galnovio.hvFrame.vm.layout.ImageCell;
import com.galnovio.hvFrame.vm.layout.ImageCellFactory;
import com.galnovio.hvFrame.vm.layout.ItemData;
import com.galnovio.magicsquarebasic.datasource.DataSource;
import com.galnovio.magicsquarebasic.view.DotView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetHome extends WidgetBase implements MessageCallback {

	private DataSource dataSource;
	private HvViewPager viewPager;
	private BitmapFactory.Options options;
	private RelativeLayout rootLayout;

	int paddingTop = 0;
	int paddingLeft = 0;
	int paddingRight = 0;
	int paddingBottom = 0;

	int pageSize;
	private int pageCount;
	DotView dotView;

	List items = new ArrayList();

	//从index开始把一页菜单项按行列排入pageLayout
	void fillPage(LinearLayout pageLayout, int index) {
		int cols = getNativeConfig().getInt("cols", 3);
		int rows = getNativeConfig().getInt("rows", 3);
		int spacing = getNativeConfig().getInt("spacing", 0);
		LinearLayout rowLayout = null;
		int width = getWidth();
		int height = getHeight();
		if (paddingLeft != 0) {
			width -= paddingLeft;
		}
		if (paddingRight != 0) {
			width -= paddingRight;
		}
		int cellWidth;
		// Example: a width of 720 after paddings, 3 columns and spacing 10 give (720 - 4 × 10) / 3
		// = 226 px per cell; with spacing 0 or below the gaps drop out and each cell is 720 / 3 =
		// 240 px.
		if (spacing <= 0) {
			cellWidth = width / cols;
		} else {
			cellWidth = (width - (cols + 1) * spacing) / cols;
		}
		if (paddingTop != 0) {
			height -= paddingTop;
		}
		if (paddingBottom != 0) {
			height -= paddingBottom;
		}
		int cellHeight;
		if (spacing <= 0) {
			cellHeight = height / rows;
		} else {
			cellHeight = (height - (rows + 1) * spacing) / rows;
		}
		int rowCount = 0;
		String textColor = getNativeConfig().getString("text_color", "#000000");
		int showText = getNativeConfig().getInt("icon_text_yn", 0);
		int count = 0;
		for (; index < items.size() && count != pageSize; index++, count++) {
			// A row starts at index 0 or at any later index that is a multiple of cols. The test
			// uses the absolute item index, so if a call starts at an index that is not a multiple
			// of cols, rowLayout is still null for the first cells.
			if (index == 0 || index > cols - 1 && index % cols == 0) {
				Logger.info(getClass(), "create new LinearLayout");
				rowCount++;
				rowLayout = new LinearLayout(activity);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.LEFT);
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
				// The first row gets the top gap and every row except the one numbered rows gets a
				// bottom gap, so spacing sits above, between and below the rows.
				if (rowCount == 1) {
					rowParams.topMargin = spacing;
				}
				if (rowCount != rows) {
					rowParams.bottomMargin = spacing;
				}
				pageLayout.addView(rowLayout, rowParams);
			}
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
					cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			// count is relative to this page, so the right gap lands on each cell in the last
			// column; a spacing of 0 or -1 leaves cells flush.
			if (spacing != -1 && spacing != 0) {
				cellParams.leftMargin = spacing;
				if ((count + 1) % cols == 0) {
					cellParams.rightMargin = spacing;
				}
			}
			// Each item is a map whose "action" string becomes a PageAction bound to this widget's
			// control, and the cell is added to the current row through that action.
			PageAction action = new PageAction(FileUtils.getStringFromMap((Map) items.get(index),
					"action", ""));
			action.setContainer(getControl());
			Map layoutConf = new HashMap();
			Map cellConf = new HashMap();
			cellConf.put("Path", getDataPath());
			cellConf.put("Idc", getHelper("widgetHome"));
			cellConf.put("ImgChangeLight", 1);
			cellConf.put("ZoomYn", 0);
			Map imgConf = new HashMap();
			layoutConf.put("layoutImg", imgConf);
			imgConf.put("Width", cellWidth);
			BaseItem cell;
			// With icon_text_yn 1 the "ImgAtTop" cell gets a centred one-line title under a
			// shortened image; any other value makes an image-only cell the full cell height.
			if (showText == 1) {
				Logger.debug(getClass(), "show text");
				// The title strip is 20 scaled pixels with a floor of 30: at a ratio of 1 it is
				// 30, so a 200 px cell leaves 200 - 30 - 5 = 165 px for the image.
				int textHeight = (int) (20.0F * hvApp.getScreenHeightRatio());
				if (textHeight < 30) {
					textHeight = 30;
				}
				Map titleConf = new HashMap();
				titleConf.put("NumberOfLine", 1);
				titleConf.put("Top", 5);
				titleConf.put("FontColor", textColor);
				titleConf.put("TextAlignment", "Center");
				layoutConf.put("layoutTitle", titleConf);
				imgConf.put("Height", cellHeight - textHeight - 5);
				ItemData config = new ItemData(layoutConf, cellConf);
				cell = ImageCellFactory.create("ImgAtTop", config);
			} else {
				imgConf.put("Height", cellHeight);
				ItemData config = new ItemData(layoutConf, cellConf);
				cell = new ImageCell(config);
			}
			action.addButton(cell, false, rowLayout, cellParams, -1);
		}
	}

	@Override
	public final void onLoad() {

		Object dsObject = getData("DSMenuDefault");

		if (dsObject != null) {
			dataSource = (DataSource) dsObject;
		}

		if (dataSource != null) {
			Map conf = new HashMap();

			conf.put("dbname", getNativeConfig().getString("dbname", ""));
			conf.put("par_id", getNativeConfig().getInt("par_id", 0));
			conf.put("table", getNativeConfig().getString("table", "menu_det"));

			dataSource.configure(conf);
			items = dataSource.getItems();

			try {
				pageSize = getNativeConfig().getInt("cols", 3)
						* getNativeConfig().getInt("rows", 3);

				// This is ceiling division: 10 items on 3 × 3 pages give 2 pages, 9 give 1 and 0
				// give 0. If cols or rows is 0, pageSize is 0, the modulo throws and the outer
				// catch skips the rest of the setup.
				if (items.size() % pageSize == 0) {
					pageCount = items.size() / pageSize;
				} else {
					pageCount = items.size() / pageSize + 1;
				}

				rootLayout = new RelativeLayout(activity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				int source = 0;
				// When bgimg is set it becomes the background and its raw resource id is kept for
				// measuring; if that throws, the id stays 0. Without bgimg, the "blank" drawable
				// is measured.
				if (!TextUtils.isEmpty(getNativeConfig().getString("bgimg", ""))) {
					try {
						ImageUtils.loadBackground(rootLayout,
								getNativeConfig().getString("bgimg", ""), getWidth(),
								getHeight());

						source = hvApp.getInstance().getRawRes(
								getNativeConfig().getString("bgimg", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					source = hvApp.getInstance().getDrawableRes("blank");
				}

				// inJustDecodeBounds fills only outWidth and outHeight without decoding pixels,
				// and those sizes are the reference frame for the padding values below.
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(activity.getResources(), source,
						options);

				Logger.info(getClass(), "width:" + options.outWidth
						+ ",height:" + options.outHeight);

				this.getContainer().addView(rootLayout, layoutParams);

				viewPager = new HvViewPager(activity);
				dotView = new DotView(activity);

				RelativeLayout.LayoutParams layoutParams1;
				layoutParams1 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				rootLayout.addView(viewPager, layoutParams1);

				layoutParams1 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams1.bottomMargin = 20;
				layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL,
						rootLayout.getId());
				layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						rootLayout.getId());
				rootLayout.addView(dotView, layoutParams1);
				dotView.setListener(this);
				dotView.createDots(pageCount);

				paddingTop = getNativeConfig().getInt("top", 0);
				paddingLeft = getNativeConfig().getInt("left", 0);
				paddingRight = getNativeConfig().getInt("right", 0);
				paddingBottom = getNativeConfig().getInt("bottom", 0);

				try {
					// Config paddings are in background-image pixels and are rescaled to the
					// widget: top 40 with a widget height of 1280 and an image height of 1920
					// gives 40 × 1280 / 1920 = 26 with integer division. If a division throws,
					// that padding and the ones after it keep their config values.
					paddingTop = paddingTop * this.getHeight()
							/ options.outHeight;
					paddingLeft = paddingLeft * this.getWidth()
							/ options.outWidth;
					paddingRight = paddingRight * this.getWidth()
							/ options.outWidth;
					paddingBottom = paddingBottom * this.getHeight()
							/ options.outHeight;

				} catch (Exception e) {
					e.printStackTrace();
				}
				Logger.info(getClass(), "top:" + paddingTop + ",bottom:"
						+ paddingBottom + ",left:" + paddingLeft + ",right:"
						+ paddingRight);

				// The paddings fillPage reads are settled before the adapter is set, and the pager
				// starts on page 0.
				viewPager.setAdapter(new HomePagerAdapter(this,
						activity, viewPager, pageCount));
				viewPager.setItem(0);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void pauseHelpers() {
	}

	@Override
	public final void handleMessage(Message msg, Message ackMsg) {
		switch (msg.what) {
		case 109:
			// 109 marks the dot whose index is in arg1. 116 moves the pager to the selected dot,
			// since this widget is the DotView's listener. Other codes are ignored.
			dotView.setSelectedIndex(msg.arg1);
			break;
		case 116:
			viewPager.setItem(dotView.getSelectedIndex());
			break;
		default:
			break;
		}
	}
}
