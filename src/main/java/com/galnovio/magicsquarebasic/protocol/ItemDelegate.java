/*
 * Contract for an item's title, its enabled state, and the two lists it exposes.
 */
package com.galnovio.magicsquarebasic.protocol;

import com.galnovio.hvFrame.vm.StringFilter;

import java.util.List;

public interface ItemDelegate extends StringFilter {
	String getTitle();

	boolean isEnabled();

	List getFirstList();

	List getSecondList();
}
