/*
 * Stand-in for com.baidu.mapapi.MKGeocoderAddressComponent of the Baidu Map SDK 1.x, which no
 * registry serves: the parts of a reverse-geocoded address.
 */
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
	public String city;
}
