/*
 * Contract for the three parts of an alert: its message, body view and confirm view.
 */
package com.galnovio.magicsquarebasic.protocol;

import android.view.View;

import com.galnovio.hvFrame.vm.StringFilter;

public interface AlertDelegate extends StringFilter {
    View getBodyView();
    String getMessage();
    View getConfirmView();
}
