/*
 * Gallery widget whose load and start hooks do nothing.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.vm.WidgetBase;

public class WidgetGallery  extends WidgetBase{
	@Override
	public final void onLoad(){}
	@Override
	public final void onStart(){
	}

}
