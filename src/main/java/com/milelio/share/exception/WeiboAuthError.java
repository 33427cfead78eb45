/*
 * Checked error with no fields of its own, passed to onAuthError when weibo authorisation fails.
 */
package com.milelio.share.exception;

/**
 * 微博授权失败
 */
public class WeiboAuthError extends Throwable
{
	private static final long serialVersionUID = 1L;
}
