/*
 * Callback receiving a string with an int when a value changes.
 */
package com.galnovio.hvFrame.vm;

public interface ValueListener {
    void onValueChanged(String str, int i);
}
