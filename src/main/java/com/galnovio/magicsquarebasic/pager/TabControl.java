/*
 * Extends the page stack to one stack per tab: tabPages and tabParams map a tab index to parallel
 * lists of soft page references and PageRequests, with the same null-slot caching rule as the
 * parent. setCurrentTab must be called before openPage, which compares it with priorTab, the tab
 * shown last: the same tab pushes a new page, while a different tab reuses that tab's cached top
 * page or rebuilds a fresh stack, and animates left or right by tab order. cleanupTab decides when
 * a tab left behind loses its stack, and goBack, removeTopPage and releaseTopPage work only on the
 * current tab's lists. clearAllTabs destroys every cached page's helpers and sets both maps to
 * null.
 */
package com.galnovio.magicsquarebasic.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.PageRequest;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.widget.WidgetBaiduMap;
import com.galnovio.magicsquarebasic.widget.WidgetMap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TabControl extends PageControl {
    /**
     * The tab shown by the last openPage that reached its end; -1 before any tab has been shown.
     */
    private int priorTab = -1;
    private int currentTab = -1;
    /**
     * Keyed by autoboxed tab index; a value may be null after cleanupTab drops that tab's stack,
     * and loadPageView then creates fresh lists.
     */
    private Map tabPages = new HashMap();
    private Map tabParams = new HashMap();

    public TabControl(Activity ctx, ViewGroup parentContainer) {
        super(ctx, parentContainer);
    }

    /**
     * Private counterpart of the parent's loadPageView used by this class's openPage and goBack:
     * it always passes the container size, always sends the JSON as extra data, and makes the page
     * current before checking its layout, so an empty layout still leaves it current but records
     * nothing. Otherwise it pushes or overwrites slot reloadIndex in the current tab's lists,
     * creating them on first use.
     */
    private View loadPageView(String plugin, String p_page, String jsonParam, int reloadIndex) {
        // 加载Xml内容
        Page page = new Page(plugin, p_page, this);
        Logger.error(getClass(), "width:" + container.getLayoutParams().width + ",height:" + container.getLayoutParams().height);
        page.setContainerSize(container.getLayoutParams().width, container.getLayoutParams().height);
        page.setExtraData(jsonParam);
        page.parseXml();
        setPage(page);

        String pageLayout = page.getLayout();
        View pageView = null;
        if (TextUtils.isEmpty(pageLayout)) {
            Toast.makeText(activity, hvApp.getInstance().getStringRes("load_error"), Toast.LENGTH_SHORT).show();
        } else {
            List pageRefs = (List) tabPages.get(currentTab);
            if (pageRefs == null) {
                pageRefs = new ArrayList();
                tabPages.put(currentTab, pageRefs);
            }
            List pageParams = (List) tabParams.get(currentTab);
            if (pageParams == null) {
                pageParams = new ArrayList();
                tabParams.put(currentTab, pageParams);
            }
            PageRequest mp = new PageRequest(plugin, p_page, jsonParam, 0);
            if (reloadIndex == -1) {
                if (page.getNoCache() == 0 && !isCacheDisabled()) {
                    pageRefs.add(new SoftReference(page));
                } else {
                    pageRefs.add(null);
                }
                pageParams.add(mp);
            } else {
                if (page.getNoCache() == 0 && !isCacheDisabled()) {
                    pageRefs.set(reloadIndex, new SoftReference(page));
                } else {
                    pageRefs.set(reloadIndex, null);
                }
                pageParams.set(reloadIndex, mp);
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            try {
                pageView = inflater.inflate(hvApp.getInstance().getLayoutRes(pageLayout), null);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return pageView;

    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        Logger.error(getClass(), "recycle:" + this);
    }

    // clear pages from old tab
    public final void cleanupTab(int oldtab, int mode) {
        // Drops the whole stack of oldtab when any cached page is deferred or has a block that is
        // authorized and not recycled, and, in mode 0 only, when a block is a map widget. The loop
        // keeps walking the original list after a drop, and each block of the top page gets its
        // helpers resumed.
        List pages = (List) tabPages.get(oldtab);
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i) != null) {
                    Page p = (Page) ((SoftReference) pages.get(i)).get();
                    if (p != null) {
                        if (p.isDeferred()) {
                            tabPages.put(oldtab, null);
                            tabParams.put(oldtab, null);
                        }
                        List blocks = p.getBlocks();
                        for (int j = 0; j < blocks.size(); j++) {
                            WidgetBase wb = (WidgetBase) blocks.get(j);
                            if (wb.isAuthorized() && !wb.isRecycled()) {
                                tabPages.put(oldtab, null);
                                tabParams.put(oldtab, null);
                            } else if (mode == 0 && (wb instanceof WidgetBaiduMap || wb instanceof WidgetMap)) {
                                tabPages.put(oldtab, null);
                                tabParams.put(oldtab, null);
                            }
                            if (i == pages.size() - 1) {
                                wb.resumeHelpers();
                            }
                        }
                    }
                }
            }
        }
    }

    private void releasePageWidgets(Page page) {
        List blocks = page.getBlocks();
        for (int j = 0; j < blocks.size(); j++) {
            WidgetBase wb = (WidgetBase) blocks.get(j);
            Logger.debug(getClass(), "tab app tmp:" + wb);
            wb.destroyHelpers();
        }
    }

    public final int getCurrentTab() {
        return currentTab;
    }

    public final void setCurrentTab(int action) {
        this.currentTab = action;
    }

    public final void pauseTabPage(int action) {
        // Pauses helpers of the given tab's top page when it is cached and still reachable; if the
        // tab has a list it must not be empty.
        List pages = (List) tabPages.get(action);
        if (pages != null) {
            if (pages.get(pages.size() - 1) != null) {
                Page p = (Page) ((SoftReference) pages.get(pages.size() - 1)).get();
                if (p != null) {
                    List blocks = p.getBlocks();
                    for (int j = 0; j < blocks.size(); j++) {
                        WidgetBase wb = (WidgetBase) blocks.get(j);
                        wb.pauseHelpers();
                    }
                }
            }
        }
    }

    public final void clearAllTabs() {
        // Every cached page of every tab has its helpers destroyed, then both maps are cleared and
        // set to null; after that only canGoBack checks for a null map.
        Set pageTabs = tabPages.keySet();
        Iterator iterator = pageTabs.iterator();
        while (iterator.hasNext()) {
            int pageTab = ((Integer) iterator.next()).intValue();
            List pageList = (List) tabPages.get(pageTab);
            if (pageList != null) {
                for (int index = 0; index < pageList.size(); index++) {
                    if (pageList.get(index) != null) {
                        Page page = (Page) ((SoftReference) pageList.get(index)).get();
                        if (page != null) {
                            releasePageWidgets(page);
                        }
                    }
                }
            }
        }

        tabPages.clear();
        tabParams.clear();
        tabPages = null;
        tabParams = null;

        Logger.debug(getClass(), "clear all end");
    }

    @Override
    public final void openPage(String plugin, String p_page, String title, int seq, ViewTransition viewTransition) {
        Logger.info(getClass(), "TabControl:doGoPage");
        Logger.info(getClass(), "plugin:" + plugin);
        Logger.info(getClass(), "p_page:" + p_page);
        Logger.info(getClass(), "jsonParam:" + title);
        Logger.info(getClass(), "m_prior:" + priorTab + ",m_cur:" + currentTab);
        View pageView = null;
        boolean newLoad = false;
        // Reopening the shown tab cleans it with mode 1, so map widgets do not drop its stack, and
        // always pushes a newly loaded page.
        if (priorTab == currentTab) {
            // cleanup current tab
            cleanupTab(priorTab, 1);
            pageView = loadPageView(plugin, p_page, title, -1);
            if (pageView == null) {
                return;
            }
            newLoad = true;
        } else {
            // Switching tabs cleans the tab being left with mode 0; on the very first call
            // priorTab is -1 and nothing is cleaned.
            if (priorTab != -1) {
                cleanupTab(priorTab, 0);
            }
            // check from stack if page request exists
            List pagestack = (List) tabPages.get(currentTab);

            // if reload needed
            if (pagestack == null || pagestack.size() == 0 || pagestack.get(pagestack.size() - 1) == null || ((SoftReference) pagestack.get(pagestack.size() - 1)).get() == null) {
                tabPages.put(currentTab, null);
                tabParams.put(currentTab, null);
                pageView = loadPageView(plugin, p_page, title, -1);
                if (pageView == null) {
                    return;
                }
                newLoad = true;
            } else {
                // if reload not needed
                pageView = ((Page) ((SoftReference) pagestack.get(pagestack.size() - 1)).get()).getPageView();
                setPage(((Page) ((SoftReference) pagestack.get(pagestack.size() - 1)).get()));
                pauseTabPage(currentTab);
            }
        }

        // Only newly loaded pages run their before and after animation hooks; a deferred page
        // opens the login page and returns before priorTab is updated.
        if (newLoad) {
            getPage().runBeforeAnimation(activity, pageView);
            if (getPage().isDeferred()) {
                MemberSession.getInstance().openLoginPage();
                return;
            }
        }

        boolean needSwitch = false;
        View prevView = container.getChildAt(0);
        if (prevView != null) {
            // While a transition is flagged as running no new animation plays, and a new page runs
            // runAfterAnimation immediately. Direction is MODE_LEFT unless moving to a lower tab,
            // e.g. going from tab 2 to tab 0 plays MODE_RIGHT.
            if (!isTransitioning()) {
                ViewTransition transit = ViewTransition.MODE_LEFT;
                if (priorTab > currentTab) {
                    transit = ViewTransition.MODE_RIGHT;
                }
                transit.frontView = prevView;
                transit.backView = pageView;
                if (newLoad) {
                    // Only a new page needs TabAnimEnd; reused pages clear any listener left on
                    // the static transition object.
                    transit.setListener(new TabAnimEnd(this));
                } else {
                    transit.setListener(null);
                }
                transit.play();
                needSwitch = true;
            }
            container.removeAllViews();
        }

        if (newLoad && !needSwitch) {
            Logger.info(getClass(), "runpage1:" + newLoad + "," + needSwitch);
            getPage().runAfterAnimation();
        }
        container.addView(pageView);
        // Set only here, so an early return leaves priorTab unchanged; the transitioning flag is
        // cleared once the view is in place.
        priorTab = currentTab;
        if (isTransitioning()) {
            setTransitioning(false);
        }
    }

    @Override
    public final boolean canGoBack() {
        // Unlike the parent, a tab with no stack cannot go back; more than one page in the current
        // tab can, and a single page defers to hasBlockToGoBack.
        boolean ret = false;
        if (getChildren().size() > 0) {
            ret = true;
        } else if (getCancelAction() != null) {
            return true;
        } else if (tabPages == null || tabPages.get(currentTab) == null) {
            ret = false;
        } else {
            if (((List) tabPages.get(currentTab)).size() > 1) { // more than 1
                                                                // page
                                                                // exists
                ret = true;
            } else {
                // check current page
                ret = hasBlockToGoBack();
            }
        }
        return ret;
    }

    @Override
    public final void goBack() {
        Logger.info(getClass(), "goBack");
        // After child controllers and the cancel action, a cached top page's visible block gets
        // the press; an uncached top slot skips that check and goes straight to popping.
        boolean result_uncache = handleBackPress();
        if (!result_uncache) {
            List pageList = (List) tabPages.get(currentTab);
            if (pageList != null && (pageList.get(pageList.size() - 1) == null || !goBackInPage((Page) ((SoftReference) pageList.get(pageList.size() - 1)).get()))) {
                if (pageList != null && pageList.size() > 1) {
                    // pageIndex is the slot below the top, e.g. with three pages it is 1 while
                    // slot 2 is released and removed from both lists. A single page is never
                    // popped.
                    int pageIndex = pageList.size() - 2;
                    releaseTopPage();
                    int pindex = pageList.size() - 1;
                    pageList.set(pindex, null);
                    pageList.remove(pindex);
                    ((List) tabParams.get(currentTab)).remove(pindex);

                    View prevView = null;

                    // As in the parent, an uncached or reclaimed page is reloaded into its own
                    // slot and run; loadPageView makes it the current page.
                    if (pageList.get(pageIndex) == null || ((SoftReference) pageList.get(pageIndex)).get() == null) {
                        // loadPageView overwrites this slot in place and makes the rebuilt page
                        // current.
                        PageRequest mp = (PageRequest) ((List) tabParams.get(currentTab)).get(pageIndex);
                        prevView = loadPageView(mp.plugin, mp.page, mp.jsonParam, pageIndex);
                        if (prevView != null) {
                            getPage().runPage(activity, prevView);
                        }
                    } else {
                        setPage((Page) ((SoftReference) pageList.get(pageIndex)).get());
                        prevView = ((Page) ((SoftReference) pageList.get(pageIndex)).get()).getPageView();
                    }

                    if (prevView != null) {
                        View tmpView = container.getChildAt(0);
                        ViewTransition viewTransition = ViewTransition.MODE_RIGHT;
                        viewTransition.frontView = tmpView;
                        viewTransition.backView = prevView;
                        viewTransition.play();
                        container.removeAllViews();
                        container.addView(prevView);
                    }
                    // Helpers of the page now on top are paused, matching the parent's goBack.
                    pauseTabPage(currentTab);
                }
                Logger.info(getClass(), "final destroy");
            }
        }
    }

    @Override
    public final void removeTopPage() {
        // Both current-tab lists drop their last entry; a missing or empty list is a no-op and any
        // exception is printed rather than thrown.
        try {
            List pageList = (List) tabPages.get(currentTab);
            if (pageList != null && pageList.size() > 0) {
                int pagesIndex = pageList.size() - 1;
                ((List) tabParams.get(currentTab)).remove(pagesIndex);
                pageList.remove(pagesIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void clearPages() {
        // Leaves priorTab and currentTab as they are.
        tabPages.clear();
        tabParams.clear();
        container.removeAllViews();
    }

    @Override
    public final void releaseTopPage() {
        // The current tab's list must not be empty; only a cached, still reachable top page has
        // its helpers destroyed.
        List pageList = (List) tabPages.get(currentTab);
        if (pageList != null && pageList.get(pageList.size() - 1) != null) {
            Page last = (Page) ((SoftReference) pageList.get(pageList.size() - 1)).get();
            if (last != null) {
                releasePageWidgets(last);
            }
        }
    }

}
