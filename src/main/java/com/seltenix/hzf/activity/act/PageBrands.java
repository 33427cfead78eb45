/*
 * Adds a brand list to the business list reply, so a brand reply also carries paging, shop rows
 * and ads.
 */
package com.seltenix.hzf.activity.act;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging, brands and ads of a brand list reply.
 */
public class PageBrands extends ShopConnection {

	/**
	 * Starts empty and has no setter, so callers fill the returned list in place.
	 */
	private List<BrandInfo> brandList = new ArrayList<BrandInfo>();

	public List<BrandInfo> getBrandList() {
		return brandList;
	}
}
