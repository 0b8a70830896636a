/*
 * Ends the loading state by hiding the loading bar and showing the error view in its place.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.LinearLayout;

final class ShakeShowResultTask implements Runnable
{
	ShakeShowResultTask(WidgetShake shake)
	{
		this.shake = shake;
	}

	@Override
	public final void run()
	{
		// 隐藏加载条
		shake.loadingBar.setVisibility(LinearLayout.GONE);
		// 显示提示
		shake.errorView.setVisibility(LinearLayout.VISIBLE);
	}
	
	final WidgetShake shake;
}
