/*
 * Stand-in for com.baidu.mapapi.MKAddrInfo of the Baidu Map SDK 1.x, which no registry serves:
 * the answer of MKSearch.reverseGeocode.
 */
package com.baidu.mapapi;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;
}
