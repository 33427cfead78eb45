package com.seltenix.hzf.activity.act;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging, brands and ads of a brand list reply.
 */
public class PageBrands {

	private int totalCount;
	private int pageSize;
	public int totalPage;
	private int currentPage;
	private List<BrandInfo> brandList = new ArrayList<BrandInfo>();
	private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();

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

	public List<BrandInfo> getBrandList() {
		return brandList;
	}

	public List<AdvertiseInfo> getAdList() {
		return adList;
	}
}
