/*
 * Plain holder for one bound shopping card; with no defaults of its own, card stays null until
 * set.
 */
package com.seltenix.hzf.activity.account;

/**
 * 购物卡：绑定记录id、卡号和查询到的余额
 */
public class PayCardInfo {
	private int id;
	private String card;
	/**
	 * Balance kept as a double; no rounding happens here.
	 */
	private double money;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
