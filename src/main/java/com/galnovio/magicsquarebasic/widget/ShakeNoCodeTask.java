/*
 * Shows the app's no_code string resource in a short toast and hides the loading bar.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ShakeNoCodeTask implements Runnable 
{
	ShakeNoCodeTask(WidgetShake shake)
	{
		this.shake = shake;
	}

	@Override
	public final void run()
	{
		Toast.makeText(shake.activity, 
				hvApp.getInstance().getStringRes("no_code"), 
				Toast.LENGTH_SHORT).show();
		
		shake.loadingBar.setVisibility(LinearLayout.GONE);
	}
	
	final WidgetShake shake;
}
