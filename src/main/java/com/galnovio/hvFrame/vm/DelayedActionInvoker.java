/*
 * On the UI thread, reflectively calls the public no-argument method of the delayed PageAction
 * named by its type, the same call doAction makes directly.
 */
package com.galnovio.hvFrame.vm;

import com.galnovio.hvFrame.device.FileUtils;

import java.lang.reflect.Method;

final class DelayedActionInvoker implements Runnable {
    DelayedActionInvoker(final DelayedAction b) {
        owner = b;
    }
    
    @Override
    public final void run() {
        Method mtd = FileUtils.findMethod(
			owner.owner.getClass(), owner.owner.type, new Class[]{});
		FileUtils.invokeMethod(mtd, owner.owner, new Object[]{});
    }
    
    final DelayedAction owner;
}
