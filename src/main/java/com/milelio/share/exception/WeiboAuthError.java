package com.milelio.share.exception;

/**
 * 微博授权失败：错误码、错误描述和出错的地址
 */
public class WeiboAuthError extends Throwable
{
    private static final long serialVersionUID = 1L;

    public WeiboAuthError(String error, String errorDescription, String errorUri)
    {
        super(error + ": " + errorDescription + " (" + errorUri + ")");
    }
}
