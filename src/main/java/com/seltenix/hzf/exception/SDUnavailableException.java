/*
 * Checked exception for unavailable storage, whose getMessage returns the constructor's text.
 */
package com.seltenix.hzf.exception;

public class SDUnavailableException extends Exception{
	private String msg = null;

	public SDUnavailableException(String msg) {
		this.msg = msg;
	}
	
	public String getMessage() {
		return msg;
	}
}
