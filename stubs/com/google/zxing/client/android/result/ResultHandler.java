/*
 * Stand-in for com.google.zxing.client.android.result.ResultHandler of the ZXing Android client
 * (Barcode Scanner), which no registry serves: the handler the scanner pairs with a decoded
 * result.
 */
package com.google.zxing.client.android.result;

public abstract class ResultHandler {
}
