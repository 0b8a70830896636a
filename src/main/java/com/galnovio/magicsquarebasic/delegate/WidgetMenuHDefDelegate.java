/*
 * Drives two levels of `WidgetMenu`: a top chapter menu and one inner item menu per chapter. A
 * container is treated as inner when its "Uniqueid" starts with `innerMenuPrefix`. For the top
 * menu, `init` reads "chapters" and creates a template, and `render` copies the style parameters
 * into that template. `createChapterMenu` clones the template for each chapter, tags the clone
 * with the prefix plus the chapter index and installs this same instance as its delegate. For
 * inner menus, `init` stores each chapter's "menus" list in `chapterMenus`; `createItemView` then
 * builds icon and text cells, selecting an item runs a `PageAction`, and `setValue` selects the
 * item that matches a page and plugin.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.BaseComponent;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.protocol.MenuDelegate;
import com.galnovio.magicsquarebasic.view.BorderLayout;
import com.galnovio.magicsquarebasic.widget.WidgetMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetMenuHDefDelegate extends BaseComponent implements
        MenuDelegate {

    /**
     * Chapter maps from the "chapters" parameter. Only a top-level `init` sets this; otherwise it
     * stays null, and `indexOf` and `setValue` would fail.
     */
    List chapters = null;

    /**
     * Maps the chapter index (`Integer`) to that chapter's list of item maps, filled by inner-menu
     * `init`.
     */
    protected Map chapterMenus = new HashMap<>();

    /**
     * Widget whose settings, stored in `render`, are carried into every chapter's inner menu by
     * cloning.
     */
    WidgetMenu itemMenuTemplate;

    int chapterShowYn = 0;

    /**
     * 大栏目文字颜色
     */
    String chapterTextColor = "000000";

    /**
     * 大栏目内菜单 前缀
     */
    String innerMenuPrefix = "INNERMENU";

    /**
     * Inner menus looked up by chapter index in `setValue`, which expects one entry for each
     * chapter in `chapters`.
     */
    List chapterMenuViews = new ArrayList<>();

    /**
     * 大栏目字体样式
     */
    String chapterTextFont;

    /**
     * 大栏目大小
     */
    int chapterTextSize;

    /**
     * 大栏目间隔
     */
    private int chapterSpacing;

    /**
     * 当前总菜单
     */
    private WidgetMenu selectedMenu;
    /**
     * Recomputed for each item in `createItemView`.
     */
    int iconSize;

    // Builds the inner menu of one chapter from the item menu template
    static WidgetMenu createChapterMenu(WidgetMenuHDefDelegate delegate,
                                        int index, ViewGroup parent) {
        // Cloning gives each chapter the template's styling. The "Uniqueid" becomes e.g.
        // "INNERMENU2", which `parseChapterIndex` turns back into 2 and which every method here
        // uses to pick the inner-menu branch.
        WidgetMenu menu = (WidgetMenu) delegate.itemMenuTemplate.clone();
        menu.setControl(delegate.getContainer().getControl());
        menu.setPage(delegate.getContainer().getPage());
        menu.setNativeData((Map) delegate.chapters.get(index));
        menu.init(delegate.getContainer().getPluginName(),
                delegate.getContainer().getPageId(), null, null,
                delegate.getActivity());
        Map attrs = new HashMap<>();
        attrs.put("Uniqueid", delegate.innerMenuPrefix + index);
        menu.setAttributes(attrs);
        menu.setContainer(parent);
        menu.setDelegate(delegate);
        menu.initView();
        return menu;
    }

    @Override
    public int indexOf(WidgetMenu menuView) {
        // The top menu counts chapters; an inner menu counts the items of its own chapter, and a
        // chapter with no stored list throws `NullPointerException`.
        if (!menuView.getAttr("Uniqueid").startsWith(innerMenuPrefix)) {
            return chapters.size();
        } else {
            return ((List) chapterMenus.get(parseChapterIndex(menuView)))
                    .size();
        }
    }

    @Override
    public View createMenuView(WidgetMenu menuView, int position) {
        View view;
        if (!menuView.getAttr("Uniqueid").startsWith(innerMenuPrefix)) {
            LayoutParams crtParas = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Every chapter except the last gets `chapterSpacing` on its right; with 3 chapters,
            // positions 0 and 1 get the margin and position 2 does not.
            if (position != (indexOf(menuView) - 1)) {
                crtParas.rightMargin = chapterSpacing;
            }
            LayoutParams lineParas = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            LinearLayout lineView = new LinearLayout(getActivity());
            lineView.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout textView = new LinearLayout(getActivity());
            textView.setOrientation(LinearLayout.VERTICAL);
            Map chapter = (Map) chapters.get(position);
            String bgColor = FileUtils.getStringFromMap(chapter,
                    "bg_color", "00000000");
            // The chapter row is filled on the UI thread by `MenuHBuilder`, so `lineView` is
            // returned before its content is in place.
            getActivity().runOnUiThread(
                    new MenuHBuilder(this,
                            lineView, crtParas,
                            menuView, position,
                            textView, lineParas, bgColor));
            view = lineView;
        } else {
            view = createItemView(menuView, position);
        }
        return view;
    }

    @Override
    public void bindMenuView(WidgetMenu menuView, int position) {
        // When an inner menu binds an item after an earlier selection, that menu is told its
        // current index is deselected and its `selectedIndex` is reset to -1.
        if (menuView.getAttr("Uniqueid").startsWith(innerMenuPrefix)
                && selectedMenu != null) {
            selectedMenu.notifyDeselected(selectedMenu.getSelectedIndex());
            selectedMenu.selectedIndex = -1;
        }
    }

    @Override
    public void init(Activity activity, Map param) {
        super.init(activity, param);
        // Decides between top-level and inner setup from the container's "Uniqueid".
        if (!getContainer().getAttr("Uniqueid").startsWith(innerMenuPrefix)) {
            chapters = FileUtils.getListFromMap(getParams(), "chapters");
            itemMenuTemplate = new WidgetMenu();
        } else {
            // The key is the chapter index parsed from the container's "Uniqueid", boxed as an
            // `Integer`.
            chapterMenus.put(parseChapterIndex(getContainer()),
                    FileUtils.getListFromMap(getParams(), "menus"));
        }

        ((WidgetMenu) getContainer()).setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public boolean accept(String selector) {
        return false;
    }

    protected int parseChapterIndex(WidgetBase container) {
        // `replace` removes every occurrence of the prefix, e.g. "INNERMENU3" gives 3. Any
        // non-numeric remainder throws `NumberFormatException`.
        String index = container.getAttr("Uniqueid").replace(innerMenuPrefix,
                "");
        return Integer.valueOf(index);
    }

    @Override
    public void setValue(String pageid, String plugin) {
        // Scans chapter by chapter and item by item for the first item whose plugin matches
        // case-insensitively and whose page_id matches exactly. For a match at chapter 1, item 2,
        // `chapterMenuViews.get(1)` is set to index 2 if not already there, and the method
        // returns. An item without "plugin" or "page_id" throws `NullPointerException`.
        for (int i = 0; i < chapters.size(); i++) {
            Map chapter = (Map) chapters.get(i);
            List menus = FileUtils.getListFromMap(chapter,
                    "menus");
            for (int j = 0; j < menus.size(); j++) {
                Map menu = (Map) menus.get(j);
                if (plugin.equalsIgnoreCase(menu.get("plugin").toString())
                        && pageid.equals(menu.get("page_id").toString())) {
                    // 找到此项目
                    if (((WidgetMenu) chapterMenuViews.get(i)).getSelectedIndex() != j) {
                        Logger.error(getClass(), "plugin:" + plugin + ",page:"
                                + pageid);
                        Logger.error(getClass(), "find the item:" + i + "," + j);
                        ((WidgetMenu) chapterMenuViews.get(i)).selectIndex(j);
                    }
                    return;
                }
            }

        }
        // Nothing matched, so the last selected inner menu loses its selection.
        if (selectedMenu != null) {
            selectedMenu.selectIndex(-1);
        }
    }

    @Override
    public void onMenuSelect(WidgetMenu view, int position) {
        // Only inner-menu selections act. The menu is remembered in `selectedMenu` so a later bind
        // or an unmatched `setValue` can clear it, and the item's plugin, page_id and par_pageid
        // drive a `PageAction` with no transition.
        if (view.getAttr("Uniqueid").startsWith(innerMenuPrefix)) {
            Logger.error(getClass(), "start click");
            this.selectedMenu = view;
            Map menu = (Map) ((List) chapterMenus.get(parseChapterIndex(view)))
                    .get(position);
            String data = FileUtils.getStringFromMap(menu, "par_pageid", "");
            String pageId = FileUtils.getStringFromMap(menu, "page_id", "");
            String plugin = FileUtils.getStringFromMap(menu, "plugin", "");
            PageAction action = new PageAction(plugin, pageId);
            action.setParam(data);
            action.setAnimMode((ViewTransition) null);
            action.setContainer(view.getControl());
            action.doAction();
        }
    }

    @Override
    public void render() {
        // Runs only for the top menu. Horizontal sizes are scaled by the screen width ratio and
        // the top/bottom spacing by the height ratio, truncated to int; e.g. `chapter_spacing` 10
        // with a ratio of 1.5 gives 15.
        if (!getContainer().getAttr("Uniqueid").startsWith(innerMenuPrefix)) {
            chapterShowYn = getIntParam("chapter_show_yn", 0);
            chapterSpacing = (int) (getIntParam("chapter_spacing", 0) * hvApp
                    .getInstance().getScreenWidthRatio());
            chapterTextColor = getStringParam("chapter_text_color",
                    chapterTextColor);
            chapterTextFont = getStringParam("chapter_text_font",
                    chapterTextFont);
            chapterTextSize = getIntParam("chapter_text_size", chapterTextSize);
            itemMenuTemplate.setItemWidth((int) (getIntParam("item_spacing", 0) * hvApp
                    .getInstance().getScreenWidthRatio()));
            itemMenuTemplate.setItemMargin((int) (getIntParam(
                    "item_spacing_left", 0) * hvApp.getInstance()
                    .getScreenWidthRatio()));
            itemMenuTemplate.setItemGravity((int) (getIntParam(
                    "item_spacing_right", 0) * hvApp.getInstance()
                    .getScreenWidthRatio()));
            itemMenuTemplate.setItemHeight((int) (getIntParam(
                    "item_spacing_top", 0) * hvApp.getInstance()
                    .getScreenHeightRatio()));
            itemMenuTemplate.setItemPadding((int) (getIntParam(
                    "item_spacing_bottom", 0) * hvApp.getInstance()
                    .getScreenHeightRatio()));
            // 选项
            itemMenuTemplate.setTextSize(getIntParam("item_text_yn", 0));
            // These text settings are stored unscaled through the setters as named.
            // `createItemView` reads them back: `getTextSize` equal to 1 turns on the label,
            // `getLabelColor` is the label size, `getHrefTarget` is the fallback colour and
            // `getRowSpan` is the icon height.
            itemMenuTemplate.setLabelText(getStringParam("item_text_font", ""));
            itemMenuTemplate.setIconUrl(getStringParam("item_text_align",
                    "left"));
            itemMenuTemplate.setLabelColor(getIntParam("item_text_size", 0));
            itemMenuTemplate.setHrefTarget(getStringParam("item_text_color",
                    "000000"));
            itemMenuTemplate.setRowSpan(getIntParam("item_text_spacing", 0));
            // Edge widths are scaled by the screen width ratio; edge colours are stored as given,
            // defaulting to "00000000".
            itemMenuTemplate.setColumnCount((int) (getIntParam(
                    "pressed_edge_width", 0) * hvApp.getInstance()
                    .getScreenWidthRatio()));
            itemMenuTemplate.setSelectedUrl(getStringParam(
                    "pressed_edge_color", "00000000"));
            itemMenuTemplate.setLastIndex((int) (getIntParam(
                    "unselected_edge_width", 0) * hvApp.getInstance()
                    .getScreenWidthRatio()));
            itemMenuTemplate.setBackgroundColor(getStringParam(
                    "unselected_edge_color", "00000000"));
        }
    }

    /**
     * A size of 0 keeps the default text size, and any other size is scaled by the screen height
     * ratio, e.g. 14 × 1.2 = 16.8. An empty colour keeps the default colour.
     */
    final TextView createTextView(String text, float size,
                                  String textColor) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setSingleLine(true);
        if (size != 0) {
            view.setTextSize(size * hvApp.getInstance().getScreenHeightRatio());
        }
        if (!TextUtils.isEmpty(textColor)) {
            view.setTextColor(FileUtils.parseColor(textColor));
        }
        return view;
    }

    /**
     * A load failure is printed, and the `ImageView` is still returned, left without an image.
     */
    final ImageView createImageView(String uri) {
        ImageView imageView = new ImageView(getActivity());
        try {
            ImageUtils.loadImage(imageView, uri, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageView;
    }

    private View createItemView(WidgetMenu menuView, int position) {
        // Height 0 with weight 1 lets the icon holder take the vertical space left in the cell.
        LayoutParams ppara = new LayoutParams(
                LayoutParams.WRAP_CONTENT, 0);

        ppara.weight = 1;
        ppara.gravity = Gravity.CENTER;

        LayoutParams lineParas = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lineParas.gravity = Gravity.CENTER;
        // Every item except the last gets the menu's item width as its right margin.
        if (position != indexOf(menuView) - 1) {
            lineParas.rightMargin = menuView.getItemWidth();
        }
        BorderLayout lineView = new BorderLayout(getActivity());
        lineView.setOrientation(LinearLayout.VERTICAL);
        lineView.setTag(position);
        LinearLayout parentView = new LinearLayout(getActivity());
        parentView.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getActivity());
        getActivity().runOnUiThread(
                new MenuHViewAttacher(this, lineView, lineParas,
                        parentView, ppara, imageView));

        Map item = (Map) ((List) chapterMenus
                .get(parseChapterIndex(menuView))).get(position);
        // The icon's decode height is the menu's row span, reduced by 20 when a label is shown
        // (e.g. 80 becomes 60), and width 0 is passed. Only a non-null bitmap is posted to the
        // view; decode errors are printed and skipped.
        String index = FileUtils.getStringFromMap(item, "icon", "");
        if (!TextUtils.isEmpty(index.toString())) {
            try {
                iconSize = menuView.getRowSpan();
                if (menuView.getTextSize() == 1) {
                    iconSize -= 20;
                }
                Bitmap bm = ImageUtils.decodeImage(index, 0, iconSize,
                        101);
                if (bm != null) {
                    getActivity().runOnUiThread(
                            new MenuHBitmapApplier(this,
                                    imageView, bm));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The "item_text_color" parameter takes precedence; the menu's stored value is the
        // fallback.
        String textColor = FileUtils.getStringFromMap(getParams(),
                "item_text_color", menuView.getHrefTarget());

        // The label is built and attached on the UI thread only when the menu's text flag is 1.
        if (menuView.getTextSize() == 1) {
            String text = FileUtils.getStringFromMap(item,
                    "name", "");
            float size = menuView.getLabelColor();
            menuView.getLabelText();
            TextView textView = createTextView(text, size, textColor);
            textView.setGravity(Gravity.CENTER);
            getActivity().runOnUiThread(
                    new MenuHTextAttacher(this,
                            textView, menuView, lineView));
        }
        return lineView;
    }
}
