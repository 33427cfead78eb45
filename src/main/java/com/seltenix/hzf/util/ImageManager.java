/*
 * Loads, caches and reshapes Android bitmaps. The callback form of getBitmap looks first in a map
 * of soft references keyed by URL, then in a disk store under a file name derived from the URL.
 * Only after both miss does it ask a Request to fetch the image; a Handler then stores the result
 * and notifies the caller. A static monitor is held while the two instance getBitmap methods read
 * the map, but the Handler's insert runs later, when its message arrives. The other methods stand
 * alone: download, scaling, rounded corners and a separate external-storage file cache.
 */
package com.seltenix.hzf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.seltenix.hzf.service.Request;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ImageManager {

	private static ImageManager instance;
	/**
	 * Zero-length array used only as a monitor object; being static, it is shared by every
	 * instance.
	 */
	private static byte[] lock = new byte[0];
	/**
	 * Values are soft references, so the garbage collector may clear a bitmap while its URL key
	 * stays; lookups must treat a null referent as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;

	private ImageManager() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * Creates the single instance lazily on first call.
	 */
	public static ImageManager getInstance() {
		if (instance == null)
			instance = new ImageManager();
		return instance;
	}

	/**
	 * Opens the URL and decodes the whole stream with BitmapFactory. Returns null when the URL is
	 * malformed, the read fails or the data is not a decodable image. Runs on the caller's thread
	 * and does not touch the cache.
	 */
	public Bitmap downloadBitmap(String url) {
		InputStream in = null;
		BufferedInputStream buf = null;
		Bitmap bitmap = null;

		try {
			URL urlImage = new URL(url);
			in = urlImage.openConnection().getInputStream();
			buf = new BufferedInputStream(in);
			 bitmap = BitmapFactory.decodeStream(buf);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the buffered wrapper first, then the raw stream; each close failure is
			// printed and ignored.
			if (buf != null) {
				try {
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;

	}

	/**
	 * Bitmap转换方法
	 * 
	 * @param btp
	 *            需要转换的Bitmap
	 * @param newWidth
	 *            新的宽
	 * @param newHeight
	 *            新的高
	 * @return
	 */
	public static Bitmap getBitmap(Bitmap btp, int newWidth, int newHeight) {
		Bitmap newbtp = null;
		// Returns null instead of scaling when the source is null or either target size is zero or
		// negative; scaling uses no filtering.
		if (btp != null && newWidth > 0 && newHeight > 0) {
			newbtp = Bitmap.createScaledBitmap(btp, newWidth, newHeight, false);
		}
		return newbtp;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String url);
	}

	/**
	 * Returns a bitmap at once when the memory cache or disk holds it. Otherwise it starts a
	 * network fetch and returns null, and the image arrives later through imageCallback. Example:
	 * a URL whose soft reference was cleared and which has no disk file falls through both
	 * branches and reaches the Request.
	 */
	public Bitmap getBitmap(final String url,
			final ImageCallback imageCallback) {
		synchronized (lock) {
			Bitmap picBm = null;
			if (imageCache.containsKey(url)) {
				// 从缓存中获取
				picBm = imageCache.get(url).get();
				// The key exists but the collector cleared the bitmap, so reload it from the SD
				// card path or the app path, depending on Constant.sdCardIsExist.
				if (picBm == null) {
					String md5_name = WillPayUtil.getImgFileName(url);
					if(com.seltenix.hzf.common.Constant.sdCardIsExist){
						picBm = ImageDisk.getIntance().getBitmap(com.seltenix.hzf.common.Constant.SD_PATH+ com.seltenix.hzf.common.Constant.IMG_PATH+md5_name);
					}else {
						picBm = ImageDisk.getIntance().getBitmap(com.seltenix.hzf.common.Constant.IMG_APP_PATH+md5_name);
					}
				}
				if (picBm != null) {
					return picBm;
				}
			} else {
				// 缓存中没有
				String md5_name = WillPayUtil.getImgFileName(url);
				if (ImageDisk.getIntance().contains(md5_name)) {
					if(com.seltenix.hzf.common.Constant.sdCardIsExist){
						picBm = ImageDisk.getIntance().getBitmap(com.seltenix.hzf.common.Constant.SD_PATH+ com.seltenix.hzf.common.Constant.IMG_PATH+md5_name);
					}else{
						picBm = ImageDisk.getIntance().getBitmap(com.seltenix.hzf.common.Constant.IMG_APP_PATH+md5_name);
					}
					// The entry is stored even when decoding gave null; a later call then sees the
					// key, finds a null referent and retries disk before network.
					imageCache.put(url, new SoftReference<Bitmap>(picBm));
					if (picBm != null) {
						return picBm;
					}
				}

				// A null URL with no disk copy stops here instead of being sent as a request.
				if (url == null) {
					return null;
				}
			}
			// 本地没有可用图片，从网络加载
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					switch (message.what) {
					// Code 301 carries the downloaded Bitmap in message.obj and replaces the cache
					// entry before the callback runs, so a lookup made inside the callback finds
					// it. Any other code is ignored and the callback never fires.
					case 301:
						imageCache.put(url,new SoftReference<Bitmap>((Bitmap) message.obj));
						if (imageCallback != null) {
							imageCallback.imageLoaded(
									(Bitmap) message.obj, url);
						}
						break;
					default:
						break;
					}
				}
			};
			Request req = new Request();
			req.setHandler(handler);
			req.sendPicRequest(url);
			// picBm is null on this path, since every non-null result was returned earlier.
			return picBm;
		}
	}

	// 指定宽度和高度缩放
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
	}

	/**
	 * Set to the image name on each getKhSecreBitmap call.
	 */
	private String pictureName;

	/**
	 * 获取秘钥图片
	 * 
	 * @param pictrueUrl
	 * @param imagename
	 * @return
	 */
	public Bitmap getKhSecreBitmap(String pictrueUrl, String imagename) {
		Bitmap bitMap = null;
		pictureName = imagename;
		// Uses its own folder on external storage, independent of imageCache and of the disk store
		// used by getBitmap.
		String imagedirstr = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/favorablecard/images";
		File image = new File(imagedirstr + "/" + imagename);
		// An existing file is decoded and returned without contacting the network.
		if (image.exists()) {
			bitMap = BitmapFactory.decodeFile(imagedirstr + "/" + imagename);
		} else {
			File imagedir = new File(imagedirstr);
			if (!imagedir.exists()) {
				imagedir.mkdirs();
			}
			BufferedInputStream buf = null;
			try {
				buf = new BufferedInputStream(new URL(pictrueUrl).openStream());

				SoftReference<Bitmap> Soft = new SoftReference<Bitmap>(
						BitmapFactory.decodeStream(buf));
				bitMap = Soft.get();
				// Only a successfully decoded image is written back, as JPEG at quality 100, so
				// the next call with the same name reads the file. A failed download leaves no
				// file and returns null.
				if (bitMap != null) {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(image));
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (buf != null) {
					try {
						buf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitMap;
	}

	public Bitmap getBitmap(final String url) {
		// Memory-only lookup: returns null when the URL was never cached or its bitmap was
		// collected. It never reads disk or starts a download.
		synchronized (lock) {
			Bitmap picBm = null;
			if (imageCache.containsKey(url)) {
				// 从缓存中获取
				picBm = imageCache.get(url).get();
				return picBm;
			}
			return picBm;
		}
	}

	/**
	 * 获取圆角位图的方法
	 * 
	 * @param bitmap
	 *            需要转化成圆角的位图
	 * @param pixels
	 *            圆角的度数，数值越大，圆角越大
	 * @return 处理后的圆角位图
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);

			// Paints the opaque rounded shape first; pixels is used as both the x and y radius.
			canvas.drawRoundRect(rectF, pixels, pixels, paint);

			// SRC_IN keeps source pixels only where the rounded shape was drawn, so corners
			// outside it stay transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (Error e) {
		}
		// An Error such as running out of memory is swallowed: the result is null if allocation
		// failed, or a partly drawn bitmap if a later step failed.
		return output;
	}
}
