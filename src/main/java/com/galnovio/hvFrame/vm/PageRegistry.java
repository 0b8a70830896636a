/*
 * Process-wide registry of the page table read from a ParamConfig. setConfigDir and setConfigName
 * must come before loadConfig, and loadConfig before any lookup, because pages stays null until
 * then. Entries are maps with page_id, plugin and a sub_page_ids list. The lookups build on
 * indexOfPageById, which finds the owning top-level entry.
 */
package com.galnovio.hvFrame.vm;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PageRegistry {
    private static PageRegistry instance;
    private float height;
    private Map pageIndexMap;
    private List pages;
    private float width;
    private String configDir;
    private String configName;

    private PageRegistry() {
        super();
        this.width = 0.0f;
        this.height = 0.0f;
        this.pageIndexMap = new HashMap();
    }

    public static PageRegistry getInstance() {
        if (PageRegistry.instance == null) {
            PageRegistry.instance = new PageRegistry();
        }
        return PageRegistry.instance;
    }

    /**
     * Searches the group from getPageGroup(pluginName) for an exact page_id match and returns -1
     * when none matches. Position 0 is the top-level page, so sub-page k sits at k+1: for "home"
     * with sub_page_ids [a, b], indexOfPage("home", "b") is 2.
     */
    public final int indexOfPage(String pluginName, String pageId) {
        int result = -1;
        List subPages = this.getPageGroup(pluginName);
        int idx = 0;
        while (idx < subPages.size()) {
            if (((Map) subPages.get(idx)).get("page_id").equals(pageId)) {
                result = idx;
                break;
            }
            ++idx;
        }
        return result;
    }

    public final void setConfigName(String name) {
        this.configName = name;
    }

    /**
     * Looks at the entry at position id in pages; an empty sub_page_ids list gives false.
     */
    public final boolean hasSubPages(int id) {
        return ((List) ((Map) this.pages.get(id)).get("sub_page_ids")).size() > 0;
    }

    public final void loadConfig() {
        ParamConfig config = new ParamConfig(this.configDir, this.configName);
        if (config.contains("width")) {
            this.width = config.getFloat("width");
        }
        if (config.contains("height")) {
            this.height = config.getFloat("height");
        }

        Logger.info(this.getClass(), "width:" + this.width + ",height:" + this.height);
        this.pages = config.getList("pages");
    }

    public final void setConfigDir(String dir) {
        this.configDir = dir;
    }

    /**
     * Matches an entry's own page_id case-sensitively and its sub_page_ids ignoring case,
     * returning the first owning index. An unknown id yields 0, so getPageGroup then falls back to
     * the first page. Example: [{page_id: home}, {page_id: news, sub_page_ids: [Sport]}] maps
     * "sport" to 1 and "missing" to 0.
     */
    public final int indexOfPageById(String pageId) {
        int result = 0;
        int idx = 0;
        int size = this.pages.size();
        while (idx < size) {
            Map page = (Map) this.pages.get(idx);
            if (!pageId.equals(page.get("page_id"))) {
                List subPages = FileUtils.getListFromMap(page, "sub_page_ids");
                int subIdx = 0;
                while (subIdx < subPages.size()) {
                    if (pageId.equalsIgnoreCase(subPages.get(subIdx).toString())) {
                        return idx;
                    }
                    ++subIdx;
                }
            } else {
                result = idx;
                break;
            }
            ++idx;
        }
        return result;
    }

    public final List getPages() {
        return this.pages;
    }

    public final float getWidth() {
        float width = 320.0f;
        if (this.width != 0.0f) {
            width = this.width;
        }
        return width;
    }

    /**
     * The group lists the owning entry first, then one new map per sub-page id that carries the
     * parent's plugin and that id.
     */
    public final List getPageGroup(String pageId) {
        int pageIdx = this.indexOfPageById(pageId);
        Map page = (Map) this.pages.get(pageIdx);
        List group = new ArrayList();
        group.add(page);
        List subPageIds = FileUtils.getListFromMap(page, "sub_page_ids");
        int idx = 0;
        while (idx < subPageIds.size()) {
            Map subPage = new HashMap();
            subPage.put("plugin", page.get("plugin"));
            subPage.put("page_id", subPageIds.get(idx));
            group.add(subPage);
            ++idx;
        }
        return group;
    }

    public final float getHeight() {
        float height = 480.0f;
        if (this.height != 0.0f) {
            height = this.height;
        }
        return height;
    }
}
