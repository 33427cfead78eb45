/*
 * A single lazily created Observable that broadcasts an integer HTTP state to every registered
 * observer.
 */
package com.seltenix.hzf.service.http;

import java.util.Observable;

/**
 * 网络请求状态广播类
 * 
 */
public class HttpObservable extends Observable{
	private static HttpObservable instance;

	private HttpObservable() {
		super();		
	}

	public static HttpObservable getInstance() {
		if (instance == null) {
			instance = new HttpObservable();
		}
		return instance;
	}


	/**
	 * setChanged must come first, or notifyObservers informs no one.
	 */
	public void noyifyHttp(int state) {
		// 设置对象状态变化
		setChanged();		
		// 通知监听者状态变化
		notifyObservers(state);
	}

}
