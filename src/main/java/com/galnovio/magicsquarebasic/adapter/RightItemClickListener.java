/*
 * Turns a click on the right cell of a two-item row into message 105 for the adapter's callback.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.os.Message;
import android.view.View;

final class RightItemClickListener
  implements View.OnClickListener
{
    final NewsListAdapter adapter;
    
    RightItemClickListener(NewsListAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    public final void onClick(View paramView)
    {
        // The tag holds the flat item index, row * 2 + 1, set in getView.
        int position=Integer.valueOf(paramView.getTag().toString()).intValue();
        Message err = new Message();
        err.what = 105;
        err.arg1 = position;
        adapter.handler.handleMessage(err, null);
    }
}
