/*
 * Loads an image file into an ImageView, both handed over as Message objects. The file is decoded
 * through ImageUtils, bounded by the screen width and height. A missing file only prints a stack
 * trace and leaves the view's current image unchanged.
 */
package com.galnovio.magicsquarebasic.activity;

import android.os.Message;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

final class ImageLoadRunnable implements Runnable {

    ImageLoadRunnable(BaiduMapActivity activity,Message viewMessage,Message pathMessage){
        this.activity = activity;
        this.viewMessage = viewMessage;
        this.pathMessage = pathMessage;
    }

    private final Message viewMessage;
    private final Message pathMessage;
    final BaiduMapActivity activity;
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // viewMessage.obj must hold the ImageView and pathMessage.obj the path String. Anything
        // else fails these casts with a ClassCastException.
        ImageView v = (ImageView)viewMessage.obj;
        try {
            v.setImageBitmap(ImageUtils.decodeFile(new File((String)pathMessage.obj), 
                    DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(),
                    101));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
