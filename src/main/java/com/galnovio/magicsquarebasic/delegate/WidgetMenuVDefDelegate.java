/*
 * Default delegate for a vertical WidgetMenu. render reads the menu list and the style params, and
 * createMenuView builds one item view per position. setValue highlights the item that matches a
 * page, and onMenuSelect opens the item's page. Views are built on the calling thread, and the
 * steps that attach or style them are posted through runOnUiThread. render stores style values
 * through WidgetMenu setters, and createMenuView reads them back through the getters of the same
 * names, so render must run first.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.BaseComponent;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.protocol.MenuDelegate;
import com.galnovio.magicsquarebasic.view.BorderLayout;
import com.galnovio.magicsquarebasic.widget.WidgetMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetMenuVDefDelegate extends BaseComponent implements MenuDelegate {

    /**
     * Each entry is a Map for one item, with keys such as name, icon, plugin, page_id and
     * par_pageid. An item's index in this list is its menu position.
     */
    protected List menuItems = new ArrayList();
    String itemBgColor = "00000000";
    String lineColor = "00000000";
    String itemBgImage;
    String pressedBgImage;
    /**
     * itemWidth is the menu width minus the padding of its container, in pixels. itemHeight is
     * item_height scaled by the screen height ratio, and it is 0 when unset.
     */
    int itemWidth;
    int itemHeight;
    
    @Override
    public void render() {
        // Sizes are scaled to the screen: item_spacing and item_text_spacing by the height ratio,
        // the two edge widths by the width ratio. For example, item_spacing 10 at a height ratio
        // of 2.0 stores 20, which createMenuView reads back through getItemWidth as the spacer
        // height.
        menuItems = FileUtils.getListFromMap(getParams(), "menus");
        ((WidgetMenu) getContainer()).setItemWidth((int) (getIntParam("item_spacing", 0) * hvApp.getInstance().getScreenHeightRatio()));
        ((WidgetMenu) getContainer()).setHrefTarget(getStringParam("item_text_color", "000000"));
        ((WidgetMenu) getContainer()).setSelectedUrl(getStringParam("pressed_edge_color", "00000000"));
        ((WidgetMenu) getContainer()).setColumnCount((int) (getIntParam("pressed_edge_width", 0) * hvApp.getInstance().getScreenWidthRatio()));
        ((WidgetMenu) getContainer()).setLastIndex((int) (getIntParam("unselected_edge_width", 0) * hvApp.getInstance().getScreenWidthRatio()));
        ((WidgetMenu) getContainer()).setBackgroundColor(getStringParam("unselected_edge_color", "00000000"));
        ((WidgetMenu) getContainer()).setLabelColor(getIntParam("item_text_size", 0));
        ((WidgetMenu) getContainer()).setRowSpan((int) (getIntParam("item_text_spacing", 0) * hvApp.getInstance().getScreenHeightRatio()));
        ((WidgetMenu) getContainer()).setLabelText(getStringParam("item_text_font", ""));
        ((WidgetMenu) getContainer()).setIconUrl(getStringParam("item_text_align", "left"));
        ((WidgetMenu) getContainer()).setTextSize(getIntParam("item_text_yn", 0));
        itemBgColor = getStringParam("item_bg_color", itemBgColor);
        itemBgImage = getStringParam("item_bgimg", "");
        pressedBgImage = getStringParam("item_bgimg_pressed", "");
        // The cast truncates, so item_height 45 at a ratio of 1.5 gives 67.
        itemHeight = (int) (getIntParam("item_height", 0) * hvApp.getInstance().getScreenHeightRatio());
        lineColor = getStringParam("line_color", "00000000");
        // Subtracts the horizontal padding of the container's own container. For example, a width
        // of 480 with padding 20 and 20 gives 440.
        itemWidth = getContainer().getWidth() - getContainer().getContainer().getPaddingLeft() - getContainer().getContainer().getPaddingRight();
    }

    @Override
    public void setValue(String pageId, String plugin) {
        // Picks the first item whose plugin and page_id both equal the arguments, ignoring case.
        // With no match selectIndex(-1) is called, and an empty menu list always ends there.
        int len = menuItems.size();
        for (int i = 0; i < len; i++) {
            Map temp = (Map) menuItems.get(i);
            String itemPlugin = FileUtils.getStringFromMap(temp, "plugin", "");
            String itemPageId = FileUtils.getStringFromMap(temp, "page_id", "");
            if (itemPlugin.equalsIgnoreCase(plugin) && itemPageId.equalsIgnoreCase(pageId)) {
                ((WidgetMenu) getContainer()).selectIndex(i);
                return;
            }
        }
        ((WidgetMenu) getContainer()).selectIndex(-1);
    }

    @Override
    public boolean accept(String eventName) {
        return false;
    }

    @Override
    public void onMenuSelect(WidgetMenu menu, int position) {
        Logger.info(getClass(), "click");
        // position must be a valid index into menuItems, and missing keys become empty strings.
        // par_pageid becomes the PageAction's param, with no transition, run against the menu's
        // control.
        Map temp = (Map) menuItems.get(position);
        String parPageId = FileUtils.getStringFromMap(temp, "par_pageid", "");
        String pageId = FileUtils.getStringFromMap(temp, "page_id", "");
        String plugin = FileUtils.getStringFromMap(temp, "plugin", "");
        PageAction action = new PageAction(plugin, pageId);
        action.setParam(parPageId);
        action.setAnimMode((ViewTransition) null);
        action.setContainer(menu.getControl());
        action.doAction();
    }

    @Override
    public View createMenuView(final WidgetMenu menu, final int position) {
        LinearLayout.LayoutParams rLp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        rLp.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams iLp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        iLp.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLp.gravity = Gravity.CENTER;
        // A positive itemHeight fixes the height of the text block. With 0 the block stays
        // WRAP_CONTENT, and the item_text_yn flag below can reset it to WRAP_CONTENT anyway.
        if (itemHeight > 0) {
            containerLp.height = itemHeight;
        }
        Logger.info(getClass(), "textLp.height:" + containerLp.height);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position != indexOf(menu) - 1) {
            llp.bottomMargin = menu.getItemWidth();
        }

        BorderLayout container = new BorderLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setTag(position);
        // Because these changes are posted, a call made off the UI thread can return a container
        // that stays empty until the queued runnables run.
        getActivity().runOnUiThread(new MenuVBackgroundApplier(this, container, rLp, menu));

        if (!TextUtils.isEmpty(getIcon(position))) {
            iLp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

            ImageView iconImage = new ImageView(getActivity());
            getActivity().runOnUiThread(new MenuVImageAttacher(this, iconImage, position, container, iLp));
        }

        // Text shows when item_text_yn, read back through getTextSize, is 1, or when the item has
        // no icon. For example, an item with an icon and flag 0 shows only the icon.
        if (menu.getTextSize() == 1 || TextUtils.isEmpty(getIcon(position))) {
            // Text-only items get a spacer TextView whose height is the spacing from getItemWidth,
            // with getTextStyle as its bottom margin. A spacing of 0 skips the spacer.
            if (TextUtils.isEmpty(getIcon(position)) && menu.getItemWidth() > 0) {
                TextView border = new TextView(getActivity());
                LinearLayout.LayoutParams born = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, menu.getItemWidth());
                born.bottomMargin = menu.getTextStyle();
                getActivity().runOnUiThread(new MenuVTextBackgroundApplier(this, border, container, born));
            }

            LinearLayout textLayout = new LinearLayout(getActivity());
            textLayout.setGravity(Gravity.CENTER);
            String text = FileUtils.getStringFromMap((Map) menuItems.get(position), "name", "");
            float textSize = menu.getLabelColor();
            String label_color = menu.getHrefTarget();

            TextView textTv = new TextView(getActivity());
            textTv.setText(text);

            if (textSize != 0) {
                textTv.setTextSize(textSize);
            }
            Logger.info(getClass(), "textView.getTextSize():" + textTv.getTextSize());
            if (!TextUtils.isEmpty(label_color)) {
                textTv.setTextColor(FileUtils.parseColor(label_color));
            }

            String algin = ((WidgetMenu) getContainer()).getIconUrl();
            // Alignment comes from item_text_align through getIconUrl. Any value other than left,
            // right or center leaves the TextView's default gravity.
            if ("left".equalsIgnoreCase(algin)) {
                textTv.setGravity(Gravity.LEFT);
            } else if ("right".equalsIgnoreCase(algin)) {
                textTv.setGravity(Gravity.RIGHT);
            } else if ("center".equalsIgnoreCase(algin)) {
                textTv.setGravity(Gravity.CENTER);
            }

            // With the flag set, the text block sizes to its content, which overrides itemHeight,
            // and getTextStyle becomes its top margin.
            if (menu.getTextSize() == 1) {
                containerLp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                containerLp.topMargin = menu.getTextStyle();
            }

            getActivity().runOnUiThread(new MenuVTextAttacher(this, textLayout, textTv, textLp, container, containerLp));
        }
        return container;
    }

    @Override
    public void bindMenuView(WidgetMenu menu, int position) {
    }

    /**
     * Returns the number of menu items, whatever menu is passed.
     */
    @Override
    public int indexOf(WidgetMenu menu) {
        return menuItems.size();
    }
    
    private String getIcon(int position) {
        Map itemInfo = (Map) menuItems.get(position);
        return FileUtils.getStringFromMap(itemInfo, "icon", "");
    }

    // Gives the UI runnables of this package access to an item's icon.
    static String getIconOf(WidgetMenuVDefDelegate delegate, int position) {
        return delegate.getIcon(position);
    }
    
}
