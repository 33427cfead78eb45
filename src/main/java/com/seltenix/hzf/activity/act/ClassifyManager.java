/*
 * Holds the filter choices of two listing pages, a normal one and a special one, in one instance
 * reached through getInstance. These choices are the label texts for the distance, category and
 * order selectors, the chosen kind and order ids, and cached area ids. Every value is read and
 * written through plain accessors that do no checking. ClassfyAdapter reads kindTypeByNear or
 * kindTypeBySpecial from here to decide which category row to highlight.
 */
package com.seltenix.hzf.activity.act;

public class ClassifyManager {
	//用于距离的使用
	public static final int DISTANCESIZE = 1;
	//用于分类的使用
	public static final int CLASSIFY = 2;
	//用于排序的使用
	public static final int ORDER = 3;
	/**
	 * Default label texts shown before any choice is made; the setters replace them with the
	 * chosen item's text.
	 */
	private String distanceSize = "距离";
	private String classify = "全部分类";
	private String order = "离我最近";
	// 保存在normal页面分类的选择的id
	private int kindTypeByNear;
	// 保存在special页面分类的选择的id
	private int kindTypeBySpecial;
	private String areaBySpecial = "全部商区";
	private String classifyBySpecial = "全部分类";
	private String orderBySpecial = "离我最近";
	private int distanceType = 4;
	private int selected = 0;
	// 保存在normal页面排序的选择的id
	private int orderTypeByNear = 0;
	// 保存在special页面排序的选择的id
	private int orderTypeBySpecial = 0;
	//缓存商区ID
	private int buz_area_id = 0;
	//缓存区域ID
	private int area_id = 0;
	
	public String getAreaBySpecial() {
		return areaBySpecial;
	}
	public void setAreaBySpecial(String areaBySpecial) {
		this.areaBySpecial = areaBySpecial;
	}
	public String getClassifyBySpecial() {
		return classifyBySpecial;
	}
	public void setClassifyBySpecial(String classifyBySpecial) {
		this.classifyBySpecial = classifyBySpecial;
	}
	public String getOrderBySpecial() {
		return orderBySpecial;
	}
	public void setOrderBySpecial(String orderBySpecial) {
		this.orderBySpecial = orderBySpecial;
	}
	/**
	 * The area ids are single fields that both pages share, so each read returns whatever value
	 * was set last, and 0 until a setter runs.
	 */
	public int getBuz_area_id() {
		return buz_area_id;
	}
	public void setBuz_area_id(int buz_area_id) {
		this.buz_area_id = buz_area_id;
	}
	public int getArea_id() {
		return area_id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	private static ClassifyManager instance;
	/**
	 * Creates the instance lazily. The method is synchronized so that two first calls made at the
	 * same moment cannot build two objects. Every later call returns the same object, so state set
	 * by one screen is seen by every other caller.
	 */
	public static synchronized ClassifyManager getInstance() {
		if(instance==null){
			instance=new ClassifyManager();
		}
		return instance;
	}
	public String getDistanceSize() {
		return distanceSize;
	}
	public void setDistanceSize(String distanceSize) {
		this.distanceSize = distanceSize;
	}
	public String getClassify() {
		return classify;
	}
	public void setClassify(String classify) {
		this.classify = classify;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	public int getSelected() {
		return selected;
	}
	public int getDistanceType() {
		return distanceType;
	}
	public void setDistanceType(int distanceType) {
		this.distanceType = distanceType;
	}
	public int getKindTypeBySpecial() {
		return kindTypeBySpecial;
	}
	/**
	 * Both kind ids start at 0, which no Kind constant uses, so no Kind-based row is highlighted
	 * until the matching setter is called.
	 */
	public int getKindTypeByNear() {
		return kindTypeByNear;
	}
	public void setKindTypeByNear(int kindType) {
		this.kindTypeByNear = kindType;
	}
	public void setKindTypeBySpecial(int kindType) {
		this.kindTypeBySpecial = kindType;
	}
	public int getOrderTypeByNear() {
		return orderTypeByNear;
	}
	public int getOrderTypeBySpecial() {
		return orderTypeBySpecial;
	}
	public void setOrderTypeByNear(int orderType) {
		this.orderTypeByNear = orderType;
	}
	public void setOrderTypeBySpecial(int orderType) {
		this.orderTypeBySpecial = orderType;
	}

}
