/*
 * Rotates a view about the vertical axis from fromDegrees to toDegrees over 600 ms, holding the
 * final frame. Each frame builds a Camera matrix, then shifts it so the rotation pivots on
 * (centerX, centerY).
 */
package com.galnovio.hvFrame.device;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation extends Animation {
	private float centerX;
	private float centerY;
	private float fromDegrees;
	private float toDegrees;
	private Camera camera = new Camera();
	public Rotate3dAnimation(float fromDegree, float toDegree, float centerX, float centerY) {
		this.fromDegrees = fromDegree;
		this.toDegrees = toDegree;
		this.centerX = centerX;
		this.centerY = centerY;
		setFillAfter(true);
		setDuration(600);
	}
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();
		// Angles within 14 degrees of ±90 snap to exactly ±90 and skip the depth translation, so a
		// 0-to-90 turn is edge-on from about interpolatedTime 0.845 on.
		if (degrees <= -76.0f) {
			degrees = -90.0f;
			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
		} else if (degrees >= 76.0f) {
			degrees = 90.0f;
			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
		} else {
			camera.save();
			camera.translate(0.0f, 0.0f, centerX);
			camera.rotateY(degrees);
			camera.translate(0.0f, 0.0f, -centerX);
			camera.getMatrix(matrix);
			camera.restore();
		}
		// Moving the pivot to the origin and back centers the rotation on (centerX, centerY)
		// instead of the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
}
