/*
 * Storage helpers for external storage and files: a mounted-card check, directory setup through
 * DownloadUtil, best-effort image cache writes, guarded writes to an open RandomAccessFile,
 * resource files under DownloadUtil.SKIN_PATH, and recursive deletion. writeFile checks the card
 * before every write, so a caller streaming a download can stop on the exceptions it throws.
 */
package com.seltenix.hzf.util;

import android.os.Environment;

import com.seltenix.hzf.common.Constant;
import com.seltenix.hzf.exception.SDNotEnouchSpaceException;
import com.seltenix.hzf.exception.SDUnavailableException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * SD卡与文件操作
 */
public class FileHelper {

	public static boolean isExistSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 创建图片缓存目录和下载目录（下载目录的上级即皮肤目录）
	 */
	public static void makeDir() {
		DownloadUtil.mkdir(Constant.SD_PATH + Constant.IMG_PATH);
		DownloadUtil.mkdir(DownloadUtil.SKIN_PATH);
	}

	/**
	 * 写图片缓存，失败时忽略
	 */
	public static void writeImageCache(byte[] data, String path) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// Parents are made first so that a path in a new subfolder can still be opened.
			DownloadUtil.mkdir(file.getParent());
			out = new FileOutputStream(file);
			out.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 在文件当前位置写入，返回写入的长度，IO错误返回-1
	 */
	public static int writeFile(RandomAccessFile file, byte[] buf)
			throws SDUnavailableException, SDNotEnouchSpaceException {
		if (!isExistSD()) {
			throw new SDUnavailableException("SD卡不可用");
		}
		// Both checks run before any byte is written, so the file pointer is unchanged on either
		// exception; a 4096-byte buffer needs at least 4096 usable bytes.
		if (Environment.getExternalStorageDirectory().getUsableSpace() < buf.length) {
			throw new SDNotEnouchSpaceException("SD卡空间不足");
		}
		try {
			file.write(buf);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return buf.length;
	}

	/**
	 * 在下载目录下创建资源文件，name可带子目录
	 */
	public static File createResFile(String name) {
		File file = new File(DownloadUtil.SKIN_PATH + name);
		DownloadUtil.mkdir(file.getParent());
		file = DownloadUtil.createNewFile(file.getPath());
		// Null tells the caller the file could not be created.
		return file.exists() ? file : null;
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// False for a directory or a missing path; only plain files are removed.
		return file.isFile() && file.delete();
	}

	/**
	 * 删除目录及其下所有文件
	 */
	public static void delFolder(String path) {
		File folder = new File(path);
		// Null when the path is not a directory or cannot be listed; folder.delete() is still
		// tried then.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					delFolder(f.getPath());
				} else {
					f.delete();
				}
			}
		}
		folder.delete();
	}

	public static boolean isFileExist(File file) {
		return file.exists();
	}
}
