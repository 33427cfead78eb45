package com.baidu.mapapi.map;

import android.graphics.Canvas;

/**
 * Stand-in for the Baidu map SDK overlay: something MapView draws and offers taps to.
 */
public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);

	/**
	 * x, y in view pixels; true when the overlay took the tap.
	 */
	abstract boolean onTap(float x, float y, MapView mapView);
}
