/*
 * Refreshes the tips view after every edit with share.buildCountHint(""), so the hint follows the
 * content; the Editable itself is not passed in, and the other two callbacks do nothing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class ShareTextWatcher implements TextWatcher
{
	ShareTextWatcher(WidgetShare share, TextView tipsTextView)
	{
		this.share = share;
		textView = tipsTextView;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		textView.setText(share.buildCountHint(""));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// Do Nothing.
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Do Nothing.
	}
	
	final WidgetShare share;
	private final TextView textView;
}
