package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK route overlay: draws the route as a line with its two ends.
 */
public class RouteOverlay extends Overlay {
	private MapView mapView;
	private MKRoute route;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * This stub ignores the activity and keeps only the map view, which setData redraws.
	 */
	public RouteOverlay(Activity activity, MapView mapView) {
		this.mapView = mapView;
		paint.setStrokeWidth(6);
	}

	public void setData(MKRoute route) {
		this.route = route;
		mapView.invalidate();
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		if (route == null || route.getArrayPoints().isEmpty()) {
			return;
		}
		List<GeoPoint> points = route.getArrayPoints();
		paint.setColor(Color.BLUE);
		Point last = null;
		for (GeoPoint gp : points) {
			Point p = view.toPixels(gp);
			if (last != null) {
				canvas.drawLine(last.x, last.y, p.x, p.y, paint);
			}
			last = p;
		}
		Point start = view.toPixels(points.get(0));
		paint.setColor(Color.GREEN);
		canvas.drawCircle(start.x, start.y, 12, paint);
		paint.setColor(Color.RED);
		canvas.drawCircle(last.x, last.y, 12, paint);
	}

	@Override
	boolean onTap(float x, float y, MapView view) {
		// 路线不响应点击
		return false;
	}
}
