/*
 * Listener that stores a version string under "Version" in the "data" shared preferences when its
 * button changes: checked saves the default database's version, unchecked saves an empty string.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.galnovio.hvFrame.logicCore.hvApp;

final class VersionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    VersionCheckedListener(checkNewVersion owner) {
        this.owner = owner;
    }

    final checkNewVersion owner;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SharedPreferences.Editor editor = hvApp.getInstance().getSharedPreferences("data", 0).edit();
        if(isChecked) {
            editor.putString("Version", hvApp.getInstance().initDefaultDb().getVersion());
        }
        else {
            editor.putString("Version", "");
        }

        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is not used here.
        editor.commit();
    }
}
