/*
 * Runs a news search with the input's current text when the keyboard's search action fires.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.KeyEvent;
import android.widget.TextView;

final class NewsEditorActionListener implements TextView.OnEditorActionListener {
    final WidgetNewsList newsList;

    NewsEditorActionListener(WidgetNewsList newsList) {
        this.newsList = newsList;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The value 3 is EditorInfo.IME_ACTION_SEARCH, and other actions are ignored. Returning
        // false leaves the event to default handling.
        if (actionId == 3) {
            this.newsList.search(this.newsList.searchInput.getText().toString());
        }
        return false;
    }
}
