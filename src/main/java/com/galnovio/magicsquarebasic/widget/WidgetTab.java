/*
 * Builds a horizontal tab bar whose items come from a DataSource, with the pages for the tabs
 * hosted in a TabControl. onLoad reads sizes and colors from a ParamConfig named by the tabPlugin
 * and tabJson attributes, builds the layouts (attached through runOnUiThread tasks), installs the
 * TabControl as the widget's control with the previous control as its parent, and then creates one
 * button per item. Each button wraps a PageAction whose callback message carries the tab index in
 * arg1. handleMessage uses that index to re-run the current tab, handle parent-targeted actions,
 * or redraw the old and new buttons and switch tabs. selectedIndex holds the default tab only
 * until its button is built.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.hvFrame.vm.layout.BaseItem;
import com.galnovio.hvFrame.vm.layout.ImageCell;
import com.galnovio.hvFrame.vm.layout.ImageCellFactory;
import com.galnovio.hvFrame.vm.layout.ItemData;
import com.galnovio.magicsquarebasic.pager.PageControl;
import com.galnovio.magicsquarebasic.pager.TabControl;
import com.galnovio.magicsquarebasic.datasource.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab bar built from DataSource menu items, with pages hosted by a TabControl. Each tab's action
 * reports back to handleMessage with arg1 set to the tab index.
 */
public class WidgetTab extends WidgetBase implements MessageCallback {
    /**
     * The row of tab buttons; addTab removes the child at a tab's index before adding that tab's
     * new button.
     */
    LinearLayout tabLayout;
    HorizontalScrollView scrollView;
    /**
     * Becomes the widget's control in onLoad and is set to null in destroyHelpers, so the other
     * lifecycle methods must not run after that.
     */
    TabControl tabControl;
    private com.galnovio.hvFrame.vm.ParamConfig config;
    private int tabHeight;
    /**
     * The initial -2 is LayoutParams.WRAP_CONTENT; onLoad replaces it with a computed width.
     */
    private int tabWidth;
    /**
     * 1 gives image cells with a one-line title; any other value gives image-only cells.
     */
    private int textYn;
    /**
     * Each item is a Map whose "action" string builds the tab's PageAction; it stays empty without
     * a DataSource.
     */
    private List tabItems;
    private DataSource dataSource;
    /**
     * -1 means no default tab. It is set from defSelectedIndex only when a DataSource exists, and
     * cleared once that tab's action has run.
     */
    private int selectedIndex;
    private int tabCount;
    private String textColor;
    LinearLayout bgLayout;
    RelativeLayout contentLayout;

    public WidgetTab() {
        this.tabHeight = 0;
        this.tabWidth = -2;
        this.textYn = 0;
        this.tabItems = new ArrayList();
        this.selectedIndex = -1;
    }

