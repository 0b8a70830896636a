/*
 * Runnable that builds one chapter column of a horizontal menu for the chapter at index. It
 * computes the vertical space left for items, optionally adds a divider and a chapter icon or name
 * taken from the owner's chapter map, then creates that chapter's sub-menu through
 * WidgetMenuHDefDelegate.createChapterMenu. The sub-menu's item container is moved into
 * contentLayout and the menu is recorded in the owner's chapterMenuViews. itemMenuTemplate,
 * chapters and chapterMenuViews live on the owner, so every column built for the same owner shares
 * them.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.magicsquarebasic.widget.WidgetMenu;

import java.util.Map;

final class MenuHBuilder implements Runnable {
    MenuHBuilder(WidgetMenuHDefDelegate owner, LinearLayout layout, LinearLayout.LayoutParams params, WidgetMenu menu, int index, LinearLayout contentLayout, LinearLayout.LayoutParams contentParams, String backgroundColor) {
        this.owner = owner;
        this.layout = layout;
        this.params = params;
        this.menu = menu;
        this.index = index;
        this.contentLayout = contentLayout;
        this.contentParams = contentParams;
        this.backgroundColor = backgroundColor;
    }

    final WidgetMenuHDefDelegate owner;
    private final LinearLayout layout;
    private final LinearLayout.LayoutParams params;
    private final WidgetMenu menu;
    private final int index;
    private final LinearLayout contentLayout;
    private final LinearLayout.LayoutParams contentParams;
    private final String backgroundColor;

    @Override
    public final void run() {
        LinearLayout.LayoutParams divideParams;
        ImageView divideView;
        this.layout.setLayoutParams(this.params);
        // The span is the menu height minus the container's top and bottom padding, the template's
        // item padding and the item height; e.g. height 600, paddings 10 and 10, item padding 20
        // and item height 60 leave 500.
        int columnSpan = (this.menu.getHeight() - this.menu.getContainer().getPaddingTop() - this.menu.getContainer().getPaddingBottom()) - this.owner.itemMenuTemplate.getItemPadding() - this.owner.itemMenuTemplate.getItemHeight();
        // When chapters are shown, 30 more comes off the span, and the chapter's map supplies
        // optional divider, icon and name strings, each defaulting to empty when absent.
        if(this.owner.chapterShowYn == 1) {
            columnSpan -= 30;
            String divideIcon = FileUtils.getStringFromMap((Map) this.owner.chapters.get(this.index), "devide_icon", "");
            String icon = FileUtils.getStringFromMap((Map) this.owner.chapters.get(this.index), "icon", "");
            String name = FileUtils.getStringFromMap((Map) this.owner.chapters.get(this.index), "name", "");
            // The divider goes into the outer layout before contentLayout is added further down,
            // so it sits ahead of the column's content.
            if(!TextUtils.isEmpty(divideIcon)) {
                divideView = this.owner.createImageView(divideIcon);
                divideView.setScaleType(ImageView.ScaleType.FIT_START);
                // The height is MATCH_PARENT, so the divider runs
                // the full column height.
                divideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                this.layout.addView(divideView, divideParams);
                Logger.error(this.getClass(), "add divide_icon:" + this.index);
            }

            // An icon wins over the name; with neither, no header view is added to the column.
            if(!TextUtils.isEmpty(icon)) {
                this.contentLayout.addView(this.owner.createImageView(icon));
                Logger.error(this.getClass(), "add chapter icon:" + this.index);
            }
            else if(!TextUtils.isEmpty(name)) {
                this.contentLayout.addView(this.owner.createTextView(name, this.owner.chapterTextSize, this.owner.chapterTextColor));
                Logger.error(this.getClass(), "add chapter name");
            }

        }

        // This is set on the shared template before the chapter menu is created below, and it
        // stays in effect for later columns until another column overwrites it.
        this.owner.itemMenuTemplate.setRowSpan(columnSpan);
        this.layout.addView(this.contentLayout, this.contentParams);
        LinearLayout chapterLayout = new LinearLayout(this.owner.getActivity());
        WidgetMenu chapterMenu = WidgetMenuHDefDelegate.createChapterMenu(this.owner, this.index, chapterLayout);
        LinearLayout menuLayout = chapterMenu.getItemContainer();
        // setPadding takes left, top, right and bottom in that order, here filled from four
        // template values.
        menuLayout.setPadding(this.owner.itemMenuTemplate.getItemMargin(), this.owner.itemMenuTemplate.getItemHeight(), this.owner.itemMenuTemplate.getItemGravity(), this.owner.itemMenuTemplate.getItemPadding());
        menuLayout.setBackgroundColor(FileUtils.parseColor(this.backgroundColor));
        ((ViewGroup) menuLayout.getParent()).removeView(menuLayout);
        this.contentLayout.addView(menuLayout, this.contentParams);
        // Menus are appended in the order these runnables run, so the list order follows the build
        // order of the columns.
        this.owner.chapterMenuViews.add(chapterMenu);
    }
}
