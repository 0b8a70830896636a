/*
 * Stand-in for com.google.android.maps.MapView of the Google Maps v1 add-on, which no registry
 * serves. It draws no tiles: it keeps a zoom level, a centre and a live overlay list, projects
 * GeoPoints to its pixels from them (equirectangular, 256 << zoom pixels for 360 degrees, centre in
 * the middle of the view), places children by their MapView.LayoutParams, pans when dragged and
 * offers a tap to the overlays from the top one down.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final int touchSlop;
	volatile GeoPoint center = new GeoPoint(0, 0);
	volatile int zoom = 1;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			Point p = out != null ? out : new Point();
			double scale = scale();
			GeoPoint c = center;
			p.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - c.getLongitudeE6()) * scale);
			p.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - c.getLatitudeE6()) * scale);
			return p;
		}
	};

	public MapView(Context context, String apiKey) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void setTraffic(boolean on) {
	}

	/** Pixels per microdegree at the current zoom. */
	private double scale() {
		return (256.0 * (1 << zoom)) / 360e6;
	}

	/** Relays the children out after the centre or zoom changed, from any thread. */
	void moved() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			requestLayout();
			invalidate();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					moved();
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				x = lp.x;
				y = lp.y;
				if (lp.mode == LayoutParams.MODE_MAP && lp.point != null) {
					Point p = projection.toPixels(lp.point, null);
					x += p.x;
					y += p.y;
				}
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
				y -= vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// dragging right shows what lies west, dragging down what lies north
				double scale = scale();
				GeoPoint c = center;
				center = new GeoPoint(c.getLatitudeE6() + (int) Math.round((event.getY() - lastY) / scale),
						c.getLongitudeE6() - (int) Math.round((event.getX() - lastX) / scale));
				moved();
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap((int) event.getX(), (int) event.getY(), this)) {
						break;
					}
				}
			}
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Places a child at a map point (mode MODE_MAP) or at view pixels (MODE_VIEW), shifted by x/y
	 * and aligned by Gravity flags (81 = bottom centre).
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		static final int MODE_MAP = 0;
		public int mode = MODE_MAP;
		final GeoPoint point;
		final int x;
		final int y;
		final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
