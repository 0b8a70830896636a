package com.galnovio.hvFrame.vm;

import android.text.TextUtils;

/**
 * A request to open one page: plugin, page name, the raw JSON param and the menu seq. PageAction
 * builds it and Controller.goPage consumes it; page stacks keep it to rebuild a page.
 */
public final class PageRequest {
    public final String plugin;
    public final String page;
    public final String jsonParam;
    public final int seq;

    public PageRequest(String plugin, String page, String jsonParam, int seq) {
        this.plugin = plugin;
        this.page = page;
        this.jsonParam = jsonParam;
        this.seq = seq;
    }

    /**
     * Same plugin, page and seq; the param is not compared.
     */
    public final boolean matches(PageRequest other) {
        return other != null && TextUtils.equals(plugin, other.plugin) && TextUtils.equals(page, other.page)
                && seq == other.seq;
    }
}
