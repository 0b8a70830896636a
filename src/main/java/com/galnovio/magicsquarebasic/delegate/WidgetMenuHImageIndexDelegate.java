/*
 * Replaces the parent's `PageAction` with routing: the selected inner item's plugin, page_id and
 * "param" map are sent to another widget. `render` reads the target widget's name from the
 * "ContentWidget" key of the container's "relateWidget" JSON attribute. `setValue` always selects
 * the first item.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;

import com.galnovio.magicsquarebasic.widget.WidgetMenu;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetMenuHImageIndexDelegate extends WidgetMenuHDefDelegate {

    private String contentWidget;

    @Override
    public void onMenuSelect(WidgetMenu view, int position) {
        // An item without "plugin" or "page_id" throws `NullPointerException`. With a
        // `ContentWidget` name the item goes through the control to that widget; without one it
        // goes to the view's children.
        Map menu = (Map) ((List) chapterMenus.get(parseChapterIndex(view)))
                .get(position);
        if (menu != null) {
            if (!TextUtils.isEmpty(contentWidget)) {
                view.getControl().sendWidgetMessage(contentWidget,
                        menu.get("plugin").toString(),
                        menu.get("page_id").toString(),
                        (Map) menu.get("param"));
            } else {
                view.sendToChildren(menu.get("plugin").toString(),
                        menu.get("page_id").toString(),
                        (Map) menu.get("param"));
            }
        }
    }

    @Override
    public void render() {
        super.render();
        JSONObject relate;
        // A malformed attribute or a missing "ContentWidget" key is caught and printed, and
        // `contentWidget` keeps its previous value, null at first.
        try {
            relate = new JSONObject(getContainer().getAttr("relateWidget"));
            contentWidget = relate.getString("ContentWidget");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setValue(String pageid, String plugin) {
        ((WidgetMenu) getContainer()).selectIndex(0);
    }
}
