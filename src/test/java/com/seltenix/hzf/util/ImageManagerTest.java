/*
 * Checks ImageManager's three sources for a picture. The first getBitmap call for a new URL
 * returns null and later hands the picture to the callback. A second call returns the same Bitmap
 * from memory, and after the singleton is reset the picture is read back from the disk cache.
 * cacheFile rebuilds the cache path for a URL, and firstByte reads a file's first byte to tell PNG
 * from JPEG. A second test expects a key picture whose address serves something that is not a
 * picture to give null and save nothing.
 */
package com.seltenix.hzf.util;

import static com.seltenix.hzf.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.seltenix.hzf.AppRun;
import com.seltenix.hzf.TestWillPayApplication;
import com.seltenix.hzf.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
	/**
	 * Filled by the callback and keyed by URL, so the test can wait for both downloads to arrive
	 * in any order.
	 */
	private final Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();

	private static File cacheFile(String url) {
		return new File(Constant.SD_PATH + Constant.IMG_PATH + WillPayUtil.getImgFileName(url));
	}

	private static int firstByte(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		int b = in.read();
		// read() returns -1 for an empty file, and -1 fails both format checks below.
		in.close();
		return b;
	}

	@Test
	public void aPictureComesFromTheBackendThenFromMemoryAndDisk() throws Exception {
		AppRun.home();
		// nanoTime keeps each run clear of earlier cache files. The colour in the name matches the
		// pixel checked below, 0xff1e88e5.
		String png = "http://dataapi.example/img/logo" + System.nanoTime() + "_1e88e5.png";
		String jpg = "http://dataapi.example/img/ad" + System.nanoTime() + "_e53935.jpg";
		ImageManager.ImageCallback callback = new ImageManager.ImageCallback() {
			public void imageLoaded(Bitmap bitmap, String url) {
				loaded.put(url, bitmap);
			}
		};
		// A picture that is in neither memory nor the disk cache gives null at once, and the
		// callback fires later.
		assertNull(ImageManager.getInstance().getBitmap(png, callback));
		assertNull(ImageManager.getInstance().getBitmap(jpg, callback));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded.size() == 2;
			}
		});
		Bitmap picture = loaded.get(png);
		assertEquals(160, picture.getWidth());
		assertEquals(0xff1e88e5, picture.getPixel(5, 5));
		// cached on disk in the picture's own format
		assertEquals(0x89, firstByte(cacheFile(png)));
		assertEquals(0xff, firstByte(cacheFile(jpg)));
		// asked again: at once, from memory
		assertSame(picture, ImageManager.getInstance().getBitmap(png, null));
		// after a restart: at once, from disk
		TestWillPayApplication.reset(ImageManager.class, "instance");
		assertEquals(0xff1e88e5, ImageManager.getInstance().getBitmap(png, null).getPixel(5, 5));
	}

	/** A key picture whose address answers with something that is no picture: no picture, nothing saved. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aKeyPictureThatIsNoPictureGivesNone() {
		assertNull(ImageManager.getInstance().getKhSecreBitmap("http://dataapi.example/skin/2.zip", "key2.jpg"));
		// The file the key picture would have been saved under in external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "favorablecard/images/key2.jpg").exists());
	}
}
