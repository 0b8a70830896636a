/*
 * Stand-in for com.weibo.sdk.android.WeiboDialogError of the Sina Weibo Android SDK, which no
 * registry serves: an error of the authorization dialog (the stand-in has no dialog).
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
