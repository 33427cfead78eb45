/*
 * Checked exception for lack of storage space, whose getMessage returns the constructor's text.
 */
package com.seltenix.hzf.exception;

public class SDNotEnouchSpaceException extends Exception {
	private String msg = null;

	public SDNotEnouchSpaceException(String msg) {
		this.msg = msg;
	}
	
	public String getMessage() {
		return msg;
	}
}
