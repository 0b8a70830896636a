/*
 * List handler for the alternative sign-in choices. The tapped position selects a type string from
 * otherLogins, and that string starts the Facebook flow, loginSina or loginQQ on the outer widget.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.AdapterView;

import com.facebook.android.FBFunction;
import com.galnovio.hvFrame.device.ConfigManager;

final class LoginItemClickListener implements AdapterView.OnItemClickListener {
    final WidgetMemberLogin outer;

    LoginItemClickListener(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String loginType = (String)this.outer.otherLogins.get(position);
        // Matching is exact and case-sensitive, so any other string is ignored.
        if(loginType.equals("facebook")) {
            // A new FBFunction is stored on the widget, and FacebookLoginTask later reads this
            // same instance; the app id comes from ConfigManager.
            this.outer.fbFunction = new FBFunction(this.outer.activity, this.outer);
            this.outer.fbFunction.login(ConfigManager.getInstance().getConfig("FaceBookId", "login"));
        } else if(loginType.equals("sina")) {
            WidgetMemberLogin.loginSina(this.outer);
        } else if(loginType.equals("qq")) {
            WidgetMemberLogin.loginQQ(this.outer);
        }

    }
}
