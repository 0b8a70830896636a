/*
 * Holds one cell's data as two maps: primary values carry layout settings such as layoutTitle or
 * BgColor, and extras carry displayed text such as Title, Desc and Date.
 */
package com.galnovio.hvFrame.vm.layout;

import java.util.HashMap;
import java.util.Map;

//每一个cell的基础数据
public final class ItemData {

	private Map primaryValues;
	private Map secondaryValues;

	/**
	 * Null maps are replaced by empty HashMaps, so later puts never fail; maps that are given are
	 * kept as they are, so puts write into the caller's map.
	 */
	public ItemData(Map pv, Map sv) {
		if (pv == null) {
			primaryValues = new HashMap();
		} else {
			this.primaryValues = pv;
		}
		if (sv == null) {
			secondaryValues = new HashMap();
		} else {
			this.secondaryValues = sv;
		}
	}

	public final void setValue(String key, Object value) {
		primaryValues.put(key, value);
	}

	public final void setExtra(String key, Object value) {
		secondaryValues.put(key, value);
	}

	/**
	 * Returns nullValue only when the key is absent; a key stored with a null value returns null.
	 */
	public final Object getValue(String key, Object nullValue) {
		if (primaryValues != null && primaryValues.containsKey(key)) {
			return primaryValues.get(key);
		}
		return nullValue;
	}

	public final Object getExtra(String key, Object nullValue) {
		if (secondaryValues != null && secondaryValues.containsKey(key)) {
			return secondaryValues.get(key);
		}
		return nullValue;
	}
}
