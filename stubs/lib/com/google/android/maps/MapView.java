/*
 * Stand-in for the Maps add-on (not available here): keeps the centre, zoom and overlays, derives
 * spans and a projection from its size (256-pixel tiles, 2^zoom of them around the world, linear
 * around the centre), moves on drags, hands taps to the overlays, and lays out children placed at
 * a GeoPoint. It draws no tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int TOUCH_SLOP = 10;

	private GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private float lastX, lastY;
	private boolean dragging;

	/**
	 * The API key is ignored in this stub, while the Maps add-on's MapView uses it to get map
	 * tiles.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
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

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/**
	 * This does nothing in this stub, unlike the Maps add-on, where passing true shows the
	 * built-in zoom controls on the map.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() * lngE6PerPixel());
	}

	public int getLatitudeSpan() {
		return (int) Math.round(getHeight() * latE6PerPixel());
	}

	double lngE6PerPixel() {
		return 360e6 / (256.0 * (1 << zoom));
	}

	double latE6PerPixel() {
		return lngE6PerPixel() * Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
	}

	void moveTo(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			if (dragging || Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP) {
				dragging = true;
				moveTo(projection.fromPixels(getWidth() / 2 - Math.round(dx), getHeight() / 2 - Math.round(dy)));
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint tapped = projection.fromPixels(Math.round(event.getX()), Math.round(event.getY()));
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(tapped, this)) break;
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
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
		Point pt = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) params;
				projection.toPixels(lp.point, pt);
				int x = pt.x + lp.x, y = pt.y + lp.y;
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) x -= w / 2;
				else if (horizontal == Gravity.RIGHT) x -= w;
				if (vertical == Gravity.CENTER_VERTICAL) y -= h / 2;
				else if (vertical == Gravity.BOTTOM) y -= h;
				child.layout(x, y, x + w, y + h);
			} else {
				child.layout(0, 0, w, h);
			}
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
