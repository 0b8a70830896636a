/*
 * Draws live audio from a MediaPlayer, then outlines the view in dark grey. Mode 100 draws
 * vertical bars from FFT data; mode 101 draws a connected waveform line. attachPlayer creates a
 * Visualizer on the player's audio session and registers a VisualizerDataListener, which feeds
 * bytes back into this view according to the mode. Both feeds store a byte array in waveform and
 * invalidate the view, and onDraw turns that array into line segments in a reused float array.
 * release frees the Visualizer and Equalizer.
 */
package com.galnovio.magicsquarebasic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public  class VisualizerView extends View {
	private byte[] waveform;
    private float[] lines;
    private Rect bounds;
    private Paint paint;
    /**
     * Number of bars drawn in mode 100. setFftData also uses it to decide how many FFT pairs to
     * read.
     */
    private int barCount = 32;
    private int color;
    private int mode;
    private Visualizer visualizer;
    private Equalizer equalizer;
    private VisualizerDataListener captureListener;
    
    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        captureListener = new VisualizerDataListener(this);
        bounds = new Rect();
        paint = new Paint();
        waveform = null;
        mode = 100;
        color = Color.WHITE;
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        paint.setColor(color);
    }
    public final void release() {
    	if (visualizer != null) {
    		visualizer.release();
    	}
    	if (equalizer != null) {
    		equalizer.release();
    	}
	}
    
    public final void setColor(int color) {
        this.color = color;
    }
    
    public final void attachPlayer(MediaPlayer mediaPlayer) {
    	visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
    	// Set while the Visualizer is still disabled, since Android only allows changing the
    	// capture size then.
    	visualizer.setCaptureSize(256);
    	if (visualizer != null){
    		if (mode == 100){
    			// Captures at half the maximum rate. The two flags request waveform data only
    			// (false) and FFT data only (true) here, and the reverse for mode 101.
    			visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate()/2, false, true);
    		}
    		if (mode == 101){
    			visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate()/2, true, false);
    		}
    	}
    	visualizer.setEnabled(true);
    	// An Equalizer at priority 0 is attached to the same audio session and enabled.
    	equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
    	equalizer.setEnabled(true);
    }
    
    public final void setWaveform(byte[] waveform) {
        this.waveform = waveform;
        this.invalidate();
    }

    public final void setFftData(byte[] fft) {
        // The first FFT byte is taken as an absolute value. With barCount 32 the loop reads
        // indices 2 to 63 and fills model[1] to model[31]; for example, the pair (3, 4) gives 5.
        byte[] model = new byte[fft.length / 2 + 1];
        model[0] = (byte) Math.abs(fft[0]);
        int j = 1;
        // magnitude of each real/imaginary pair, one per bar
        for (int i = 2; i < barCount * 2;){
        	model[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
        	i = i + 2;
        	j++;
        }
        this.waveform = model;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null)
            return;
        // Holds four floats (x0, y0, x1, y1) per sample and is reallocated only when it is too
        // small.
        if (lines == null || lines.length < waveform.length * 4)
            lines = new float[waveform.length * 4];
        bounds.set(0, 0, getWidth(), getHeight());
        int i;
        if (mode == 101) {
        	paint.setStrokeWidth(1f);
            for (i = 0; i < waveform.length - 1; i++) {
                lines[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Adding 128 and casting back to byte recentres the sample. With height 200, a
                // stored 64 becomes -64, giving y = 100 + (-64 * 100) / 128 = 50. A stored -128
                // gives y = 100, the midline.
                lines[i * 4 + 1] = bounds.height() / 2 + (byte) (waveform[i] + 128) * (bounds.height() / 2) / 128;
                lines[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                lines[i * 4 + 3] = bounds.height() / 2 + (byte) (waveform[i + 1] + 128) * (bounds.height() / 2) / 128;
            }
        }
        if (mode == 100) {
        	// Spreads the width over barCount bars, less one pixel between neighbours. For
        	// example, width 320 gives (320 - 31) / 32, about 9.03.
        	paint.setStrokeWidth(((float) getWidth() - (barCount - 1)) / (float) (barCount));
            int baseX, baseY;
            // Each bar is centred in an integer slot. For example, width 320 gives slots of 10, so
            // bar i sits at x = 10i + 5.
            baseX = bounds.width() / barCount;
            baseY = bounds.height();
            for (i = 0; i < barCount; i++) {
                // Magnitudes above 127 wrap negative in setFftData's byte cast and are drawn at
                // 127 instead. For example, hypot(-128, -128) is about 181, which casts to -75.
                if (waveform[i] < 0) {
                    waveform[i] = 127;
                }
                lines[i * 4] = i * baseX + baseX / 2;
                lines[i * 4 + 1] = baseY;
                lines[i * 4 + 2] = i * baseX + baseX / 2;
                // Bars rise from the bottom edge, scaled by height/80, so a value of 80 reaches
                // the top and larger values extend past it.
                lines[i * 4 + 3] = baseY - (waveform[i] * getHeight()) / 80;
            }
        }
        canvas.drawLines(lines, paint);
        paint.setStrokeWidth(1f);
        int boderColor = Color.argb(255, 64, 64, 64);
        Rect vr = new Rect();
        getDrawingRect(vr);
        // Pulling the right and bottom in by one keeps those outline edges inside the drawing
        // rect.
        vr.right -= 1;
        vr.bottom -= 1;
        android.graphics.RectF lr = new android.graphics.RectF();
        lr.top = vr.top + 0;
        lr.left = vr.left + 0;
        lr.right = vr.right + 0;
        lr.bottom = vr.bottom + 0;
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setColor(boderColor);
        canvas.drawRect(lr, paint);
        // Restores the bar colour, which the outline replaced, so the next frame draws its lines
        // in the chosen colour.
        paint.setColor(color);
    }

}
