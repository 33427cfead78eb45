/*
 * Extracts every entry of a zip file under a target folder, rebuilding its directory tree:
 * directory entries become folders, and file entries get their parents made and their bytes copied
 * through a 1 KB buffer. Each entry's streams and the ZipFile are closed in finally blocks, so a
 * failing entry still releases them and the exception reaches the caller.
 */
package com.seltenix.hzf.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil {
	private static final int BUFF_SIZE = 1024;

	/**
	 * 解压zipFile中的所有条目到folderPath（以"/"结尾）
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		DownloadUtil.mkdir(folderPath);
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// Plain concatenation: without the trailing slash, entry a.txt under /x would land
				// at /xa.txt.
				File desFile = new File(folderPath + entry.getName());
				if (entry.isDirectory()) {
					desFile.mkdirs();
					continue;
				}
				DownloadUtil.mkdir(desFile.getParent());
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(desFile);
				try {
					byte buffer[] = new byte[BUFF_SIZE];
					int realLength;
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
