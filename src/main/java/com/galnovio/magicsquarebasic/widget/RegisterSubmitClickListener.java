package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class RegisterSubmitClickListener implements View.OnClickListener
{
  final WidgetMemberRegister register;

  @Override
  public final void onClick(View paramView)
  {
    // Registration is sent only after isFormValid accepts the current field values.
    if (WidgetMemberRegister.isFormValid(this.register))
      WidgetMemberRegister.submitRegister(this.register);
  }

  RegisterSubmitClickListener(WidgetMemberRegister w)
  {
    this.register = w;
  }
}
