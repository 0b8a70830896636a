/*
 * Adds an image item to a title bar container at a given index, sized to the title widget's width
 * and height. The map decides whether an existing child at that index is removed first.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.view.ViewGroup;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.vm.PageAction;

import java.util.Map;

final class TitleItemAppendTask implements Runnable {
    final WidgetTitle title;
    private final Map map;
    private final int index;
    private final ViewGroup container;
    private final PageAction adapter;
    private final View.OnClickListener listener;

    TitleItemAppendTask(WidgetTitle widgetTitle, Map map, int i, ViewGroup viewGroup, PageAction pageAction, View.OnClickListener onClickListener) {
        this.title = widgetTitle;
        this.map = map;
        this.index = i;
        this.container = viewGroup;
        this.adapter = pageAction;
        this.listener = onClickListener;
    }

    @Override
    public final void run() {
        // Removal needs isAppend to read 0, an index other than -1 and an existing child there;
        // e.g. with isAppend 0 and index 2, child 2 is removed and addImageView receives index 2
        // for the new view.
        if (FileUtils.getIntFromMap(this.map, "isAppend", 1) == 0 && this.index != -1 && this.container.getChildAt(this.index) != null) {
            this.container.removeViewAt(this.index);
        }
        this.adapter.addImageView(this.container, null, this.index, this.listener, this.title.getWidth(), this.title.getHeight());
    }
}
