/*
 * Turns accelerometer readings into either shake events or left/right tilt gestures, chosen by the
 * mode given at construction. start registers with the SensorManager; stop unregisters and resets
 * all state. In shake mode it plays music while shaking, sharing the player and notified fields
 * with MusicCompletionListener for replay, and calls onShake once motion calms. Other modes
 * collect tilts over a short window and call onGesture.
 */
package com.galnovio.hvFrame.baseClass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.util.FloatMath;
import android.util.Log;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShakeSensor implements SensorEventListener {
	long lastTime;

	float lastX;
	float lastY;
	float lastZ;

	public int shakeThreshold = 1000;
	// mode 100: shake detection; any other mode: left/right tilt detection
	private int mode = 100;

	ArrayList listeners;
	SensorManager sensorManager;

	boolean shaking = false;
	private boolean tiltLeft = false;
	private boolean tiltRight = false;
	private long gestureStart = 0;

	/**
	 * Set once a shake has been reported; MusicCompletionListener reads it to stop replaying, and
	 * only stop clears it.
	 */
	boolean notified = false;
	Context context;
	MediaPlayer player;

	public ShakeSensor(Context context, int mode) {
		this.context = context;
		this.sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		this.listeners = new ArrayList();
		this.mode = mode;
	}

	/**
	 * Rounds to four decimals, e.g. 6.00004 becomes 6.0, so such a reading does not count as above
	 * 6.0.
	 */
	private static float roundToFourPlaces(float value) {
		float power = (float) Math.pow(10, 4);
		return (float) Math.round(value * power) / power;
	}

	private void dispatchGesture(ShakeDirection direction) {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext())
			((ShakeListener) iterator.next()).onGesture(direction);
	}

	private void notifyShake() {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext())
			((ShakeListener) iterator.next()).onShake();
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long tmpTime = now - lastTime;
		// Readings closer than 100 ms to lastTime are ignored. While shaking, only strong readings
		// move lastTime, so tmpTime measures time since the last strong movement.
		if (tmpTime > 100L) {
			if (!shaking) {
				lastTime = now;
			}
			float f1 = event.values[0];
			float f2 = event.values[1];
			float f3 = event.values[2];
			float f4 = f1 - this.lastX;
			float f5 = f2 - this.lastY;
			float f6 = f3 - this.lastZ;
			this.lastX = f1;
			this.lastY = f2;
			this.lastZ = f3;
			// Change of the acceleration vector per millisecond, scaled by 10000: a change of (3,
			// 4, 0) over 200 ms gives 5 / 200 * 10000 = 250, below the default threshold of 1000.
			float tmpSpeed = FloatMath.sqrt(f4 * f4 + f5 * f5 + f6 * f6)
					/ (float) tmpTime * 10000.0F;
			if (this.mode == 100) {
				// Starts the music once per shake; if the player is already playing nothing
				// happens, and the completion listener restarts it until notified is set.
				if (this.shaking) {
					if (player == null) {
						player = new MediaPlayer();
					}
					try {
						if (!player.isPlaying()) {
							player.release();
							player = MediaPlayer.create(context, hvApp.getInstance()
									.getRawRes("shake_music"));
							player.start();
							player.setOnCompletionListener(new MusicCompletionListener(this));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (tmpSpeed > shakeThreshold) {
					Logger.debug(getClass(), "speed:" + tmpSpeed);
					lastTime = now;
					shaking = true;
					Logger.error(getClass(), "shake");
				} else if ((now - lastTime > 500)
						&& shaking) {
					// The shake counts as over once no strong reading has come for more than 500
					// ms; the music is released before listeners are told.
					Logger.error(getClass(), "notifyListener");
					notified = true;
					shaking = false;
					releasePlayer();
					notifyShake();
				}
			} else {
				// gestureStart opens a 250 ms window; a strong reading with x above 6 marks left,
				// below -6 marks right, and the last such reading in the window wins.
				if (gestureStart == 0) {
					gestureStart = now;
				}
				if (tmpSpeed > shakeThreshold) {
					Logger.debug(getClass(), "X: " + f1 + "  Y: " + f2 + "  Z: "
							+ f3 + ",speed:" + tmpSpeed);
					if (roundToFourPlaces(f1) > 6.0) {
						tiltLeft = true;
						tiltRight = false;
					} else if (roundToFourPlaces(f1) < -6.0) {
						tiltLeft = false;
						tiltRight = true;
					}
				}

				// At the end of the window at most one gesture is sent, and the flags and window
				// reset even when nothing was detected.
				if ((now - gestureStart) > 250) {
					if (tiltLeft) {
						Log.d("sensor", "=====LEFT====");
						dispatchGesture(ShakeDirection.LEFT);
					} else if (tiltRight) {
						Log.d("sensor", "=====RIGHT====");
						dispatchGesture(ShakeDirection.RIGHT);
					}
					tiltLeft = tiltRight = false;
					gestureStart = 0;
				}
			}
		}
	}

	public final void addListener(ShakeListener listener) {
		if (!this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	public final void start() {
		if (this.sensorManager != null) {
			Sensor accelerometer = this.sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if ((accelerometer != null)
					&& (!this.sensorManager.registerListener(this, accelerometer,
							1)))
				;
		}
	}

	private void releasePlayer() {
		try {
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void stop() {
		if (this.sensorManager != null)
			this.sensorManager.unregisterListener(this);
		releasePlayer();
		shaking = false;
		tiltRight = tiltLeft = false;
		this.notified = false;
		this.gestureStart = 0;
	}
}
