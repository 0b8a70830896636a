/*
 * Task that ListScrollListener starts on a new thread when the list reaches its end. After a
 * one-second pause, it calls loadList off the UI thread and then posts LoadMoreUiUpdate.
 */
package com.galnovio.magicsquarebasic.widget;

final class LoadMoreTask implements Runnable {
    final ListScrollListener scrollListener;

    LoadMoreTask(ListScrollListener listScrollListener) {
        this.scrollListener = listScrollListener;
    }

    public final void run() {
        try {
            Thread.sleep(1000);
            this.scrollListener.list.loadList();
            this.scrollListener.list.activity.runOnUiThread(new LoadMoreUiUpdate(this));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
