/*
 * Defines the shop categories as enum constants, each overriding three abstract methods to supply
 * a numeric kind id, a Chinese display name and a drawable resource. ClassfyAdapter compares
 * KindInfo ids with getKindId() to pick each row's icon, so these ids are what link category data
 * to pictures.
 */
package com.seltenix.hzf.activity.act;

import com.seltenix.hzf.R;

/**
 * The constants are not declared in id order (baihuo is 3, chaoshi is 2), so ordinal() or values()
 * order cannot stand in for getKindId(). The twelve ids are all different, which keeps the
 * adapter's first-match lookup unambiguous.
 */
public enum Kind{
	baihuo{
		@Override
		public int getKindId() {
			return 3;
		}
		@Override
		public String getKindName() {
			return "百货商城";
		}
		@Override
		public int getDrawable() {
			return R.drawable.baihuo;
		}},
	canyin{
		@Override
		public int getKindId() {
			return 6;
		}
		@Override
		public String getKindName() {
			return "美食餐饮";
		}
		@Override
		public int getDrawable() {
			return R.drawable.canyin;
		}},
	chaoshi{
		@Override
		public int getKindId() {
			return 2;
		}
		@Override
		public String getKindName() {
			return "超市便利";
		}
		@Override
		public int getDrawable() {
			return R.drawable.chaoshi;
		}},
	sale{
		@Override
		public int getKindId() {
			return 9;
		}
		@Override
		public String getKindName() {
			return "各类专卖";
		}
		@Override
		public int getDrawable() {
			return R.drawable.sale;
		}},
	yiliaoyongping{
		@Override
		public int getKindId() {
			return 22;
		}
		@Override
		public String getKindName() {
			return "医疗药房";
		}
		@Override
		public int getDrawable() {
			return R.drawable.yiliaoyongping;
		}},
	jiayouzhan{
		@Override
		public int getKindId() {
			return 23;
		}
		@Override
		public String getKindName() {
			return "中石化加油";
		}
		@Override
		public int getDrawable() {
			return R.drawable.jiayouzhan;
		}},
	jiadian{
		@Override
		public int getKindId() {
			return 4;
		}
		@Override
		public String getKindName() {
			return "家电家居";
		}
		@Override
		public int getDrawable() {
			return R.drawable.jiadian;
		}},
	yanjiuxiaoshou{
		@Override
		public int getKindId() {
			return 24;
		}
		@Override
		public String getKindName() {
			return "烟酒销售";
		}
		@Override
		public int getDrawable() {
			return R.drawable.yanjiuxiaoshou;
		}},
	qiche{
		@Override
		public int getKindId() {
			return 8;
		}
		@Override
		public String getKindName() {
			return "汽修用品";
		}
		@Override
		public int getDrawable() {
			return R.drawable.qiche;
		}},
	shenghuo{
		@Override
		public int getKindId() {
			return 5;
		}
		@Override
		public String getKindName() {
			return "生活服务";
		}
		@Override
		public int getDrawable() {
			return R.drawable.shenghuo;
		}},
	yule{
		@Override
		public int getKindId() {
			return 7;
		}
		@Override
		public String getKindName() {
			return "休闲娱乐";
		}
		@Override
		public int getDrawable() {
			return R.drawable.yule;
		}},
	zhubao{
		@Override
		public int getKindId() {
			return 21;
		}
		@Override
		public String getKindName() {
			return "黄金珠宝";
		}
		@Override
		public int getDrawable() {
			return R.drawable.zhubao;
		}},
	;

	/**
	 * Every constant must override all three methods or the enum does not compile. A new constant
	 * also needs its own branch in ClassfyAdapter.getDrawable, otherwise its rows show
	 * map_default.
	 */
	public abstract int getKindId();
	public abstract String getKindName();
	public abstract int getDrawable();	
}
