/*
 * Kinds of download; DownloadThread.run only acts on ZIP.
 */
package com.seltenix.hzf.download;

public enum DownloadType {
	ZIP
}
