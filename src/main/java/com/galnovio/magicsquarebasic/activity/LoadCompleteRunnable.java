/*
 * Ends loading: it first closes the progress dialog, then enters the main activity.
 */
package com.galnovio.magicsquarebasic.activity;

final class LoadCompleteRunnable implements Runnable {

    LoadCompleteRunnable(LoadingActivity activity){
        this.activity = activity;
    }

    final LoadingActivity activity;

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        activity.dismissProgressDialog();
        activity.enterMainActivity();
    }

}
