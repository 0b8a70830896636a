/*
 * Base for Parcelable objects whose values live in four key-to-value maps, one per type.
 * Subclasses fill the key arrays in defineKeys, which writeToParcel and readFromParcel both call
 * first. Both then walk strings, floats, ints and doubles in that fixed order, so the key arrays
 * alone set the parcel layout.
 */
package com.galnovio.hvFrame.baseClass;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovio.hvFrame.logging.Logger;

import java.util.HashMap;

public abstract class ParcelableObject implements Parcelable{
	protected boolean ready = false;
	
	protected String[] initKeys;
	protected String[] intKeys;
	protected String[] floatKeys;
	protected String[] doubleKeys;
	
	protected HashMap<String, String> stringValues;
	protected HashMap intValues;
	protected HashMap floatValues;
	protected HashMap doubleValues;
	
	@Override
	public int describeContents() {		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Logger.debug(getClass(), "writeToParcel");
		defineKeys();
		for (int i = 0; i < initKeys.length; i++) {
			String childName = initKeys[i];
			String value = (String) stringValues.get(childName);
			// A null string is written as empty, so after reading it comes back as "" rather than
			// null.
			if (value==null) {
				dest.writeString("");
			}else{
				dest.writeString(value);
			}
		}
		
		for (int i = 0; i < floatKeys.length; i++) {
			String childName = floatKeys[i];
			// Every float key must have a value here, since a missing one unboxes null and throws
			// NullPointerException; the same holds for the int and double keys below.
			float value = (Float) floatValues.get(childName);
			dest.writeFloat(value);
		}
		
		for (int i = 0; i < intKeys.length; i++) {
			String childName = intKeys[i];
			int value = (Integer) intValues.get(childName);
			dest.writeInt(value);
		}
		
		for (int i = 0; i < doubleKeys.length; i++) {
			String childName = doubleKeys[i];
			double value = (Double) doubleValues.get(childName);
			dest.writeDouble(value);
		}
	}
	
	/**
	 * Must assign all four key arrays. Values are matched to keys only by position in the parcel,
	 * so the arrays must be identical when writing and reading.
	 */
	protected abstract void defineKeys();

	/**
	 * read from parcel
	 * 
	 * @param _in
	 */
	protected final void readFromParcel(Parcel _in) {
		// 读取父亲的属性值
		Logger.debug(getClass(), "readFromParcel");
		defineKeys();
		for (int i = 0; i < initKeys.length; i++) {
			String childName = initKeys[i];
			String value = _in.readString();
			stringValues.put(childName, value);
		}
		
		for (int i = 0; i < floatKeys.length; i++) {
			String childName = floatKeys[i];
			Float value = _in.readFloat();
			floatValues.put(childName, value);
		}
		
		for (int i = 0; i < intKeys.length; i++) {
			String childName = intKeys[i];
			int value = _in.readInt();
			intValues.put(childName, value);
		}
		
		for (int i = 0; i < doubleKeys.length; i++) {
			String childName = doubleKeys[i];
			double value = _in.readDouble();
			doubleValues.put(childName, value);
		}
	}
}
