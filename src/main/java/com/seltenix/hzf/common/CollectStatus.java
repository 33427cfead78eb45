package com.seltenix.hzf.common;

/**
 * 收藏状态
 */
public enum CollectStatus {
}
