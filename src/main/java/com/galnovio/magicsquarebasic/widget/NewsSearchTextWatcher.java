/*
 * After each edit of the news search text, records the edit time on the list and starts its load
 * thread unless one is still running.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.Editable;
import android.text.TextWatcher;

final class NewsSearchTextWatcher implements TextWatcher {
    final WidgetNewsList newsList;

    NewsSearchTextWatcher(WidgetNewsList newsList) {
        this.newsList = newsList;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        this.newsList.lastLoadTime = System.currentTimeMillis();
        // While a load thread is alive, an edit only updates lastLoadTime. A new thread starts
        // only when none exists or the last one has finished.
        if (this.newsList.loadThread == null || !this.newsList.loadThread.isAlive()) {
            WidgetNewsList.startLoadThread(this.newsList);
        }
    }
}
