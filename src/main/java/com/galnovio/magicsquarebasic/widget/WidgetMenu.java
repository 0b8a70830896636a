/*
 * A scrollable menu whose items come from a MenuDelegate obtained through getDelegate. onLoad
 * builds a horizontal or vertical scroll holder, chosen by orientation, around an item container.
 * onStart asks the delegate for each item view, adds the views on the UI thread with click
 * listeners, and then posts the select and refresh tasks. selectIndex moves the selection: it
 * restyles and rebinds the old item, styles and reports the new one, and scrolls to it. The
 * remaining getters and setters hold item layout and label styling values.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.protocol.MenuDelegate;

public class WidgetMenu extends WidgetBase implements Cloneable {
    LinearLayout itemContainer;
    FrameLayout scrollHolder;
    MenuDelegate dataSource;
    Bitmap selectedIcon;
    int columnCount;
    int rowSpan;
    int labelColor;
    Bitmap normalIcon;
    int itemMargin;
    int itemGravity;
    int itemWidth;
    int itemHeight;
    int itemPadding;
    int textSize;
    int textStyle;
    String labelText;
    String iconUrl;
    String selectedUrl;
    String hrefTarget;
    String backgroundColor;
    int lastIndex;
    public int selectedIndex;
    int orientation;
    private boolean firstSelect;

    /**
     * selectedIndex -1 means nothing is selected. orientation 0 equals LinearLayout.HORIZONTAL, so
     * the menu is horizontal by default.
     */
    public WidgetMenu() {
        lastIndex = 0;
        backgroundColor = "00000000";
        selectedIndex = -1;
        orientation = 0;
        firstSelect = true;
    }

    void highlightView(View view) {
        activity.runOnUiThread(new SmoothScrollToItemTask(this,
                view));
    }

    public final LinearLayout getItemContainer() {
        return itemContainer;
    }

    public final int getItemWidth() {
        return itemWidth;
    }

    public final int getItemHeight() {
        return itemHeight;
    }

    public final int getItemPadding() {
        return itemPadding;
    }

    public final int getItemMargin() {
        return itemMargin;
    }

    public final int getItemGravity() {
        return itemGravity;
    }

    public final String getLabelText() {
        return labelText;
    }

    public final int getLabelColor() {
        return labelColor;
    }

    public final String getHrefTarget() {
        return hrefTarget;
    }

    public final int getTextSize() {
        return textSize;
    }

    public final int getTextStyle() {
        return textStyle;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setNormalIcon(Bitmap iconBitmap) {
        normalIcon = iconBitmap;
    }

    @Override
    public final void onEvent(String pluginData, String eventName) {
        // The event name becomes the page id and pluginData the plugin name. Both are forwarded to
        // the delegate when one is set.
        setPageId(eventName);
        setPluginName(pluginData);

        if (dataSource != null) {
            dataSource.setValue(eventName, pluginData);
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final int getRowSpan() {
        return rowSpan;
    }

    public final void notifySelected(int index) {
        // An index of -1 means no item, so no style task is posted. The same check is made in
        // notifyDeselected.
        if (index != -1) {
            activity.runOnUiThread(new ApplyMenuItemStyleTask(this, index));
        }
    }

    public final void setSelectedIcon(Bitmap selectedBitmap) {
        selectedIcon = selectedBitmap;
    }

    public final void notifyDeselected(int index) {
        if (index != -1) {
            activity.runOnUiThread(new ApplyMenuItemSelectedStyleTask(this,
                    index));
        }
    }

    @Override
    public Object clone() {
        // A shallow field copy from Object.clone. If super.clone throws, the error is logged and
        // null is returned.
        Object mObject = null;
        try {
            mObject = super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error(this.getClass(), "WidgetMenu is not Cloneable");
        }
        return mObject;
    }

    public final void selectIndex(int index) {
        // Reselecting the current index does nothing. Otherwise the old index is restyled, and
        // bindMenuView is called for it even when it is -1.
        if (selectedIndex != index) {
            notifyDeselected(selectedIndex);
            dataSource.bindMenuView(this, selectedIndex);
            selectedIndex = index;

            if (selectedIndex != -1) {
                notifySelected(selectedIndex);
                dataSource.onMenuSelect(this, selectedIndex);

                // getChildAt returns null for an index with no child. Example: with 4 items,
                // selectIndex(5) still notifies the delegate but does not scroll.
                View selectedView = itemContainer.getChildAt(selectedIndex);
                if (selectedView != null) {
                    // The first selection scrolls through DelayedMenuScrollTask on its own thread.
                    // Later selections post SmoothScrollToItemTask directly through highlightView.
                    if (firstSelect) {
                        new Thread(new DelayedMenuScrollTask(this, selectedView)).start();
                        firstSelect = false;
                    } else {
                        highlightView(selectedView);
                    }
                }
            }
        }
    }

    public final void setItemWidth(int width) {
        itemWidth = width;
    }

    public final void setItemHeight(int height) {
        itemHeight = height;
    }

    public final void setItemPadding(int padding) {
        itemPadding = padding;
    }

    public final void setItemMargin(int margin) {
        itemMargin = margin;
    }

    public final void setHrefTarget(String hrefTarget) {
        this.hrefTarget = hrefTarget;
    }

    public final void setItemGravity(int itemGravity) {
        this.itemGravity = itemGravity;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public final void setSelectedUrl(String selectedUrl) {
        this.selectedUrl = selectedUrl;
    }

    public final void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public final void setBackgroundColor(String color) {
        backgroundColor = color;
    }

    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();

        // Copies the relateWidget attribute into the attributes map when the element has one. It
        // is skipped entirely when there is no element.
        if (element == null) {
            return;
        }

        if (element.hasAttribute("relateWidget")) {
            getAttributes().put("relateWidget",
                    element.getAttribute("relateWidget"));
        }
    }

    public final void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public final void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    @Override
    public void onLoad() {
        dataSource = (MenuDelegate) getDelegate();

        itemContainer = new LinearLayout(activity);

        // fillViewport stretches the item container to at least the scroll area's size. Scroll
        // bars are hidden in both orientations.
        if (orientation == LinearLayout.HORIZONTAL) {
            scrollHolder = new HorizontalScrollView(activity);
            ((HorizontalScrollView) scrollHolder).setFillViewport(true);
            itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            scrollHolder = new ScrollView(activity);
            ((ScrollView) scrollHolder).setFillViewport(true);
            itemContainer.setOrientation(LinearLayout.VERTICAL);
        }

        scrollHolder.setHorizontalScrollBarEnabled(false);
        scrollHolder.setVerticalScrollBarEnabled(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollHolder.setBackgroundDrawable(new BitmapDrawable());
        getContainer().addView(scrollHolder);
        scrollHolder.addView(itemContainer, params);
    }

    public final void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public final void onStart() {
        // dataSource.indexOf(this) is used as the item count and is re-evaluated on each pass.
        // Views are created on the calling thread, and only adding them to the container is posted
        // to the UI thread.
        for (int i = 0; i < dataSource.indexOf(this); i++) {
            final View menuItem = dataSource.createMenuView(this, i);
            activity.runOnUiThread(new AddMenuItemTask(this, menuItem, i));
            menuItem.setOnClickListener(new MenuItemClick(this));
        }

        // Posted after all the add tasks, so it runs once every item is in the container.
        activity.runOnUiThread(new SelectMenuItemTask(this));
        activity.runOnUiThread(new RefreshMenuTask(this));
    }

    public final void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public final void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
