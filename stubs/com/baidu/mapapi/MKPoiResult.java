/*
 * Stand-in for com.baidu.mapapi.MKPoiResult of the Baidu Map SDK 1.x, which no registry serves:
 * a search answer type of MKSearchListener; the stand-in MKSearch runs no such search.
 */
package com.baidu.mapapi;

public class MKPoiResult {
}
