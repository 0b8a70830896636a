/*
 * Registers the member who signed in through the outer fbFunction by passing its id with an fb#
 * prefix, its name and its e-mail to registerFacebook.
 */
package com.galnovio.magicsquarebasic.widget;

final class FacebookLoginTask implements Runnable {
    final WidgetMemberLogin outer;

    FacebookLoginTask(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void run() {
        this.outer.memberForm.registerFacebook("fb#" + this.outer.fbFunction.getUseId(), this.outer.fbFunction.getUseName(), this.outer.fbFunction.getUseEmail());
    }
}
