/*
 * Trims a TextView to a line limit once layout is known. When the text runs past maxLines, it cuts
 * at the end of the last allowed line, drops three characters and appends "...".
 */
package com.galnovio.hvFrame.vm.layout;

import android.view.ViewTreeObserver;
import android.widget.TextView;

final class TitleEllipsizer implements ViewTreeObserver.OnGlobalLayoutListener {

	final BaseItem owner;
	private final TextView textView;
	private final int maxLines;

	TitleEllipsizer(BaseItem owner, TextView titleView, int maxLines) {
		this.owner = owner;
		this.textView = titleView;
		this.maxLines = maxLines;
	}

	@Override
	public final void onGlobalLayout() {
		// For example, with a limit of 3, five laid-out lines and the third line ending at index
		// 47, it keeps 44 characters plus "...". A line end below 3 leaves the text untouched.
		if (textView.getLineCount() > maxLines) {
			int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
			if (lineEndIndex >= 3) {
				String text = textView.getText().subSequence(0,
						lineEndIndex - 3)
						+ "...";
				textView.setText(text);
			}
		}
	}

}
