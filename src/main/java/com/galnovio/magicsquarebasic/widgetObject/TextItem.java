/*
 * Carries one plain text string, read and replaced through its accessor pair.
 */
package com.galnovio.magicsquarebasic.widgetObject;

public final class TextItem extends BaseItem {

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}
	
	private String text;
	
}
