/*
 * Forwards Visualizer captures to a VisualizerView. FFT bytes go to setFftData and waveform bytes
 * to setWaveform, and each stores its data and invalidates the view.
 */
package com.galnovio.magicsquarebasic.view;

import android.media.audiofx.Visualizer;

final class VisualizerDataListener implements Visualizer.OnDataCaptureListener {
	final VisualizerView view;
	VisualizerDataListener(final VisualizerView view) {
		this.view = view;
	}
	@Override
	public final void onFftDataCapture(final Visualizer visualizer,
			final byte[] bytes, final int samplingRate) {
		view.setFftData(bytes);
	}

	@Override
	public final void onWaveFormDataCapture(final Visualizer visualizer,
			final byte[] bytes, final int samplingRate) {
		view.setWaveform(bytes);
	}
}
