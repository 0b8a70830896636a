/*
 * Builds a paged catalog screen. onLoad creates a PageSwitcher controller that gets a reference
 * back to this widget, switches the member session to guest mode, and loads the "catalog"/"pages"
 * configuration into the shared PageRegistry. It then fills the container with an HvViewPager
 * whose PageAdapter is sized to the registry's page count and opened at item 0. Visibility and
 * initialization pass through to the blocks of the page given to setPage2: the widget counts as
 * visible when any non-null block is visible, and onInit runs onInit on each visible block.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.LinearLayout;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.view.HvViewPager;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.PageRegistry;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.adapter.PageAdapter;
import com.galnovio.magicsquarebasic.pager.PageSwitcher;

import java.util.List;

/**
 * 目录widget
 */
public class WidgetCatalog extends WidgetBase{
	private HvViewPager viewPager;
	private PageRegistry catalogManager;
	private PageSwitcher presenter;
	/**
	 * Set only through setPage2 and returned by getSubPage; until then isVisible reports false,
	 * while onInit reads it without a check, so setPage2 has to come first.
	 */
	private Page page = null;
	
	@Override
	public final void onInit() {
		List<WidgetBase> tmp = page.getBlocks();
        for (int i = 0; i < tmp.size(); i++) {
        	WidgetBase temp = tmp.get(i);
			Logger.info(getClass(), "tmp:"+temp);
			// Null entries are skipped and hidden blocks are not initialized.
			if(temp != null && temp.isVisible()){
				Logger.info(getClass(), "can go back");
				temp.onInit();
			}
        }
        
	}
	
	@Override
	public final void destroyHelpers() {
        super.destroyHelpers();
        Logger.error(getClass(), "widgetCatalog destroy");
    }
	
	@Override
	public final boolean isVisible(){
		if (page == null) {
			return false;
		}
		List<WidgetBase> tmp = page.getBlocks();
        for (int i = 0; i < tmp.size(); i++) {
        	WidgetBase temp = tmp.get(i);
			Logger.info(getClass(), "tmp:"+temp);
			// Stops at the first visible block, so blocks [null, hidden, visible] give true at
			// index 2; an empty list gives false.
			if(temp != null && temp.isVisible()){
				Logger.info(getClass(), "can go back");
				return true;
			}
        }
        return false;
	}
	
	public final HvViewPager hasContainer(){
		return viewPager;
	}
	
	/**
	 * @return the catalogManager
	 */
	public final PageRegistry getCatalogManager() {
		return catalogManager;
	}
	
	@Override
	public final Page getSubPage() {
		return page;
	}
	
	public final void setPage2(Page page) {
		this.page = page;
	}
	
	@Override
	public final void onStart() {
		
	}

	@Override
	public final void onLoad() {
		//指定目录控制器
		presenter = new PageSwitcher(activity, getContainer());
        // The controller is registered with the base class before it is given this catalog.
        setControl(presenter);
        presenter.setCatalog(this);
        //登录状态为guest
        MemberSession.getInstance().setGuestMode();
        markGroup();
		catalogManager = PageRegistry.getInstance();
		// Directory and name must be set before loadConfig, because getPages() is read below to
		// size the adapter.
		catalogManager.setConfigDir("catalog");
		catalogManager.setConfigName("pages");
		catalogManager.loadConfig();
		//创建container
		viewPager = new HvViewPager(activity);
		viewPager.setPageMargin(200);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		getContainer().addView(viewPager, params);
        // The adapter's page count is fixed here from the pages just loaded; a later reload does
        // not resize it.
        PageAdapter adapter = new PageAdapter(activity, viewPager, catalogManager.getPages().size());
        adapter.init();
        adapter.setDataSource(catalogManager);//adapter得到Catalog相关所有数据
        adapter.setWidgetCatalog(this);
        viewPager.setAdapter(adapter);
        // Starts on the first catalog page.
        viewPager.setItem(0);
	}
}
