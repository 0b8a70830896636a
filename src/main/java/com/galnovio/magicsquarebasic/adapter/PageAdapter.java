/*
 * Drives the horizontal page pager. Each column is either one page or a vertical pager of a page
 * group, whose views VerticalPageAdapter asks this class to build. Built Page objects are kept in
 * pagesByPosition per column and released as views are destroyed or refreshed. Selecting a column
 * or a vertical item starts DelayedPageLoader, which renders floating blocks, swaps docks and
 * updates currentPage. setDataSource and setWidgetCatalog must be called before any view is built.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.pager.LoopPagerAdapter;
import com.galnovio.hvFrame.view.HvViewPager;
import com.galnovio.hvFrame.view.HvViewPager_Vertical;
import com.galnovio.hvFrame.vm.Controller;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.PageRegistry;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.pager.PageControl;
import com.galnovio.magicsquarebasic.widget.WidgetCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PageAdapter extends LoopPagerAdapter {
	
	private PageRegistry dataSource;
	/**
	 * The page on screen; written only by PageSwitcher on the UI thread and read by
	 * DelayedPageLoader on its background thread.
	 */
	Page currentPage;
	/**
	 * For a plain column the list holds its one page at index 0; for a vertical column it has one
	 * slot per group page, null until that page is built.
	 */
	Map pagesByPosition = new HashMap(); // <position,page/array>
	WidgetCatalog widgetCatalog;
	public PageAdapter(Context context, ViewGroup pager, int count) {
		super(context, pager, count);
		activity = (Activity) context;
	}

	/**
	 * -1 until a column is selected; init resets it.
	 */
	int currentPosition = -1;
	private List pageList = new ArrayList();
	/**
	 * Vertical index to show when a column's vertical pager is next built, keyed by column.
	 */
	private Map pendingPositions = new HashMap();
	Activity activity;

	@SuppressWarnings("unchecked")
	final View createView(ViewGroup pager, int hPosition, int vPosition) {
		RelativeLayout layout = new RelativeLayout(activity);
		
		List pages = new ArrayList();
		int index;
		if (pager instanceof HvViewPager_Vertical) {
			String pageId = FileUtils.getStringFromMap((Map)pageList.get(hPosition), "page_id", "");
			pages = dataSource.getPageGroup(pageId);
			List subItems = (List)pagesByPosition.get(hPosition);
			// The slot list is made once per column with one null per group page, so the set calls
			// in addPage and VerticalPageAdapter.destroyItem have an index to write to.
			if (subItems == null) {
				subItems = new ArrayList();
				// 初始化
				for (int i = 0; i < pages.size(); i++) {
					subItems.add(null);
				}
				Logger.error(getClass(), pageId + ",size:" + pages.size()+"+sub:"+subItems.size());
				pagesByPosition.put(hPosition, subItems);
			}
			index = vPosition;
		}else {
			pages = pageList;
			index = hPosition;
		}
		Map pageInfo = (Map) pages.get(index);
		String plugin = String.valueOf(pageInfo.get("plugin"));
		String pageName = String.valueOf(pageInfo.get("page_id"));
		
		PageControl pageControl = new PageControl(activity, layout);
		pageControl.setActivity(widgetCatalog.getActivity());
		Page page = new Page(plugin, pageName, pageControl);
		addPage(layout,hPosition,vPosition,page,pageControl);
		return layout;
	}
	
	/**
	 * Parses the page, records it, then inflates its layout and runs it. An empty layout id only
	 * queues the error toast. A deferred page is replaced by a page of the configured Member
	 * plugin named member, added to the same slot by recursion. Any exception while inflating or
	 * running is printed and the layout stays empty.
	 */
	private void addPage(RelativeLayout layout,int hPosition,int vPosition,Page page,Controller pageControl){
		Logger.error(getClass(), "getContentView,h_pos:" + hPosition
				+ ",v_pos:" + vPosition);
		page.parseXml();
		List pageList = (List) pagesByPosition.get(hPosition);
		if (pageList == null) {
			pageList = new ArrayList();
			pagesByPosition.put(hPosition, pageList);
		}
		// vPosition -1 marks a plain column, so the page is appended; a vertical slot is
		// overwritten in place, which needs the list that createView pre-sized.
		if (vPosition == -1) {
			pageList.add(page);
		} else {
			pageList.set(vPosition, page);
		}

		String layoutId = page.getLayout();
		if (TextUtils.isEmpty(layoutId)) {
			// 加载失败，但是不需要加载内容，只要不奔溃
			activity.runOnUiThread(new LoadErrorToast(this));
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view;
		try {
			view = inflater.inflate(hvApp.getInstance().getLayoutRes(layoutId), null);

			// 运行页面初始化方法
			page.runPage(activity, view);
			// With vPosition -1 the replacement is appended after the deferred page, so index 0 of
			// the column still holds the deferred page.
			if (page.isDeferred()) {
				page = new Page(ConfigManager.getInstance().getConfig("Member", "plugin"), "member", pageControl);
				addPage(layout, hPosition, vPosition, page, pageControl);
			}else {
				// 在UI线程将插件的控件添加到内容View
				activity.runOnUiThread(new AddViewTask(this, layout, view));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 延迟加载页面 延迟200毫秒后在后台线程加载。
	 * 
	 * @param pager
	 * @param h_pos
	 * @param v_pos
	 */
	final void loadPageAsync(final ViewGroup pager, final int h_pos,
			final int v_pos) {
		// Each call starts a new thread, so quick successive selections can run several loaders at
		// once; the loader itself drops vertical loads for columns no longer selected.
		Thread thread = new Thread(new DelayedPageLoader(this, v_pos, pager, h_pos));
		thread.start();
	}

	/**
	 * Destroys the helpers of every running block on each built page of the column, skipping
	 * unbuilt null slots, then forgets the column.
	 */
	private void removeViews(int position) {
		Logger.info(getClass(), "remove views:" + position);
		
		List subItems = (List) pagesByPosition.get(position);
		
		if (subItems != null) {
			for (int j = 0; j < subItems.size(); j++) {
				if (subItems.get(j) == null) {
					continue;
				}
				List blocks = ((Page) subItems.get(j)).getRunningBlocks();
				for (int i = 0; i < blocks.size(); i++) {
					((WidgetBase) blocks.get(i)).destroyHelpers();
				}
			}
			pagesByPosition.remove(position);
		}
	}

	@Override
	public final Object createItemView(int position) {
		ViewGroup pager = getPager();
		Object target;
		if (pager instanceof HvViewPager) {
			// 判断当前页是否存在子列
			if (dataSource.hasSubPages(position)) {
				Logger.info(getClass(), "vertical viewPager");
				HvViewPager_Vertical viewPager = new HvViewPager_Vertical(activity);
				viewPager.setPageMargin(200);
				String pageId = FileUtils.getStringFromMap((Map)pageList.get(position), "page_id", "");
				List pages = dataSource.getPageGroup(pageId);
				
				Logger.error(getClass(), pageId+",size:"+pages.size());
				
				VerticalPageAdapter adapter = new VerticalPageAdapter(this, activity, viewPager, pages.size());
				adapter.columnIndex = position;
				adapter.disableLoop();
				viewPager.setAdapter(adapter);
				if (pendingPositions.containsKey(position)) {
					viewPager.setItem(((Integer) pendingPositions
							.get(position)).intValue());
					pendingPositions.remove(position);
				} else {
					viewPager.setItem(0);
				}
				target = viewPager;
			} else {
				target = createView(pager, position, -1);
			}
		} else {
			target = createView(pager, position, -1);
		}
		return target;
	}
	
	/**
	 * Forgets the pages, pending positions and selection built so far.
	 */
	public final void init() {
		currentPosition = -1;
		pagesByPosition.clear();
		pendingPositions.clear();
	}

	public final void setDataSource(PageRegistry pageRegistry) {
		dataSource = pageRegistry;
		pageList = pageRegistry.getPages();
	}

	public final void setWidgetCatalog(WidgetCatalog catalog) {
		widgetCatalog = catalog;
	}
	
	public final void refresh() {
		removeViews(currentPosition);
		// Also clears the neighbouring columns that the pager keeps alive, skipping those past
		// either end: with 5 pages and currentPosition 0 it clears 0 and 1, and with
		// currentPosition 4 it clears 3 and 4.
		if (currentPosition - 1 != -1) {
			removeViews(currentPosition - 1);
		}
		if (currentPosition + 1 != pageList.size()) {
			removeViews(currentPosition + 1);
		}
		notifyDataSetChanged();
		// After the views are rebuilt, the current column is loaded again from vertical item 0.
		loadPageAsync(getPager(), currentPosition,0);
	}
	
	@Override
	public final void onItemSelected(int index) {
		Logger.error(getClass(), currentPosition+",page change to:" + index);
		if (this.currentPosition != index) {
			currentPosition = index;
			loadPageAsync(getPager(), index, 0);
		}
	}
	
	/**
	 * Records position under the current column, so it only takes effect when that column's
	 * vertical pager is built again, for example after refresh.
	 */
	public final void setPendingPosition(int position) {
		pendingPositions.put(currentPosition, position);
	}
	
	@Override
	public final void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
		// 移除数据
		int index = position - 1;
		Logger.error(getClass(), "remove page at index:"+index);
		pagesByPosition.remove(index);
	}
	
	@Override
	public final int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
