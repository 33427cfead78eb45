/*
 * Singleton over the image disk cache: getBitmap decodes any file path, and contains looks for a
 * plain file named fileName under the SD cache directory when Constant.sdCardIsExist is set,
 * otherwise under the app directory.
 */
package com.seltenix.hzf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltenix.hzf.common.Constant;

import java.io.File;

/**
 * 图片的磁盘缓存（ConnectionTask写入的目录）
 */
public class ImageDisk {

	private static ImageDisk instance;

	private ImageDisk() {
	}

	public static synchronized ImageDisk getIntance() {
		if (instance == null) {
			instance = new ImageDisk();
		}
		return instance;
	}

	public Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public boolean contains(String fileName) {
		String dir = Constant.sdCardIsExist ? Constant.SD_PATH + Constant.IMG_PATH : Constant.IMG_APP_PATH;
		return new File(dir + fileName).isFile();
	}
}
