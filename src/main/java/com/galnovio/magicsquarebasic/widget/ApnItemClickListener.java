/*
 * Toggles the highlighted row of the APN list on each tap and keeps the selection index in the
 * adapter.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.AdapterView;

final class ApnItemClickListener implements AdapterView.OnItemClickListener {
    final WidgetApnList apnList;

    ApnItemClickListener(WidgetApnList apnList) {
        this.apnList = apnList;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the selected row clears it to -1, and any other row becomes selected. For
        // example, with row 2 selected, tapping 2 gives -1 and tapping 4 gives 4.
        if (position == this.apnList.apnAdapter.getSelectedIndex()) {
            this.apnList.apnAdapter.setSelectedIndex(-1);
        } else {
            this.apnList.apnAdapter.setSelectedIndex(position);
        }
        // The adapter is redrawn so the highlight follows the new index.
        this.apnList.apnAdapter.notifyDataSetChanged();
    }
}
