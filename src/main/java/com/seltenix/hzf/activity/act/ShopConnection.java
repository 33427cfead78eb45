/*
 * Holds one page of a business list reply: paging numbers, the shop rows and the ad rows, filled
 * in through setters. Both lists start empty, so a reader gets an empty list rather than null
 * until a setter replaces it. setShopList and setAdList store the list they are given, not a copy,
 * so later changes the caller makes to that list show through here.
 */
package com.seltenix.hzf.activity.act;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging and rows of a business list reply.
 */
public class ShopConnection {

	private String next_page_url = "";
	private int totalCount;
	private int pageSize;
	/**
	 * totalPage and currentPage are public and can also be written directly, unlike the other
	 * paging fields.
	 */
	public int totalPage;
	public int currentPage;
	private List<ShopItem> shopList = new ArrayList<ShopItem>();
	private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();

	public void setNext_page_url(String next_page_url) {
		this.next_page_url = next_page_url;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public List<ShopItem> getShopList() {
		return shopList;
	}

	public void setShopList(List<ShopItem> shopList) {
		this.shopList = shopList;
	}

	public List<AdvertiseInfo> getAdList() {
		return adList;
	}

	public void setAdList(List<AdvertiseInfo> adList) {
		this.adList = adList;
	}
}
