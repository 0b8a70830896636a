/*
 * A LinearLayout that strokes a single-colour border along its four edges in onDraw. Callers set
 * the stroke width and a colour string; setting the colour also asks the layout to repaint.
 */
package com.galnovio.magicsquarebasic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

public final class BorderLayout extends LinearLayout {

	private int borderWidth = 0;
	private String color;

	public BorderLayout(final Context context) {
		super(context);
	}
	
	public final void setBorderWidth(final int width) {
		borderWidth = width;
	}

	public final void setBorderColor(final String color) {
		this.color = color;
		// The colour text is only stored here and is parsed on every draw. The posted
		// BackgroundResetTask runs on the current activity's UI thread and makes the view redraw.
		hvApp.getInstance().getCurrentActivity().runOnUiThread(new BackgroundResetTask(this));
		Logger.debug(getClass(), "setColor:" + color);
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		// While the colour is null or empty nothing extra is drawn, so no border shows until
		// setBorderColor receives non-empty text.
		if (!TextUtils.isEmpty(color)) {
			paint.setColor(FileUtils.parseColor(color));
			paint.setStrokeWidth(borderWidth);
			// The edges sit at width-1 and height-1, the last pixel row and column inside the
			// view, and each stroke is centred on its line.
			canvas.drawLine(0, 0, this.getWidth() - 1, 0, paint);
			canvas.drawLine(0, 0, 0, this.getHeight() - 1, paint);
			canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1,
					this.getHeight() - 1, paint);
			canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1,
					this.getHeight() - 1, paint);
		}
	}
}
