/*
 * Controller that moves the page pager to a requested page and, within it, to an anchored vertical
 * position. goPage gets both indexes from the catalog's CatalogManager. If the requested page is
 * already showing, it scrolls the vertical pager at child 1 at once. Otherwise it switches pages
 * and leaves the anchor with PageAdapter as a pending position. setCatalog must run before goPage
 * or refresh, since both read catalog.
 */
package com.galnovio.magicsquarebasic.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.view.HvViewPager_Vertical;
import com.galnovio.hvFrame.vm.Controller;
import com.galnovio.hvFrame.vm.PageRequest;
import com.galnovio.magicsquarebasic.adapter.PageAdapter;
import com.galnovio.magicsquarebasic.widget.WidgetCatalog;

/**
 * 页面间切换操作Controller
 */
public final class PageSwitcher extends Controller {
    /**
     * 页面展示
     */
    private WidgetCatalog catalog;

    /**
     * 构造函数
     * 
     * @param context
     * @param rootView
     */
    public PageSwitcher(Activity context, ViewGroup rootView) {
        super(context, rootView);
    }

    @Override
    public final void goPage(final PageRequest req,
            final ViewTransition transition) {
        String action = req.plugin;
        String curPage = req.page;// 当前布局的名字
        String curWidget = req.page;// 页面内容（锚点）
        Logger.debug(getClass(), action);
        Logger.debug(getClass(), curPage);
        Logger.debug(getClass(), curWidget);
        final int page = catalog.getCatalogManager().indexOfPageById(curPage);// 得到布局的位置
        int verPos = -1;
        // verPos stays -1 when the request carries no anchor.
        if (!TextUtils.isEmpty(curWidget)) {
            verPos = catalog.getCatalogManager().indexOfPage(curPage,
                    curWidget);// 锚点的位置
        }
        Logger.debug(getClass(), "curPage:" + page);
        Logger.debug(getClass(), "verPos:" + verPos);
        Logger.debug(getClass(), "cur:" + catalog.hasContainer()
                .getCurrentItem());
        // For example, if page 2 is showing and the anchor index is 3, the inner pager scrolls to
        // 3. If page 0 is showing, the pager switches to 2 and stores 3 as pending.
        if (catalog.hasContainer().getCurrentItem() == page) {
            try {
                // With no anchor, the inner pager goes to its first item.
                if (verPos == -1) {
                    verPos = 0;
                }
                int new_pos = verPos;
                ((HvViewPager_Vertical) catalog.hasContainer().getChildAt(1))
                        .setItem(new_pos);
            } catch (Exception e) {
                // Any failure here, such as child 1 not being an HvViewPager_Vertical, is logged
                // and ignored.
                Logger.error(getClass(), "horizontal views");
            }
        } else {
            catalog.hasContainer().setCurrentItem(page);
            // The anchor is not applied now but stored with setPendingPosition. When there is no
            // anchor, nothing is stored.
            if (verPos != -1) {
                ((PageAdapter) catalog.hasContainer().getAdapter())
                        .setPendingPosition(verPos);
            }
        }
    }

    /**
     * 设置页面展示
     */
    public final void setCatalog(final WidgetCatalog cata) {
        this.catalog = cata;
    }

    /*
     * (non-Javadoc)
     * @see com.galnovio.hvFrame.vm.Controller#refresh(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public final void refresh(final String type, final String pageId, String url) {
        ((PageAdapter) catalog.hasContainer().getAdapter()).refresh();
    }

    /**
     * release has an empty body, so it frees nothing.
     */
    @Override
    public final void release() {
    }

}
