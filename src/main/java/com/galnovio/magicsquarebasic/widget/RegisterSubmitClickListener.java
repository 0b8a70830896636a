/*
 * On click, submits the registration only when checkFields passes; otherwise the click does
 * nothing more.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class RegisterSubmitClickListener implements View.OnClickListener
{
  final WidgetMemberRegister register;

  @Override
  public final void onClick(View paramView)
  {
    if (WidgetMemberRegister.checkFields(this.register))
      WidgetMemberRegister.submit(this.register);
  }

  RegisterSubmitClickListener(WidgetMemberRegister w)
  {
    this.register = w;
  }
}
