/*
 * Receives a Message whose what field names the finished FBFunction operation.
 */
package com.facebook.android;

import android.os.Message;

public interface FBCompleteListener
{
	public void complete(Message p_msg);
}
