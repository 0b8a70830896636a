package com.galnovio.magicsquarebasic.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery of the album widget: the centred image faces the viewer, the others turn
 * away around their vertical axis and sink back the further they are from the centre.
 */
public class FlowGallery extends Gallery {
	private final Camera camera = new Camera();
	/** Largest turn of a side image, in degrees. */
	private int maxRotation = 60;

	public FlowGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int centre = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCentre = child.getLeft() + child.getWidth() / 2;
		int rotation = 0;
		if (child.getWidth() > 0 && childCentre != centre) {
			rotation = (int) ((float) (centre - childCentre) / child.getWidth() * maxRotation);
			rotation = Math.max(-maxRotation, Math.min(maxRotation, rotation));
		}
		camera.save();
		Matrix matrix = t.getMatrix();
		// a turned image is also pushed back, so the centred one stands in front
		camera.translate(0.0f, 0.0f, Math.abs(rotation) * 2.0f);
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		matrix.preTranslate(-child.getWidth() / 2.0f, -child.getHeight() / 2.0f);
		matrix.postTranslate(child.getWidth() / 2.0f, child.getHeight() / 2.0f);
		camera.restore();
		return true;
	}
}
