/*
 * Describes one UI action parsed from JSON (plugin, page, type, param, style, sequence) and
 * carries it out. doAction resolves the target container, notifies an optional callback, then
 * reflectively calls the public no-argument method named by type, such as gotoPage, popMsg or
 * sysCall. Except for the push and cover types, that call is deferred through DelayedAction while
 * the container is transitioning. The cover and push methods are toggles that share one state
 * field: the first call builds an overlay or slide panel and shows a page or widget in it, and the
 * next call tears it down. addButton and addImageView build clickable views from the Style JSON
 * that trigger the action.
 */
package com.galnovio.hvFrame.vm;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.layout.BaseItem;
import com.galnovio.hvFrame.vm.layout.ImageCell;
import com.galnovio.hvFrame.vm.layout.ItemData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageAction {
	
	/**
	 * type names the method that doAction invokes by reflection; param holds the raw Param JSON
	 * text, which most action methods parse again.
	 */
	String type = "gotoPage", param = "";
	private String page, style, plugin;
	/**
	 * "self" keeps the container that was set; "parent" and "root" make doAction switch containers
	 * first.
	 */
	private String targetCtrl = "self";
	/**
	 * Cleared by setNeedDoAction, after which doAction only notifies the callback.
	 */
	private boolean needDoAction = true;

	private ViewTransition animMode = ViewTransition.MODE_LEFT;

	/**
	 * container is where the action runs; cover is the controller that showPage creates, kept so
	 * removeCoverPage can tear it down.
	 */
	Controller container, cover;
	/**
	 * The widget shown by showWidget, kept for removeCoverWidget; null when the lookup failed or
	 * after removal.
	 */
	WidgetBase widget;
	private MessageCallback callback;
	private Message message;
	
	private int seq;
	
	/**
	 * Both values go to cb.handleMessage on every doAction, together with a new Message carrying
	 * this action.
	 */
	public void setCallback(MessageCallback cb, Message msg) {
		callback = cb;
		message = msg;
	}
	
	/**
	 * The panel returned by createCoverLayout; removeCover animates and removes the panel's
	 * parent.
	 */
	private RelativeLayout coverLayout;

	/**
	 * Unknown keys are ignored and missing keys keep the field defaults; a malformed body is
	 * logged and also keeps the defaults. Null or empty input builds a plain "gotoPage" action
	 * with no plugin or page.
	 */
	public PageAction(String params) {
		Logger.debug(getClass(), params);
		if (TextUtils.isEmpty(params)) {
			return;
		}
		try {
			JSONObject body = new JSONObject(params);
			if (body.has("Plugin")) {
				plugin = body.getString("Plugin");
			}
			if (body.has("Page")) {
				page = body.getString("Page");
			}
			if (body.has("Type")) {
				type = body.getString("Type");
				// An empty Type string falls back to "gotoPage", so {"Type":""} behaves as if Type
				// were absent.
				if (TextUtils.isEmpty(type)) {
					type = "gotoPage";
				}
			}
			if (body.has("Seq")) {
				seq = body.getInt("Seq");
			}
			if (body.has("Param")) {
				param = body.getString("Param");
				// Param is also inspected as JSON; if it doesn't parse, the failure is swallowed
				// and only the param text is kept.
				if (!TextUtils.isEmpty(param)) {
					try {
						JSONObject json = new JSONObject(param);
						if(json.has("targetCtrl")){
							targetCtrl = json.getString("targetCtrl");
						}
						if(json.has("PageType")){
							String pageType = json.getString("PageType");
							// Example: Param {"PageType":"QRCode"} sets page to "QRCode" as
							// written, overriding Page; any other page type leaves Page unchanged.
							if(pageType.equalsIgnoreCase("qrcode") || pageType.equalsIgnoreCase("dummyboard")){
								page = json.getString("PageType");
							}
						}
					} catch (Exception ignored) {
					}
				}
			}
			if (body.has("Style")) {
				style = body.getString("Style");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a "gotoPage" action with an empty param, the "self" target and sequence 0.
	 */
	public PageAction(String plugin, String page) {
		this.plugin = plugin;
		this.page = page;
	}

	/**
	 * Assembles a "sysCall" action for page "shareWithOthers", with an Image style and the share
	 * fields under Param.JsParam; returns null if building throws.
	 */
	public static PageAction createShareAction(String subj, String content, String url, String icon, String path) {
		PageAction action = null;
		try {
			JSONObject json = new JSONObject();
			json.put("Page", "shareWithOthers");
			json.put("Type", "sysCall");

			JSONObject styleJson = new JSONObject();
			styleJson.put("Type", "Image");
			styleJson.put("Image", "news_share");
			json.put("Style", styleJson);

			JSONObject data = new JSONObject();
			data.put("subj", subj);
			data.put("content", content);
			data.put("url", url);
			data.put("icon", icon);
			data.put("path", path);

			JSONObject param = new JSONObject();
			param.put("JsParam", data);
			param.put("Native", "shareAppData");
			
			json.put("Param", param);
			Logger.debug(PageAction.class, json.toString());
			action = new PageAction(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return action;
	}

	/**
	 * Returns a sized ImageCell only when the Style JSON's Type is "Image"; any other type, or a
	 * Style that fails to parse, yields null. The image is loaded from the default db's "action/"
	 * directory.
	 */
	private ImageCell buildImageAction(int width, int height) {
		try {
			JSONObject styleJson = new JSONObject(style);
			String type = styleJson.getString("Type");
			if (type.equals("Image")) {
				String imageCacheDir = hvApp.getInstance().getDefaultDb().getDir(
						"action/");
				Map temp = new HashMap();
				temp.put("Path", imageCacheDir);
				PhotoLoader loader = new PhotoLoader();
				temp.put("Idc", loader);
				temp.put("Image", styleJson.getString("Image"));
				temp.put("ZoomYn", 0);
				
				Map imgData = new HashMap();
				Map layoutData = new HashMap();
				// Non-positive sizes are left out of the layout map, e.g. width 0 and height 40
				// give only Height 40.
				if (width > 0) {
					layoutData.put("Width", width);
				}
				if (height > 0) {
					layoutData.put("Height", height);
				}
				imgData.put("layoutImg", layoutData);
				ItemData itemData = new ItemData(imgData, temp);
				ImageCell v = new ImageCell(itemData);
				v.setContext(hvApp.getInstance());
				return v;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 创建自定义View方法
	 * 
	 * @param item
	 *            自定义View
	 * @param needSelected
	 *            是否处理选择状态
	 */
	public final void addButton(BaseItem item, boolean needSelected,
								ViewGroup params, LayoutParams view, int index) {
		// Fills the item's Image and Title extras from Style, wires the click, builds the view and
		// inserts it into params at index, or appends it when index is -1. Any exception,
		// including a null or malformed Style, is logged and the view is not added.
		try {
			item.setContext(hvApp.getInstance());
			JSONObject styleJson = new JSONObject(style);
			// When needSelected is set and ImageSelected is non-empty, the selected image wins and
			// BgColor is overwritten; otherwise the plain Image is used if present.
			if (needSelected && styleJson.has("ImageSelected")
					&& !TextUtils.isEmpty(styleJson.getString("ImageSelected"))) {
				item.getData().setExtra("Image",
						styleJson.getString("ImageSelected"));
				item.getData().setValue("BgColor", "00000000");
			} else if (styleJson.has("Image")) {
				item.getData().setExtra("Image", styleJson.getString("Image"));
			}
			if (styleJson.has("Text")) {
				item.getData().setExtra("Title", styleJson.getString("Text"));
			}
			// An action of type "VOID", in any case, gets no click listener.
			if (!"VOID".equalsIgnoreCase(type)) {
				item.setClickListener(new ButtonClickListener(this));
			}

			item.buildView();
			item.view.setLayoutParams(view);
			if (index != -1) {
				params.addView(item.view, index);
			} else {
				params.addView(item.view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds an image view built from Style to params; nothing is added when Style isn't an Image. A
	 * null listener becomes a DefaultClickListener that runs doAction, and a null view keeps the
	 * cell's own layout params.
	 */
	public final void addImageView(ViewGroup params, LayoutParams view,
			int index, OnClickListener clickListener, int width, int height) {
		if (clickListener == null) {
			clickListener = new DefaultClickListener(this);
		}
		ImageCell ac = buildImageAction(width, height);
		if (ac != null) {
			if (clickListener != null) {
				ac.setClickListener(clickListener);
			}
			ac.buildView();
			if (view != null) {
				ac.view.setLayoutParams(view);
			}
			if (index != -1) {
				params.addView(ac.view, index);
			} else {
				params.addView(ac.view);
			}
		}
	}
	
	public final void setAnimMode(ViewTransition animMode) {
		this.animMode = animMode;
	}
	
	/**
	 * stateHidden and stateShown are the two values that state takes; state starts hidden because
	 * these fields are initialised before it, in declaration order.
	 */
	public int stateHidden = 100;

	public int stateShown = 101;
	
	public final void setContainer(Controller view) {
		container = view;
	}
	
	public final void setParam(String newParam) {
		param = newParam;
	}
	
	public final String getPlugin() {
		return plugin;
	}
	
	public final String getPage() {
		return page;
	}
	
	public final String getTargetCtrl(){
		return targetCtrl;
	}
	
	public final void setTargetCtrl(String targetCtrl){
		this.targetCtrl = targetCtrl;
	}
	
	public final void setType(String type) {
		this.type = type;
	}
	
	public final int getSeq() {
		return seq;
	}

	/**
	 * A single toggle state shared by coverPage, coverWidget, pushPage and pushWidget.
	 */
	public int state = stateHidden;
	/**
	 * The reverse animation that createCoverLayout picks for the direction; removeCover plays it.
	 */
	private Animation coverAnim = null;

	/**
	 * The first call opens an overlay panel with the page inside and the next call closes it; a
	 * tap on the overlay outside the panel runs doAction again, which closes it when type is
	 * "coverPage".
	 */
	public void coverPage() {
		if (state == stateHidden) {
			coverLayout = createCoverLayout();
			showPage(coverLayout);
			state = stateShown;
		} else if (state == stateShown) {
			state = stateHidden;
			// The page controller is destroyed before its overlay is removed.
			removeCoverPage();
			removeCover();
		}
	}
	
	public void coverWidget() {
		if (state == stateHidden) {
			coverLayout = createCoverLayout();
			showWidget(coverLayout);
			state = stateShown;
		} else if (state == stateShown) {
			state = stateHidden;
			removeCoverWidget();
			removeCover();
		}
	}
	
	/**
	 * True for "sysCall", or for "gotoPage" to the qrcode or dummyboard page; all comparisons
	 * ignore case.
	 */
	public final boolean isRenderable() {
		return type.equalsIgnoreCase("sysCall")
				|| (type.equalsIgnoreCase("gotoPage") 
						&& (page.equalsIgnoreCase("qrcode") 
								|| page.equalsIgnoreCase("dummyboard")));
	}

	/**
	 * Steps run in a fixed order: retarget, notify the callback, then dispatch. Example: type
	 * "popMsg" on a container that isn't transitioning calls popMsg() at once.
	 */
	public void doAction() {
		//if目标容器为parent时，以Controller最后的控制者作为父视图
		if(targetCtrl.equalsIgnoreCase("parent") && container.getParent() != null){
			// The switch is stored in container, so later calls start from the new container;
			// "parent" with no parent keeps the current one.
			container = container.getParent();
		}else if(targetCtrl.equalsIgnoreCase("root")){
			container = hvApp.getInstance().getCurrentActivityView();
		}
		Message msg;
		if (callback != null) {
			msg = new Message();
			msg.obj = this;
			callback.handleMessage(message, msg);
		}

		if (needDoAction) {
			Logger.debug(getClass(), "type:" + type);
			
			boolean needAni = false;
			// Push and cover types never wait for a transition; other types are deferred only
			// while the container is transitioning, and run at once when container is null.
			if(container != null && !"pushPage".equalsIgnoreCase(type) 
					&& !"pushWidget".equalsIgnoreCase(type) && !"coverPage".equalsIgnoreCase(type)
					&& !"coverWidget".equalsIgnoreCase(type)){
				needAni = container.isTransitioning();
			}
			if(needAni){
				Thread aniThread = new Thread(new DelayedAction(this));
				aniThread.start();
			}else{
				// Looks up the public no-argument method named by type, e.g. "goBack" calls
				// goBack().
				Method mtd = FileUtils.findMethod(
					getClass(), type, new Class[]{});
				FileUtils.invokeMethod(mtd, this, new Object[]{});
			}
		}
	}
	
	public final void setNeedDoAction() {
		needDoAction = false;
	}

	/**
	 * Re-reads PageType so that a param set later through setParam can still redirect to qrcode or
	 * dummyboard; navigates with animMode only when both plugin and page are set.
	 */
	public void gotoPage() {
		if(!TextUtils.isEmpty(param)){
			try {
				JSONObject json = new JSONObject(param);
				if(json.has("PageType")){
					String pageType = json.getString("PageType");
					if(pageType.equalsIgnoreCase("qrcode") || pageType.equalsIgnoreCase("dummyboard")){
						page = json.getString("PageType");
					}
				}
			} catch (Exception ignored) {
			}
		}
		if (!TextUtils.isEmpty(plugin) && !TextUtils.isEmpty(page)) {
			container.goPage(new PageRequest(plugin, page, param, seq), animMode);
		}
	}

	/**
	 * The first call slides in a panel from createSlidePanel and loads the page into it; the next
	 * call destroys the page, slides back and drops the animator.
	 */
	public void pushPage() {
		if (state == stateHidden) {
			state = stateShown;
			ViewGroup hidder = createSlidePanel();
			showPage(hidder);
		} else if (state == stateShown) {
			state = stateHidden;
			removeCoverPage();
			dling.slideBack();
			dling = null;
		}
	}

	/**
	 * The same toggle as pushPage, but it shows the widget named in param.
	 */
	public void pushWidget() {
		if (state == stateHidden) {
			state = stateShown;
			ViewGroup hidder = createSlidePanel();
			showWidget(hidder);
		} else if (state == stateShown) {
			state = stateHidden;
			removeCoverWidget();
			dling.slideBack();
			dling = null;
		}
	}
	
	/**
	 * Shows the page as a block on the current activity view, passing param both parsed and raw.
	 */
	public void popPage() {
		ParamConfig dialog = new ParamConfig(param);
		hvApp.getInstance().getCurrentActivityView().showPageBlock(plugin, page,
				dialog.getValues(), param, animMode);
	}

	/**
	 * Shows the widget named by WidgetName on the current activity view; its attributes are the
	 * entries of param's own Param object plus the Delegate name.
	 */
	public void popWidget() {
		ParamConfig dialog = new ParamConfig(param);
		Map map = getParams();
		map.put("Delegate", dialog.getString("DelegateName", ""));
		hvApp.getInstance().getCurrentActivityView().showBlock(
				dialog.getString("WidgetName", ""), dialog.getValues(), map,
				animMode);
	}

	/**
	 * For plugin "_pushBinaryData", the dialog is fetched in the background through AlertTask; any
	 * other plugin shows an Alert block locally with param as dlg_data.
	 */
	public void popMsg() {
		try {
			if ("_pushBinaryData".equalsIgnoreCase(plugin)) {
				Thread remoteDlg = new Thread(new AlertTask(this));
				remoteDlg.start();
			} else {
				Map temp = new HashMap();
				temp.put("dlg_data", param);
				container.showBlock("Alert", null, temp, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void goBack() {
		container.goBack();
	}
	
	/**
	 * Shows an "Audio" block with the fixed rect layout and passes param as JsParam; playVideo
	 * does the same with "Video".
	 */
	public void playAudio(){
		Map layout = new HashMap();
		layout.put("RectWidthByPercent", 1);
		layout.put("RectHeightByPercent", 1);
		Map temp = new HashMap();
		temp.put("JsParam", param);
		hvApp.getInstance().getCurrentActivityView().showBlock("Audio", layout, temp, null);
	}
	
	public void playVideo(){
		Map layout = new HashMap();
		layout.put("RectWidthByPercent", 1);
		layout.put("RectHeightByPercent", 1);
		Map temp = new HashMap();
		temp.put("JsParam", param);
		hvApp.getInstance().getCurrentActivityView().showBlock("Video", layout, temp, null);
	}

	public final PageRequest toRequest() {
		PageRequest data = new PageRequest(plugin, page, param, seq);
		return data;
	}
	
	/**
	 * Copies the top-level entries of param's "Param" object into a new map; the map is empty when
	 * that key is absent and partly filled if reading fails midway.
	 */
	private Map getParams() {
		ParamConfig dialog = new ParamConfig(param);
		Map map = new HashMap();
		boolean hasParam = dialog.getJson().has("Param");
		try {
			if (hasParam) {
				final JSONObject json = dialog.getJson().getJSONObject("Param");
				Iterator it = json.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					map.put(key, json.get(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Set by createSlidePanel and cleared when pushPage or pushWidget slides back.
	 */
	SlideAnimator dling;

	/**
	 * Adds a full-size layer to the container's root and a panel along one edge of it, then
	 * returns the panel. Size defaults to 200 and is used unscaled; Direction defaults to Left,
	 * and any unknown value becomes Left.
	 */
	private RelativeLayout createCoverLayout() {
		String direction = "Left";
		int drawerWidth = 200;
		try {
			JSONObject json = new JSONObject(param);
			if (json.has("Size")) {
				drawerWidth = json.getInt("Size");
			}
			if (json.has("Direction")) {
				direction = json.getString("Direction");
				if (!"Right".equalsIgnoreCase(direction) && !"Top".equalsIgnoreCase(direction)
						&& !"Bottom".equalsIgnoreCase(direction)) {
					direction = "Left";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RelativeLayout layout = new RelativeLayout(hvApp.getInstance()
				.getCurrentActivity());
		LayoutParams lpMain = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		container.getRootView().addView(layout, lpMain);
		
		RelativeLayout panel = new RelativeLayout(hvApp.getInstance()
				.getCurrentActivity());
		RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
				drawerWidth, LayoutParams.MATCH_PARENT);
		Animation ainAnimation = null;
		// Each direction picks a pair of animation codes: the first animation plays on the panel
		// now, and the second is saved in coverAnim for removeCover. Left and Top keep the default
		// top-left placement.
		if ("Left".equalsIgnoreCase(direction)) {
			vp.width = drawerWidth;
			vp.height = container.getRootView().getLayoutParams().height;
			ainAnimation = ViewTransition.translateAnimation(2001);
			coverAnim = ViewTransition.translateAnimation(2002);
		} else if ("Right".equalsIgnoreCase(direction)) {
			vp.width = drawerWidth;
			vp.height = container.getRootView().getLayoutParams().height;
			vp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ainAnimation = ViewTransition.translateAnimation(2003);
			coverAnim = ViewTransition.translateAnimation(2004);
		} else if ("Top".equalsIgnoreCase(direction)) {
			vp.width = container.getRootView().getLayoutParams().width;
			vp.height = drawerWidth;
			ainAnimation = ViewTransition.translateAnimation(2005);
			coverAnim = ViewTransition.translateAnimation(2006);
		} else if("Bottom".equalsIgnoreCase(direction)){
			vp.width = container.getRootView().getLayoutParams().width;
			vp.height = drawerWidth;
			vp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ainAnimation = ViewTransition.translateAnimation(2007);
			coverAnim = ViewTransition.translateAnimation(2008);
		}
		layout.addView(panel, vp);
		panel.startAnimation(ainAnimation);
		// Taps on the outer layer run doAction, which toggles the cover closed; the panel's empty
		// listener stops its own taps from doing the same.
		layout.setOnClickListener(new PageActionClickListener(this));
		panel.setOnClickListener(new EmptyClickListener(this));
		return panel;
	}

	/**
	 * Builds the panel that pushPage or pushWidget shows, sized along the slide edge, and hands it
	 * to a new SlideAnimator over the container's root.
	 */
	private ViewGroup createSlidePanel() {
		String direction = "Left";
		int drawerWidth = 80;
		int width;
		int height;
		
		try {
			JSONObject json = new JSONObject(param);
			if (json.has("Size")) {
				drawerWidth = json.getInt("Size");
				// A missing or non-positive Size falls back to 80.
				if (drawerWidth <= 0) {
					drawerWidth = 80;
				}
			} else {
				drawerWidth = 80;
			}

			if (json.has("Direction")) {
				direction = json.getString("Direction");
				// A "null" string or an empty Direction falls back to Left; other unknown values
				// pass through to setupSlide with the drawerWidth-by-height size.
				if ("null".equalsIgnoreCase(direction)
						|| TextUtils.isEmpty(direction)) {
					direction = "Left";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Scales by the screen ratio, e.g. Size 100 at ratio 1.5 gives 150.
		drawerWidth = (int) (hvApp.getInstance().getScreenWidthRatio() * drawerWidth);

		ViewGroup lastParent = container.getRootView();

		// Uses the root's measured size, which is 0 before the root has been laid out.
		height = lastParent.getHeight();
		width = lastParent.getWidth();

		dling = new SlideAnimator(hvApp.getInstance().getCurrentActivity(),
				lastParent);
		dling.setCallback(this);

		RelativeLayout handler = new RelativeLayout(hvApp.getInstance()
				.getCurrentActivity());
		LayoutParams lpHandler = new LayoutParams(drawerWidth, height);
		if ("Left".equalsIgnoreCase(direction)) {
			lpHandler.width = drawerWidth;
			lpHandler.height = height;
		} else if ("Right".equalsIgnoreCase(direction)) {
			lpHandler.width = drawerWidth;
			lpHandler.height = height;
		} else if ("Top".equalsIgnoreCase(direction)) {
			lpHandler.width = width;
			lpHandler.height = drawerWidth;
		} else if ("Bottom".equalsIgnoreCase(direction)) {
			lpHandler.width = width;
			lpHandler.height = drawerWidth;
		}
		handler.setLayoutParams(lpHandler);
		dling.setupSlide(handler, drawerWidth, direction);
		return handler;
	}
	
	/**
	 * Tears down the page controller from showPage and removes it from the container's children;
	 * it also runs when cover is already null.
	 */
	private void removeCoverPage() {
		if (cover != null) {
			cover.destroyWidgets(); cover.onDestroy();
			cover.setCloseAction(null);
		}
		if(container.getChildren() != null){
			container.getChildren().remove(cover);
		}
		cover = null;
	}
	
	/**
	 * Destroys the widget's helpers, clears the container's cancel action and removes the widget
	 * from the page's blocks.
	 */
	private void removeCoverWidget() {
		if (widget != null) {
			widget.destroyHelpers();
		}
		
		container.setCancelAction(null);
		container.getPage().getBlocks().remove(widget);
		widget = null;
	}
	
	/**
	 * Looks up the widget named by WidgetName, registers it on the container's page and configures
	 * it from Param plus the Delegate name before initView. If the lookup returns null, nothing is
	 * shown and widget stays null.
	 */
	private void showWidget(ViewGroup parent) {
		ParamConfig dialog = new ParamConfig(param);
		Map map = dialog.getMap("Param");
		map.put("Delegate", dialog.getString("DelegateName", ""));

		WidgetBase wb = hvApp.getInstance().getPlugin(
				dialog.getString("WidgetName", ""));
		this.widget = wb;
		if (wb != null) {
			container.getPage().addBlock(wb);
			wb.setPage(container.getPage());
			wb.setControl(container);
			wb.setAttributes(map);

			// When dlg_data is present, it is parsed as its own JSON and given to the widget as
			// native data.
			if (map.containsKey("dlg_data")) {
				ParamConfig dlgData = new ParamConfig(com.galnovio.hvFrame.device.FileUtils.getStringFromMap(
						map, "dlg_data", ""));
				wb.setNativeData(dlgData.getValues());
			}
			wb.setActivity(hvApp.getInstance().getCurrentActivity());
			wb.setContainer(parent);
			wb.initView();
			// Makes this action the container's cancel action; removeCoverWidget clears it again.
			container.setCancelAction(this);
		}
	}

	/**
	 * Creates a child controller inside parent, loads the page with hideBack set to 1 in its
	 * param, and links the child to the container in both directions; this action becomes the
	 * child's close action.
	 */
	private void showPage(ViewGroup parent) {
		Activity activity = hvApp.getInstance().getCurrentActivity();
		cover = hvApp.getInstance().createActivityView(activity, parent);
		cover.setParent(container);
		
		JSONObject json = new JSONObject();
		try {
			if(!TextUtils.isEmpty(param)){
				json = new JSONObject(param);
			}
			// If param isn't valid JSON, the request gets "{}" without hideBack.
			json.put("hideBack", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		PageRequest data = new PageRequest(plugin, page, json.toString(), seq);
		cover.goPage(data, null);
		container.addChild(cover);
		cover.setCloseAction(this);
	}
	
	/**
	 * Requires the layout from createCoverLayout; the reverse animation starts on the outer layer
	 * just before that layer leaves the root.
	 */
	private void removeCover() {
		Animation reverse = coverAnim;
		View parent = (View)coverLayout.getParent(); 
		parent.startAnimation(reverse);
		container.getRootView().removeView(parent);
		coverLayout = null;
	}
	
	/**
	 * Copies param's top-level entries into a map, adds Plugin "sysCall" unless one is given, and
	 * calls the NativeCallHandler method that is named by page and takes a Map, e.g. page
	 * "shareWithOthers" calls shareWithOthers(Map).
	 */
	public void sysCall() {
		Map axn = new HashMap();
		if(!TextUtils.isEmpty(param)){
			try {
				JSONObject json = new JSONObject(param);
				Iterator it = json.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					axn.put(key, json.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(!axn.containsKey("Plugin")){
			axn.put("Plugin", "sysCall");
		}
		NativeCallHandler call = new NativeCallHandler();
		Method mtd = com.galnovio.hvFrame.device.FileUtils.findMethod(
				call.getClass(), page, new Class[] { Map.class });
		com.galnovio.hvFrame.device.FileUtils.invokeMethod(mtd, call, new Object[] { axn });
	}
	
}
