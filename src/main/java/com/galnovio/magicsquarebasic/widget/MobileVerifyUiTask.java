/*
 * Dims the get-code button and stops it taking clicks during the countdown; CountdownTickUiTask
 * clears the filter and re-enables it at zero.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.device.ImageUtils;

final class MobileVerifyUiTask implements Runnable {

    final MobileVerifyTask verifyTask;

    MobileVerifyUiTask(MobileVerifyTask obj) {
      super();
      this.verifyTask = obj;
      return;
    }

    @Override public final void run() {
      ImageUtils.setDimFilter(this.verifyTask.mobile.getCodeButton);
      this.verifyTask.mobile.getCodeButton.setClickable(false);

    }
}
