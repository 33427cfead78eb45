/*
 * Pins Util.getDistance at its boundaries. 1000 still shows in metres and 100000 as "100.0KM",
 * while 100001 already shows as ">100KM", so each limit belongs to the lower range.
 */
package com.seltenix.hzf.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/** A shop's distance: metres up to 1 km, then kilometres with one decimal, and beyond 100 km only ">100KM". */
	@Test
	public void distancesShowInMetresKilometresOrBeyond() {
		assertEquals("0M", Util.getDistance(0));
		assertEquals("1000M", Util.getDistance(1000));
		assertEquals("100.0KM", Util.getDistance(100000));
		assertEquals(">100KM", Util.getDistance(100001));
	}
}
