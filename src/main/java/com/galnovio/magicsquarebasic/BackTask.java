/*
 * Triggers the activity's back navigation; JsPublic.goBack posts it to the UI thread.
 */
package com.galnovio.magicsquarebasic;

final class BackTask implements Runnable {
    BackTask(JsPublic jsPublic){
        this.jsPublic =jsPublic;
    }

    final JsPublic jsPublic;

    @Override
    public final void run() {
        jsPublic.activity.onBackPressed();
    }

}