    /**
     * Adds every tab from 0 to tabCount - 1 without highlight. An exception stops the remaining
     * tabs, but the thread below is still started.
     */
    private void hasContainer() {
        try {
            int index = 0;

            while (index < this.tabCount) {
                this.addTab(index, false);
                ++index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        (new Thread(new TabScrollDelayTask(this)))
                .start();
    }

    /**
     * Rebuilds the button at idx with a new PageAction and cell; -1 is ignored. The tab matching
     * selectedIndex is always highlighted and also runs its action once.
     */
    private void addTab(int idx, boolean hilighted) {
        if (idx != -1) {
            if (this.tabLayout != null && tabLayout.getChildAt(idx) != null) {
                tabLayout.removeViewAt(idx);
            }

            Message actionMsg = new Message();
            actionMsg.what = 2013031202;
            // handleMessage reads this index back as msgTab.arg1 to tell which tab was tapped.
            actionMsg.arg1 = idx;
            PageAction action = new PageAction(FileUtils.getStringFromMap(
                    (Map) tabItems.get(idx), "action", ""));
            action.setCallback(this, actionMsg);
            action.setContainer(getControl());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            Map imgCfg = new HashMap();
            if (selectedIndex == idx) {
                hilighted = true;
            }

            imgCfg.put("Path", getDataPath());
            imgCfg.put("Idc", getHelper("widgetTab"));
            imgCfg.put("ZoomYn", Integer.valueOf(0));
            imgCfg.put("ImgChangeLight", 1);
            Map imgViewConfig = new HashMap();
            Map imgLayoutConfig = new HashMap();
            imgLayoutConfig.put("Height", this.tabHeight);
            // With 5 or fewer tabs, the image keeps the computed tab width. With more, it is given
            // the full widget width and the row scrolls.
            if (this.tabCount <= 5) {
                imgLayoutConfig.put("Width", this.tabWidth);
                imgLayoutConfig.put("KeepWidth",
                        Integer.valueOf(1));
            } else {
                imgLayoutConfig.put("Width", this.getWidth());
            }

            imgLayoutConfig.put("Weight", Integer.valueOf(1));
            imgViewConfig.put("layoutImg", imgLayoutConfig);
            if (hilighted) {
                imgViewConfig.put("BgColor", "88888888");
            } else {
                imgViewConfig.put("BgColor", "00000000");
            }

            BaseItem currItem = null;
            // Titled tabs use an ImgAtTop cell whose title and params are tabWidth wide.
            // Image-only tabs keep the WRAP_CONTENT params created above.
            if (this.textYn == 1) {
                Map textViewConfig = new HashMap();
                textViewConfig.put("NumberOfLine", Integer.valueOf(1));
                textViewConfig.put("FontColor", this.textColor);
                textViewConfig.put("TextAlignment", "center");
                textViewConfig.put("Width", this.tabWidth);
                imgViewConfig.put("layoutTitle", textViewConfig);
                ItemData imgData = new ItemData(
                        imgViewConfig, imgCfg);
                layoutParam = new LinearLayout.LayoutParams(
                        this.tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                ImageCellFactory factory = new ImageCellFactory();
                currItem = ImageCellFactory.create(
                        "ImgAtTop", imgData);
            } else {
                ItemData imgData = new ItemData(
                        imgViewConfig, imgCfg);
                currItem = new ImageCell(imgData);
            }

            action.addButton(currItem, hilighted, this.tabLayout,
                    layoutParam, idx);
            // Clearing selectedIndex first means later rebuilds of this tab do not run the action
            // again.
            if (this.selectedIndex == idx) {
                this.selectedIndex = -1;
                action.setTargetCtrl("self");
                action.doAction();
            }
        }

    }

    @Override
    public final void onInit() {
        // Returns the TabControl to its previous page when the widget is initialised.
        this.tabControl.goBack();
    }

    @Override
    public final void pauseHelpers() {
        // Only the page of the current tab is paused.
        this.tabControl.pauseTabPage(tabControl.getCurrentTab());
    }

    @Override
    public final void resumeHelpers() {
        this.tabControl.cleanupTab(this.tabControl.getCurrentTab(), 1);
    }

    @Override
    public final void destroyHelpers() {
        // The base helpers are destroyed first, then every tab page is cleared and the control is
        // dropped.
        super.destroyHelpers();
        this.tabControl.clearAllTabs();
        this.tabControl = null;
    }

    @Override
    public final boolean isVisible() {
        // The widget counts as visible while the TabControl still has history to go back through;
        // otherwise the base rule decides.
        return this.tabControl.canGoBack() ? true : super.isVisible();
    }

    @Override
    public final void handleMessage(Message msgTab, Message msgAction) {
        PageAction pageAction = (PageAction) msgAction.obj;
        if (msgTab.arg1 == this.tabControl.getCurrentTab()) {
            pageAction.setNeedDoAction();
        } else if (!pageAction.isRenderable()) {
            // The parent is cast to PageControl, so the TabControl's parent must be one. If it
            // already holds the target page, its stacks are cleared and the move animates from the
            // right.
            if (pageAction.getTargetCtrl().equalsIgnoreCase("parent")) {
                if (((PageControl) this.tabControl.getParent())
                        .containsPageParam(pageAction.getPlugin(),
                                pageAction.getPage(), pageAction.getSeq())) {
                    ((PageControl) ((PageControl) this.tabControl
                            .getParent())).clearStacks();
                    pageAction.setAnimMode(ViewTransition.MODE_RIGHT);
                }
            } else {
                // Example: with tab 0 current and tab 2 tapped, tab 0 is redrawn plain, tab 2 is
                // redrawn highlighted, and then tab 2 becomes current.
                if (this.tabControl.getCurrentTab() != -1) {
                    this.addTab(this.tabControl.getCurrentTab(),
                            false);
                }

                if (msgTab.arg1 != -1) {
                    this.addTab(msgTab.arg1, true);
                }

                this.tabControl.setCurrentTab(msgTab.arg1);
            }
        }

    }

    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();
        this.getAttributes().put("defSelectedIndex",
                this.element.getAttribute("defSelectedIndex"));
        this.getAttributes().put("tabPlugin",
                this.element.getAttribute("tabPlugin"));
        this.getAttributes().put("tabJson",
                this.element.getAttribute("tabJson"));
    }

    @Override
    public final void onLoad() {
        this.markGroup();
        this.config = new com.galnovio.hvFrame.vm.ParamConfig(
                this.getAttr("tabPlugin"), this.getAttr("tabJson"));
        // Without a "DSMenuDefault" DataSource, tabItems stays empty, tabCount is 0, and no tab is
        // selected.
        Object obj = this.getData("DSMenuDefault");
        if (null != obj) {
            this.dataSource = (DataSource) obj;
        }

        if (this.dataSource != null) {
            // The source is configured with a database name, a parent id (default 0) and a table
            // (default "menu_det") before its items are read.
            HashMap config = new HashMap<>();
            config.put("dbname", this.config.getString("dbname", ""));
            config.put("par_id",
                    Integer.valueOf(this.config.getInt("par_id", 0)));
            config.put("table",
                    this.config.getString("table", "menu_det"));
            this.dataSource.configure(config);
            this.tabItems = this.dataSource.getItems();
            this.selectedIndex = FileUtils.getIntFromMap(this.getAttributes(),
                    "defSelectedIndex", 0);
        }

        this.textYn = this.config.getInt("text_yn", 0);
        // Example: a configured height of 50 with a screen height ratio of 1.5 gives 75 pixels.
        this.tabHeight = (int) ((float) this.config.getInt("height", 50) * hvApp
                .getInstance().getScreenHeightRatio());
        Logger.info(this.getClass(), "m_tabHeight:" + this.tabHeight);
        this.tabCount = this.tabItems.size();
        // Example: a width of 480 with 3 tabs gives 160 each, and with 0 tabs gives 480. With more
        // than 5 tabs at a width ratio of 1, (480 - 40) / 5 = 88, so five tabs fit within the
        // 20-pixel side margins and the rest scroll.
        if (this.tabCount <= 5) {
            this.tabWidth = this.getWidth() / Math.max(this.tabCount, 1);
        } else {
            this.tabWidth = (int) (((float) this.getWidth() - 40.0F * hvApp
                    .getInstance().getScreenWidthRatio()) / 5.0F);
        }

        this.textColor = this.config.getString("text_color", "#000000");
        Logger.error(this.getClass(), "width:" + this.getWidth() + ",height:"
                + this.getHeight());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout controlLayout = new LinearLayout(this.activity);
        controlLayout.setOrientation(LinearLayout.VERTICAL);
        // The tab strip spans the full width at tabHeight; the content area gets the rest of the
        // height.
        LinearLayout.LayoutParams tklayoutParam = new LinearLayout.LayoutParams(this
                .getWidth(), this.tabHeight);
        bgLayout = new LinearLayout(this.activity);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                this.getWidth(), this.getHeight() - this.tabHeight);
        contentLayout = new RelativeLayout(this.activity);
        String align = this.config.getString("align", "");
        this.activity.runOnUiThread(new TabLayoutAttachTask(this,
                controlLayout, layoutParam, align, tklayoutParam, contentParams));
        // The widget's old control becomes the TabControl's parent before the TabControl replaces
        // it; handleMessage relies on that parent.
        this.tabControl = new TabControl(this.activity,
                this.contentLayout);
        this.tabControl.disableTabConfig();
        this.tabControl.setParent(this.getControl());
        this.setControl(this.tabControl);
        // A background image is loaded only when bgimg is set, sized to the whole widget.
        if (!TextUtils.isEmpty(this.config.getString("bgimg", ""))) {
            ImageUtils.loadBackground(this.bgLayout,
                    this.config.getString("bgimg", ""), this.getWidth(),
                    this.getHeight());
        }

        this.scrollView = new HorizontalScrollView(this.activity);
        LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this
                .tabHeight);
        // Side margins are added only when tabs overflow and the row scrolls.
        if (this.tabCount > 5) {
            scrollParam.leftMargin = 20;
            scrollParam.rightMargin = 20;
        }

        this.scrollView.setVerticalScrollBarEnabled(false);
        this.scrollView.setHorizontalScrollBarEnabled(false);
        this.activity.runOnUiThread(new TabViewAdder(this,
                scrollParam));
        this.tabLayout = new LinearLayout(this.activity);
        this.tabLayout.setGravity(Gravity.CENTER);
        this.tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.activity.runOnUiThread(new TabContentAttacher(this));
        // Buttons are added last because addTab passes tabLayout to addButton and reads tabItems,
        // tabWidth and tabHeight set above.
        this.hasContainer();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final Page getSubPage() {
        // Returns the page that the TabControl currently holds.
        return this.tabControl.getPage();
    }
}
