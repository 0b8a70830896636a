/*
 * Holds four display strings for a listed item, each behind a final getter and setter pair, so
 * subclasses can add fields but cannot change how these four are read or written.
 */
package com.galnovio.magicsquarebasic.widgetObject;

public class BaseItem {
	
	 private String icon,name,description,dateRange;
	 
	 public final String getName() {
		 return name;
	 }
	 public final void setName(String s) {
			name = s;
	 }
	 public final String getDescription() {
			return description;
	 }
	 public final void setDescription(String s) {
			description = s;
	 }
	 public final String getIcon() {
			return icon;
	 }
	 public final void setIcon(String icon) {
			this.icon = icon;
	 }
	 public final String getDateRange() {
			return dateRange;
	 }
	 public final void setDateRange(String dateRange) {
			this.dateRange = dateRange;
	 }
}
