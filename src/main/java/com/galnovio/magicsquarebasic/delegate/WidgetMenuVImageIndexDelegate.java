/*
 * Menu delegate that forwards each selection as a message instead of opening a page. The message
 * goes to the widget named by the ContentWidget field of the relateWidget attribute, or to the
 * menu's children when no widget is named.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;

import com.galnovio.magicsquarebasic.widget.WidgetMenu;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetMenuVImageIndexDelegate extends WidgetMenuVDefDelegate {

    private String contentWidget;
    
    @Override
    public final void render() {
        super.render();
        // If relateWidget is not valid JSON or lacks ContentWidget, the error is printed and
        // contentWidget keeps its previous value, null on first render, which selects the children
        // path.
        try {
            JSONObject json = new JSONObject(getContainer().getAttr("relateWidget"));
            contentWidget = json.getString("ContentWidget");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the first item whatever page is shown.
     */
    @Override
    public final void setValue(String pageId, String plugin) {
        ((WidgetMenu) getContainer()).selectIndex(0);
    }
    
    @Override
    public final void onMenuSelect(WidgetMenu menuW, int position){
        if (menuItems == null || menuItems.size() == 0) return;
        Map item = (Map) menuItems.get(position);
        if(!TextUtils.isEmpty(contentWidget)){
            menuW.getControl().sendWidgetMessage(contentWidget, item.get("plugin").toString(), item.get("page_id").toString(), (Map) item.get("param"));
        }else{
            menuW.sendToChildren(item.get("plugin").toString(), item.get("page_id").toString(), (Map) item.get("param"));
        }
    }
}
