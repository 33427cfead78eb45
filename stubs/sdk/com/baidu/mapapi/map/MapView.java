package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu MapView (no map engine, no tiles): a plain view that keeps the centre,
 * the zoom level and the overlays, draws the overlays on a plain ground around the centre, and
 * hands a tap to the overlays (the top one first). With the built-in zoom controls on, the
 * "+"/"-" corner at the bottom right zooms.
 */
public class MapView extends View {
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private float zoom = 12f;
	private boolean zoomControls;
	private boolean paused;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
		invalidate();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	void setMapCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	float setMapZoom(float level) {
		zoom = level;
		invalidate();
		return zoom;
	}

	/**
	 * Pixel position of a point in this view: 256 * 2^zoom pixels per 360 degrees, both axes.
	 */
	Point toPixels(GeoPoint point) {
		double scale = 256 * Math.pow(2, zoom) / 360e6;
		// Degrees map linearly on both axes here, unlike Baidu's map, which projects by Mercator.
		int x = getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * scale);
		int y = getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * scale);
		return new Point(x, y);
	}

	public void refresh() {
		invalidate();
	}

	public void destroy() {
		overlays.clear();
		paused = true;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("map_center_lat", center.getLatitudeE6());
		state.putInt("map_center_lng", center.getLongitudeE6());
		state.putFloat("map_zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("map_center_lat")) {
			center = new GeoPoint(state.getInt("map_center_lat"), state.getInt("map_center_lng"));
			zoom = state.getFloat("map_zoom", zoom);
			invalidate();
		}
	}

	private int zoomButtonSize() {
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		if (paused) {
			return;
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
		if (zoomControls) {
			int s = zoomButtonSize();
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(s * 0.8f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("+", getWidth() - s / 2, getHeight() - s - s / 4, paint);
			canvas.drawText("-", getWidth() - s / 2, getHeight() - s / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		int s = zoomButtonSize();
		if (zoomControls && x > getWidth() - s && y > getHeight() - 2 * s) {
			if (y < getHeight() - s) {
				controller.zoomIn();
			} else {
				controller.zoomOut();
			}
			return true;
		}
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).onTap(x, y, this)) {
				return true;
			}
		}
		return performClick();
	}
}
