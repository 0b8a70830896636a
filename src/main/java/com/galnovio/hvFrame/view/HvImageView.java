package com.galnovio.hvFrame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button of the framework: dims while pressed (ImageTouchListener) and tells its press
 * listener.
 */
public class HvImageView extends ImageView {
	OverlayDismissListener pressListener;

	public HvImageView(Context context) {
		super(context);
		setOnTouchListener(new ImageTouchListener(this));
	}

	public HvImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(new ImageTouchListener(this));
	}

	public final void setListener(OverlayDismissListener listener) {
		this.pressListener = listener;
	}
}
