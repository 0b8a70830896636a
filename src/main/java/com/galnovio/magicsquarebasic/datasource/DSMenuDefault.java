/*
 * Loads one level of menu rows (seq and action) from a database table, keeps them in memory, and
 * finds which row's action matches a requested plugin, page and seq. configure must run first,
 * because it sets the database, the table and the parent id that the query uses. getItems queries
 * only on its first call and returns the cached list afterwards. selectMatch loads the list if
 * needed, then scans it and records the index of the first match in selectedIndex.
 */
package com.galnovio.magicsquarebasic.datasource;

import android.database.Cursor;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.PageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DSMenuDefault implements DataSource {
    private String dbName = null;
    private String tableName = "menu_det";
    private int parentId;
    private List items;
    /**
     * Stays 0 until selectMatch finds a match, and keeps its last value when a later match fails.
     */
    private int selectedIndex = 0;

    @Override
    public final void configure(Map params) {
        // When params has no dbname, the DbName entry of the Db_Basic config section is used.
        dbName = FileUtils.getStringFromMap(params, "dbname", ConfigManager.getInstance().getConfig("Db_Basic", "DbName"));
        tableName = FileUtils.getStringFromMap(params, "table", "menu_det");
        // A missing par_id gives 0, so the query then loads rows whose par_id is 0.
        parentId = FileUtils.getIntFromMap(params, "par_id", 0);
    }

    @Override
    public final List getItems() {
        // The query runs only once, so a later configure call does not change a list that is
        // already loaded.
        if (items == null) {
            items = new ArrayList();
            // Rows come back in ascending byIndex order, so list position follows that order and
            // is what selectedIndex refers to.
            String sql = "select seq,action from " + tableName + " where par_id=" + parentId + " order by byIndex asc";
            Cursor cursor = hvApp.getInstance().getDefaultDb().getDatabase(dbName).rawQuery(sql, null);
            // A null cursor leaves an empty list cached, and later calls do not query again.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Map map = new HashMap();
                        map.put("seq", cursor.getInt(cursor.getColumnIndex("seq")));
                        map.put("action", cursor.getString(cursor.getColumnIndex("action")));
                        items.add(map);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed only after every row has been copied into a map.
                cursor.close();
            }
        }
        return items;
    }

    @Override
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public final boolean selectMatch(Map params) {
        if (items == null) {
            getItems();
        }
        // With no items, len is 0 and the method returns false.
        int len = items != null ? items.size() : 0;
        for (int i = 0; i < len; i++) {
            Map map = (Map) items.get(i);
            // The requested Plugin, Page and seq fall back to "", "" and 0 when missing, and the
            // request is compared against each row's action.
            String action = FileUtils.getStringFromMap(map, "action", "");
            PageAction pageAction = new PageAction(action);
            String plugin = FileUtils.getStringFromMap(params, "Plugin", "");
            String page = FileUtils.getStringFromMap(params, "Page", "");
            int seq = FileUtils.getIntFromMap(params, "seq", 0);
            if (pageAction.toRequest().matches(new PageRequest(plugin, page, "", seq))) {
                // The first matching row wins. For example, if rows 1 and 3 both match,
                // selectedIndex becomes 1.
                selectedIndex = i;
                return true;
            }
        }
        return false;
    }
}
