/*
 * UI-thread step that runs after a successful registration. It copies Verify and meminfo from
 * memberForm's JSON into MemberSession, reads the bind flags from the verify info and, when they
 * call for it, opens the local bindmobile or bindemail page inside the widget's control with From
 * set to register. Any exception is printed and the remaining steps are skipped.
 */
package com.galnovio.magicsquarebasic.widget;

import org.json.JSONObject;

import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.ParamConfig;

final class RegisterResultTask implements Runnable {
    final RegisterTask outer;

    RegisterResultTask(RegisterTask registerTask) {
        this.outer = registerTask;
    }

    @Override
    public final void run() {
        try {
            JSONObject response = new JSONObject(this.outer.outer.memberForm.getMemberInfo());
            // Each key is copied only when it is present, so a missing key leaves the session's
            // earlier value for the flag checks below.
            if(response.has("Verify")) {
                MemberSession.getInstance().setVerifyInfo(response.getString("Verify"));
            }

            if(response.has("meminfo")) {
                MemberSession.getInstance().setMemberInfo(response.getString("meminfo"));
            }

            ParamConfig config = new ParamConfig(MemberSession.getInstance().getVerifyInfo());
            // A missing flag reads as 0.
            int bindPhone = config.getInt("BindPhone", 0);
            int bindedPhone = config.getInt("BindedPhone", 0);
            // ask the new member to bind a phone or e-mail when the server requires it
            if(bindPhone == 1 && bindedPhone == 0) {
                PageAction action = new PageAction("local", "bindmobile");
                action.setContainer(this.outer.outer.getControl());
                action.setParam("{\"LoginParam\":{\"From\":\"register\"}}");
                action.doAction();
            } else {
                int bindEmail = config.getInt("BindEmail", 0);
                int bindedEmail = config.getInt("BindedEmail", 0);
                // This check is reached only when the phone rule did not fire; BindEmail 1 with
                // nothing bound wins over the combined case below.
                if(bindEmail == 1 && bindedEmail == 0) {
                    PageAction action = new PageAction("local", "bindemail");
                    action.setContainer(this.outer.outer.getControl());
                    action.setParam("{\"LoginParam\":{\"From\":\"register\"}}");
                    action.doAction();
                } else if(bindPhone == 2 && bindedPhone == 0 && bindEmail == 2 && bindedEmail == 0) {
                    PageAction action = new PageAction("local", "bindmobile");
                    action.setContainer(this.outer.outer.getControl());
                    action.setParam("{\"LoginParam\":{\"From\":\"register\"}}");
                    action.doAction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
