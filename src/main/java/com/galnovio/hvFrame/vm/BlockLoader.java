package com.galnovio.hvFrame.vm;

import org.json.JSONObject;

/**
 * Runs off the UI thread from FloatingSpot.showBlock: waits the spot's delay in milliseconds, then
 * attaches the block on the UI thread.
 */
final class BlockLoader implements Runnable {
    final FloatingSpot spot;
    private final JSONObject block;

    BlockLoader(FloatingSpot spot, JSONObject block) {
        this.spot = spot;
        this.block = block;
    }

    @Override
    public final void run() {
        try {
            if (spot.delay > 0) {
                Thread.sleep(spot.delay);
            }
            spot.activity.runOnUiThread(new SpotAttachTask(this, block));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
