/*
 * Declares one callback method, perform, with no arguments or result.
 */
package com.galnovio.hvFrame.vm;

public interface Callback {
    void perform();
}
