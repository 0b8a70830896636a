/*
 * Starts a new search after every edit of the search text and logs each change.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnovio.hvFrame.logging.Logger;

final class SearchTextWatcher implements TextWatcher {
    final WidgetSearch search;

    SearchTextWatcher(WidgetSearch search) {
        this.search = search;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        Logger.info(getClass(), "text changed");
        // Nothing here delays the call or checks for a running search, so each keystroke calls
        // startSearch.
        WidgetSearch.startSearch(this.search);
    }
}
