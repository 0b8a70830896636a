/*
 * Picks the list item class for an image layout type, compared without regard to case.
 */
package com.galnovio.hvFrame.vm.layout;

public final class ImageCellFactory {
	public static BaseItem create(String type, ItemData data) {
		BaseItem item;
		if (type.equalsIgnoreCase("ImgAtLeftSide") || type.equalsIgnoreCase("ImgAtRightSide")) {
			item = new ImageSideTitleDateItem(type, data);
		} else if (type.equalsIgnoreCase("TextFloat")) {
			item = new RelativeTitleDateItem(data);
		} else {
			// Unknown types, including an empty one, fall back to TitleDateItem.
			item = new TitleDateItem(data);
		}
		return item;
	}
}
