package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK item overlay: draws each item's marker (or the default one) with
 * its bottom centre on the item's point, and reports a tap on a marker as onTap(index).
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	// 触摸容差（像素）
	private static final int SLOP = 10;
	private Drawable defaultMarker;
	private MapView mapView;
	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(24);
	}

	public void addItem(OverlayItem item) {
		items.add(item);
		mapView.invalidate();
	}

	@SuppressWarnings("unchecked")
	protected Item createItem(int i) {
		return (Item) items.get(i);
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	private Rect markerRect(OverlayItem item, MapView view) {
		Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
		Rect b = marker.getBounds();
		int w = b.width() > 0 ? b.width() : Math.max(marker.getIntrinsicWidth(), 0);
		int h = b.height() > 0 ? b.height() : Math.max(marker.getIntrinsicHeight(), 0);
		Point p = view.toPixels(item.getPoint());
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		for (int i = 0; i < size(); i++) {
			OverlayItem item = createItem(i);
			Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
			Rect r = markerRect(item, view);
			Rect old = new Rect(marker.getBounds());
			marker.setBounds(r);
			marker.draw(canvas);
			marker.setBounds(old);
			if (item.getTitle() != null && item.getTitle().length() > 0) {
				canvas.drawText(item.getTitle(), r.centerX(), r.bottom + paint.getTextSize(), paint);
			}
		}
	}

	@Override
	boolean onTap(float x, float y, MapView view) {
		// 后画的在上层，先判断
		for (int i = size() - 1; i >= 0; i--) {
			Rect r = markerRect(createItem(i), view);
			r.inset(-SLOP, -SLOP);
			if (r.contains((int) x, (int) y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
