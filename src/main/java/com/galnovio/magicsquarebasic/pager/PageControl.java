/*
 * Keeps a navigation stack of pages inside one container view and moves between them with optional
 * view transitions. Two parallel lists hold, per stack slot, a soft reference to the built Page
 * (or null when the page must not be cached) and the PageRequest needed to rebuild it; every push,
 * replace and pop touches both so their indices stay aligned. goPage first tries the native
 * screens, then openPage, which may redirect the request into a tab page, builds the page through
 * loadPageView and swaps the view in. goBack lets child controllers, the cancel action and visible
 * blocks consume the press before popping the stack and reshowing or rebuilding the page below.
 * Widget messages are routed by resolving a name path through nested block sub-pages.
 */
package com.galnovio.magicsquarebasic.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.google.android.maps.MapView;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Controller;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.PageRequest;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.activity.DummyBoardActivity;
import com.galnovio.magicsquarebasic.datasource.DataSource;
import com.galnovio.magicsquarebasic.qrcode.hvCaptureActivity;
import com.galnovio.magicsquarebasic.widget.WidgetBlock;
import com.galnovio.magicsquarebasic.widget.WidgetCatalog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageControl extends Controller {
	/**
	 * 页面容器，可以放多个页面，用于页面导航<br>
	 * SoftReference引用Page，当堆内存不足时，自动释放Page对象<br>
	 */
	private List pageRefs = new ArrayList();
	/**
	 * Requests that built each stack slot, parallel to pageRefs; goBack rebuilds from these when a
	 * slot is null or its page was reclaimed.
	 */
	private List pageParams = new ArrayList();
	private MapView mapView = null;
	//baidu map
	BMapManager mapManager = null;
	private RelativeLayout contentLayout = null;
	/**
	 * When true, openPage checks the "tab" configuration and may redirect a request into the tab
	 * page; disableTabConfig clears it and nothing here sets it back.
	 */
	private boolean tabConfigEnabled = true;

	public PageControl(Activity ctx, ViewGroup parentContainer) {
		super(ctx, parentContainer);
	}

	/**
	 * Builds and parses a Page, records it on the stack, makes it the current page, then inflates
	 * its layout. reloadIndex -1 pushes a new slot; any other value overwrites that existing slot
	 * in both lists. Returns null when the layout name is empty (a load_error toast is shown and
	 * the stack is untouched) or when inflation throws (by then the slot and current page are
	 * already set).
	 */
	private View loadPageView(String plugin, String p_page, String jsonParam, int reloadIndex) {
		Page page = new Page(plugin, p_page, this);
		// The container size is passed on only when at least one layout dimension is positive, so
		// zero sizes and negative constants such as MATCH_PARENT are not passed.
		if(container.getLayoutParams().width>0||container.getLayoutParams().height>0){
			page.setContainerSize(container.getLayoutParams().width, container.getLayoutParams().height);	
		}
		// Pages whose id starts with "fp" take the JSON string as an XML override; all others
		// receive it as extra data.
		if (p_page.startsWith("fp")) {
			page.setXmlOverride(jsonParam);
		}
		else {
			page.setExtraData(jsonParam);
		}
		page.parseXml();
		String layout = page.getLayout();
		View pageView = null;
		if (TextUtils.isEmpty(layout)) {
			Toast.makeText(activity, hvApp.getInstance().getStringRes("load_error"), Toast.LENGTH_SHORT).show();
		}
		else {
			// The stored request always has seq 0, whatever seq the caller navigated with.
			PageRequest mp = new PageRequest(plugin, p_page, jsonParam, 0);
			if (reloadIndex == -1) {
				// A page is kept through a SoftReference only if it does not ask for no-cache and
				// caching is enabled; otherwise the slot holds null and the page is rebuilt from
				// its request on return.
				if (page.getNoCache() == 0 && !isCacheDisabled()) {
					pageRefs.add(new SoftReference(page));
				}
				else {
					pageRefs.add(null);
				}
				pageParams.add(mp);
			}
			else {
				if (page.getNoCache() == 0 && !isCacheDisabled()) {
					pageRefs.set(reloadIndex, new SoftReference(page));
				}
				else {
					pageRefs.set(reloadIndex, null);
				}
				pageParams.set(reloadIndex, mp);
			}
			setPage(page);
			LayoutInflater inflater = LayoutInflater.from(activity);
			try {
				pageView = inflater.inflate(hvApp.getInstance().getLayoutRes(layout), null);
			}
			catch (Exception err) {
				err.printStackTrace();
			}
		}
		return pageView;
	}

	public final int getPageCount() {
		return pageRefs.size();
	}

	/**
	 * 页面栈中是否已包含该PageRequest
	 */
	public final boolean containsPageParam(String plugin, String p_page, int seq) {
		boolean ret = false;
		for (int i = 0; i < pageParams.size(); i++) {
			// Each stored request is compared with a probe that has a null JSON parameter and the
			// given seq; the loop stops at the first match.
			if (((PageRequest) pageParams.get(i)).matches(new PageRequest(plugin, p_page, null, seq))) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Gives the first visible, non-null block of the page a chance to consume a back press by
	 * calling its onInit; returns false when the page is null or no block is visible.
	 */
	public final boolean goBackInPage(Page page) {
		boolean handled = false;
		if (page != null) {
			List pwBlocks = page.getBlocks();
			for (int j = 0; j < pwBlocks.size(); j++) {
				WidgetBase tmp = (WidgetBase) pwBlocks.get(j);
				Logger.info(getClass(), "tmp:" + tmp);
				if (tmp!=null && tmp.isVisible()) {
					Logger.info(getClass(), "can go back");
					tmp.onInit();
					handled = true;
					break;
				}
			}
		}
		return handled;
	}
	
	/**
	 * Resolves a widget by a concatenated name path. Scanning a page's blocks, a WidgetCatalog
	 * switches the whole search to its sub-page; a block whose Name is a prefix of the remaining
	 * id either matches exactly or has its Name stripped before its sub-page is searched. For
	 * example, id "headlist" with a WidgetBlock named "head" whose sub-page holds "list" returns
	 * that "list" widget. Returns null when the page is null, the id is empty or a page finishes
	 * without a match.
	 */
	private WidgetBase findWidget(Page currentPage, String widgetUniqieId) {
		WidgetBase ret = null;
		String ret_name = widgetUniqieId;
		while (currentPage != null && !TextUtils.isEmpty(ret_name)) {
			List pwBlocks = currentPage.getBlocks();
			Logger.info(getClass(), "widgetUniqieId:" + ret_name + ",widget size:" + pwBlocks.size() + ",page:" + currentPage.getPluginName());
			// a WidgetCatalog switches the search to its sub page
			boolean nextPage = false;
			for (int j = 0; j < pwBlocks.size(); j++) {
				WidgetBase tmp = (WidgetBase) pwBlocks.get(j);
				Logger.info(getClass(), "pw:" + tmp);
				if (tmp instanceof WidgetCatalog) {
					currentPage = tmp.getSubPage();
					nextPage = true;
					break;
				}
				if (ret_name.startsWith(tmp.getAttr("Name"))) {
					if (ret_name.equals(tmp.getAttr("Name"))) {
						return tmp;
					}
					else {
						// The stripped remainder is kept for the rest of this page's blocks too,
						// not only for this block's sub-page.
						ret_name = ret_name.substring(tmp.getAttr("Name").length());
						if (tmp instanceof WidgetBlock) {
							ret = findWidget(tmp.getSubPage(), ret_name);
							if (ret != null) {
								return ret;
							}
						}
					}
				}
				else {
					if (tmp instanceof WidgetBlock) {
						ret = findWidget(tmp.getSubPage(), ret_name);
						if (ret != null) {
							return ret;
						}
						
					}
				}
				
			}
			// Only a WidgetCatalog hop keeps the outer loop going; otherwise this page was the
			// last one to search.
			if (!nextPage) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Starts an activity directly for the "Qrcode" and "DummyBoard" page ids (case-insensitive)
	 * and returns true; any other id returns false so goPage falls back to openPage.
	 */
	private boolean openNativePage(String plugin, String page, String jsonParam) {
		boolean handled = true;
		Intent intent = null;
		if ("Qrcode".equalsIgnoreCase(page)) {
			intent = new Intent(activity, hvCaptureActivity.class);
			activity.startActivity(intent);
		}
		else if("DummyBoard".equalsIgnoreCase(page)) {
			intent = new Intent(activity, DummyBoardActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("plugin", plugin);
			try {
				// If the JSON cannot be parsed or lacks page_id, the error is printed and the
				// activity still starts without a page_id extra.
				JSONObject json = new JSONObject(jsonParam);
				bundle.putString("page_id", json.getString("page_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		else {
			handled = false;
		}
		return handled;
	}

	/**
	 * 停止页面的Widget线程
	 */
	public static void pauseWidgets(Page page) {
		if (page != null) {
			List pwBlocks = page.getBlocks();
			for (int j = 0; j < pwBlocks.size(); j++) {
				WidgetBase tmp = (WidgetBase) pwBlocks.get(j);
				tmp.pauseHelpers();
			}
		}
	}

	/**
	 * 重启页面的Widget线程
	 */
	public static void resumeWidgets(Page page) {
		if (page != null) {
			List pwBlocks = page.getBlocks();
			for (int j = 0; j < pwBlocks.size(); j++) {
				WidgetBase tmp = (WidgetBase) pwBlocks.get(j);
				tmp.resumeHelpers();
			}
		}
	}

	/**
	 * Creates the MapView once with the api_key string resource and full-size layout params, then
	 * returns the same instance on every later call; ctx is only used on the first call.
	 */
	public final MapView getMapView(Activity ctx) {
		if (mapView == null) {
			mapView = new MapView(ctx, hvApp.getInstance().getStringRes("api_key"));
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
			mapView.setLayoutParams(params);
			mapView.setClickable(true);
		}
		return mapView;
	}

	public final void setContentLayout(RelativeLayout layout) {
		contentLayout = layout;
	}

	@Override
	public final void goPage(PageRequest request,
			ViewTransition viewTransition) {
		Logger.info(getClass(), "MsAppControl:doGoPage");
		Logger.info(getClass(), "plugin:" + request.plugin);
		Logger.info(getClass(), "p_page:" + request.page);
		Logger.info(getClass(), "jsonParam:" + request.jsonParam);

		// Native screens take priority; only unhandled ids go through the page stack.
		boolean handle = openNativePage(request.plugin, request.page, request.jsonParam);
		if (!handle) {
			openPage(request.plugin, request.page, request.jsonParam, request.seq, viewTransition);
		}

	}

	/**
	 * 释放最上面的页面的资源
	 */
	@Override
	public void releaseTopPage() {
		if (pageRefs != null) {
			int index = pageRefs.size();
			// Only a cached page that is still reachable has its widget helpers destroyed; a null
			// or reclaimed top slot leaves nothing to release.
			if (index != 0 && pageRefs.get(index - 1) != null) {
				Page last = (Page) ((SoftReference) pageRefs.get(index - 1)).get();
				if (last != null) {
					List pwBlocks = last.getBlocks();
					for (int j = 0; j < pwBlocks.size(); j++) {
						WidgetBase tmp = (WidgetBase) pwBlocks.get(j);
						Logger.debug(getClass(), "ms app tmp:" + tmp);
						tmp.destroyHelpers();
					}
				}
			}
		}
	}

	public void openPage(String plugin, String p_page, String jsonParam, int seq, ViewTransition viewTransition){
		// Helpers of the page being left are resumed before the new page is built.
		resumeWidgets(getPage());
		if(tabConfigEnabled){
			// The "tab" config holds pipe-separated lists: jsonParam and plugin entries pair up by
			// index, and dataSource, when present, names one data source per entry; plugin and
			// dataSource need at least as many entries as jsonParam or the indexing below throws.
			String tabJsonParam = ConfigManager.getInstance().getConfig("tab", "jsonParam");
			String tabPlugin = ConfigManager.getInstance().getConfig("tab", "plugin");
			String dss = ConfigManager.getInstance().getConfig("tab", "dataSource");
			if(!TextUtils.isEmpty(tabJsonParam) && !TextUtils.isEmpty(tabPlugin)){
				String[] plist = tabJsonParam.split("\\|");
				String[] pslist = tabPlugin.split("\\|");
				String[] dss_list = null;
				if(!TextUtils.isEmpty(dss)){
					dss_list = dss.split("\\|");
				}
				for(int i=0;i<plist.length;i++){
					ParamConfig pc = new ParamConfig(pslist[i],plist[i]);
					DataSource tabDS = null;
					if(dss_list==null){
						// With no dataSource list every entry uses the object registered as
						// DSMenuDefault.
						tabDS = (DataSource)hvApp.getInstance().getObject("DSMenuDefault");
					}else{
						tabDS = (DataSource)hvApp.getInstance().getObject(dss_list[i]);
					}
					if(tabDS!=null){
						Map<String, Object> confMap = new HashMap<String, Object>();
						confMap.put("dbname", pc.getString("dbname", ""));
						confMap.put("par_id", pc.getInt("par_id", 0));
						confMap.put("table", pc.getString("table", "menu_det"));
						tabDS.configure(confMap);
						Map<String, Object> selValues = new HashMap<String, Object>();
						selValues.put("Plugin", plugin);
						selValues.put("Page", p_page);
						selValues.put("seq", seq);
						// Each data source is configured from the entry's parameters (defaults:
						// empty dbname, par_id 0, table menu_det) and asked whether it has a row
						// for this plugin, page and seq.
						boolean found = tabDS.selectMatch(selValues);
						if(found){
							//load tab plugin
							Page page = new Page(plugin, p_page, this);
							page.parseXml();
							// The first matching entry ends the search. Unless the target page
							// disables tabs, the request is rewritten to main/tab; e.g. with
							// plugins "a|b", params "x|y" and a match at entry 1 whose selected
							// index is 3, jsonParam becomes
							// {"Index":"3","tabPlugin":"b","tabJson":"y"}.
							if(page.getTabDisabled()==0){
								jsonParam = "{\"Index\":\"" + tabDS.getSelectedIndex() + "\",\"tabPlugin\":" +
										"\"" + pslist[i] + "\",\"tabJson\":\"" + plist[i] + "\"}";
								plugin = "main";
								p_page = "tab";	
							}
							break;
						}
					}
				}
			}
		}
		View pageView = loadPageView(plugin, p_page, jsonParam, -1);
		if (pageView != null) {
			boolean needSwitch = false;
			// runBeforeAnimation always runs on the new view; a deferred page then opens the login
			// page instead, and its view is never added, though it stays on the stack.
			getPage().runBeforeAnimation(activity, pageView);
			if (getPage().isDeferred()) {
				MemberSession.getInstance().openLoginPage();
			}
			else {
				// With a previous view and a transition, runAfterAnimation is left to PageAnimEnd
				// when the animation ends; in every other case it runs right away.
				View prevView = container.getChildAt(0);
				if (prevView != null) {
					if (viewTransition != null) {
						needSwitch = true;
						viewTransition.frontView = prevView;
						viewTransition.backView = pageView;
						viewTransition.setListener(new PageAnimEnd(this));
						viewTransition.play();
					}
					container.removeAllViews();
				}
				if (!needSwitch) {
					getPage().runAfterAnimation();
				}
				// A View can have only one parent, so any earlier parent is detached before adding
				// it.
				if (pageView.getParent() != null) {
					((ViewGroup) pageView.getParent()).removeView(pageView);
				}
				container.addView(pageView);
			}
		}
	}

	@Override
	public final void sendToWidget(WidgetBase receiver, String plugin,
			String action, Map param) {
		if (receiver instanceof WidgetBlock) {
			((WidgetBlock) receiver).invokePlugin(plugin, action, param);
		}
	}

	@Override
	public final void sendWidgetMessage(String receiver_id, String plugin,
			String action, Map param)

	{
		// The search starts from the page of the current activity view, which must be a
		// PageControl, not necessarily from this controller's page.
		WidgetBase result = findWidget(((PageControl) hvApp.getInstance().getCurrentActivityView()).getPage(), receiver_id);
		Logger.info(getClass(), "result block:" + result);
		if (result != null && result instanceof WidgetBlock) {

			((WidgetBlock) result).invokePlugin(plugin, action, param);
		}

	}

	@Override
	public final void openActionPage(String plugin, String p_page, String param) {
		// The new action page replaces the top slot rather than stacking on it; the stack must not
		// be empty or the removal throws.
		removeTopPage();
		PageAction mp = new PageAction(plugin, p_page);
		mp.setParam(param);
		mp.setContainer(this);
		mp.doAction();
	}

	@Override
	public boolean canGoBack() {
		// ret starts true, so a stack of two or more pages can always go back; only a single page
		// or an empty stack falls through to the block check and then the superclass answer.
		boolean ret = true;
		if (getChildren().size() > 0) {
			ret = true;
		}
		else if (getCancelAction() != null) {
			ret = true;
		}
		else {
			Logger.debug(getClass(), "pageSize:" + pageRefs.size());
			if (pageRefs.size() <= 1) {
				// only 1 page in the stack, check current uncache block page
				// widget
				if (hasBlockToGoBack()) {
					ret = true;
				}
				else {
					ret = super.canGoBack();
				}
			}
		}
		return ret;
	}

	@Override
	public void goBack() {
		// Back presses are offered in order: child controllers and the cancel action, then a
		// visible block of the current page, and only then the stack is popped; with one page or
		// fewer nothing is popped.
		boolean result_uncache = handleBackPress();
		if (!result_uncache) {
			boolean canGoBack = false;
			if (getPage() != null) {
				canGoBack = goBackInPage(getPage());
			}
			if (!canGoBack) {
				if (pageRefs != null && pageRefs.size() > 1) {
					// releaseTopPage reads the top slot, so it must run before removeTopPage drops
					// it; pageIndex then points at the new top.
					releaseTopPage();
					removeTopPage();
					int pageIndex = pageRefs.size() - 1;
					View prevView = null;
					Page tmp;

					// An uncached or reclaimed page is rebuilt from its stored request into its
					// own slot and run, since its new view has not been shown yet. loadPageView
					// makes the rebuilt page the current one; an uncached one keeps a null slot.
					if (pageRefs.get(pageIndex) == null || ((SoftReference) pageRefs.get(pageIndex)).get() == null) {
						PageRequest mp = (PageRequest) pageParams.get(pageIndex);
						prevView = loadPageView(mp.plugin, mp.page, mp.jsonParam, pageIndex);
						// loadPageView has already made the rebuilt page current, so tmp is read
						// back from getPage.
						tmp = getPage();
						if (prevView != null) {
							tmp.runPage(activity, prevView);
						}
					}
					else {
						tmp = (Page) ((SoftReference) pageRefs.get(pageIndex)).get();
						prevView = tmp.getPageView();
					}

					if (prevView != null) {
						View tmpView = container.getChildAt(0);
						// Going back always plays the MODE_RIGHT transition, with the outgoing
						// view in front.
						ViewTransition viewTransition = ViewTransition.MODE_RIGHT;
						viewTransition.frontView = tmpView;
						viewTransition.backView = prevView;
						viewTransition.play();
						container.removeAllViews();
						container.addView(prevView);
					}
					// The page returned to has its widget helpers paused and becomes current
					// again.
					pauseWidgets(tmp);
					setPage(tmp);
				}
			}
		}
	}
	
	@Override
	public final void goHome() {
		// Empties both lists and the container, then opens the configured home page on the current
		// activity view with no animation, falling back to main/index when either value is
		// missing.
		clearPages();
		String hplugin = ConfigManager.getInstance().getConfig("HomePage", "plugin");
		String hpage_id = ConfigManager.getInstance().getConfig("HomePage", "pageId");
		if(TextUtils.isEmpty(hplugin)){
			hplugin = "main";
		}
		if(TextUtils.isEmpty(hpage_id)){
			hpage_id = "index";
		}
		PageAction mp = new PageAction(hplugin, hpage_id);
		mp.setAnimMode(null);
		mp.setContainer(hvApp.getInstance().getCurrentActivityView());
		mp.doAction();
	}

	@Override
	public void removeTopPage() {
		// Both lists are popped together to keep them aligned; on an empty stack remove(-1) throws
		// IndexOutOfBoundsException.
		pageRefs.remove(pageRefs.size() - 1);
		pageParams.remove(pageParams.size() - 1);

	}

	@Override
	public void clearPages() {
		pageRefs.clear();
		pageParams.clear();
		container.removeAllViews();
	}

	/**
	 * 当前页面是否有可处理返回的Block
	 */
	protected final boolean hasBlockToGoBack() {
		boolean handle = false;
		if (getPage() != null) {
			List pwBlocks = getPage().getBlocks();
			for (int i = 0; i < pwBlocks.size(); i++) {
				WidgetBase pw = (WidgetBase) pwBlocks.get(i);
				if (pw.isVisible()) {
					handle = true;
					break;
				}
			}
		}
		return handle;
	}

	public final RelativeLayout getContentLayout() {
		return contentLayout;
	}

	public final void disableTabConfig() {
		tabConfigEnabled = false;
	}

	/**
	 * Unlike clearPages, leaves the container's views in place.
	 */
	public final void clearStacks() {
		pageRefs.clear();
		pageParams.clear();
	}

	// 判断页面是否返回，当PageRequest为空而Block存在焦点时则返回由Block处理
	protected final boolean handleBackPress() {
		// This local list holds child controllers and hides the pageRefs field. Returns false only
		// when there are no children and no cancel action; every other path counts as handled.
		List pageRefs = getChildren();
		if (pageRefs.size() != 0) {
			Controller current = (Controller) pageRefs.get(pageRefs.size() - 1);
			if (current.canGoBack()) {
				current.goBack();
			}
			else if (current.getCloseAction() != null) {
				current.getCloseAction().doAction();
			}
		}
		else {
			if (getCancelAction() == null) {
				return false;
			}
			// With a cancel action, the last block of the current page takes the press if visible,
			// otherwise the cancel action runs; the page must be set and have at least one block.
			Page page = getPage();
			List blocks = page.getBlocks();
			WidgetBase block = (WidgetBase) blocks.get(blocks.size() - 1);
			if (block.isVisible()) {
				block.onInit();
			}
			else {
				getCancelAction().doAction();
			}
		}
		return true;
	}
}
