/*
 * Singleton for skin files on external storage: builds zip and directory paths, checks whether a
 * skin directory exists, hands downloads to DownloadUtil, and unzips into the base directory. Two
 * decoders, one reading files under the base path and one reading app assets, share one
 * soft-reference cache keyed by the name they are given. A name cached by one decoder is therefore
 * returned by the other as well. Static helpers compute BitmapFactory sample sizes and decode a
 * file scaled to an exact size.
 */
package com.seltenix.hzf.activity.setting;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.seltenix.hzf.download.DownloadInfo;
import com.seltenix.hzf.util.DownloadUtil;
import com.seltenix.hzf.util.FileHelper;
import com.seltenix.hzf.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.zip.ZipException;

public class SkinManager {
	
	/**
	 * Computed once when the class loads. Both pathForSkinDirectory and decodeSkin prepend it to
	 * the name they are given.
	 */
	private static final String BASESKINPATH = Environment.getExternalStorageDirectory() + "/dahehuizhifu/";
	/**
	 * 皮肤标识
	 */
	public static final String SKIN_PARAM = "skin";
	/** 默认皮肤 */
	private static final String DEFAULT_SKIN = "";
	
	private static SkinManager instance = null;
	private HashMap<String,SoftReference<Bitmap>> imageCache;
	
	/**
	 * Created lazily on the first call, with the class lock held so that concurrent first calls
	 * get one instance.
	 */
	public static synchronized SkinManager getInstance() {
		if(instance == null){
			instance = new SkinManager();
		}
		return instance;
	}
	
	private SkinManager(){
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	/**
	 * The zip name is appended with no separator added here.
	 */
	public String pathForSkinZip(String zip_name){
		return DownloadUtil.SKIN_PATH + zip_name;
	}
	
	public String pathForSkinDirectory(String dir_name){
		return BASESKINPATH + dir_name;
	}
	
	public boolean skinDirectoryDidExist(String dir_name){
		File file = new File(pathForSkinDirectory(dir_name));
		return FileHelper.isFileExist(file);
	}
	
	/**
	 * 下载皮肤压缩包
	 * @param taskInfo
	 * @return
	 */
	public boolean downloadZip(DownloadInfo taskInfo){
		return DownloadUtil.downloadZip(taskInfo);
	}
	
	/**
	 * 解压皮肤压缩包
	 */
	public void ZipSkin(){
		try {
			ZipUtil.upZipFile(new File(DownloadUtil.SKIN_PATH), BASESKINPATH);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the key is absent, when the garbage collector has cleared the soft
	 * reference, or when a null result was cached. In each case the caller decodes again.
	 */
	private Bitmap getBitmapFromCache(String path){
		if(imageCache.containsKey(path)){
			return imageCache.get(path).get();
		}
		return null;
	}
	
	/**
	 * The cache is checked first. On OutOfMemoryError nothing is cached and null is returned. A
	 * file that fails to decode caches a reference to null, which the next call treats as a miss.
	 */
	public Bitmap decodeSkin(String skin){
		Bitmap bmp = getBitmapFromCache(skin);
		if (bmp != null) {
			return bmp;
		}
		 
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true; // 这个选项必须设true
		opts.inInputShareable = true; // 这个选项必须设true
		try {
			bmp = BitmapFactory.decodeFile(BASESKINPATH + skin, opts);
			// 使用软引用进行缓存
			SoftReference<Bitmap> imageRef = new SoftReference<Bitmap>(bmp);
			// 保存到缓存
			imageCache.put(skin, imageRef);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return bmp;
	}
	
	/**
	 * Same cache as decodeSkin, but the name is opened as an asset path. An IOException from open
	 * leaves the result null and caches nothing.
	 */
	public Bitmap decodeLocalSkin(String skin ,Context context){
		Bitmap bmp = getBitmapFromCache(skin);
		if (bmp != null) {
			return bmp;
		}
		
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true; // 这个选项必须设true
			opts.inInputShareable = true; // 这个选项必须设true
			
			AssetManager am = context.getResources().getAssets();
			bmp = BitmapFactory.decodeStream(am.open(skin), null, opts);
			//使用软引用进行缓存
			SoftReference<Bitmap> imageRef = new SoftReference<Bitmap>(bmp);
			//保存到缓存
			imageCache.put(skin, imageRef);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return bmp;
	}
	
	/**
	 * Rounds the initial size up to a power of two while it is at most 8, and up to a multiple of
	 * 8 above that. Worked examples: 3 gives 4, 5 gives 8, 9 gives (9 + 7) / 8 * 8 = 16.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
	    int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
	    int roundedSize;
	    if (initialSize <= 8) {
	        roundedSize = 1;
	        while (roundedSize < initialSize) {
	            roundedSize <<= 1;//左移，相当于乘以2
	        }
	    } else {
	        roundedSize = (initialSize + 7) / 8 * 8;
	    }
	    return roundedSize;
	}
	
	/**
	 * A value of -1 for either limit means no limit. The pixel budget sets the lower bound and the
	 * minimum side sets the upper bound; when they conflict, the lower bound wins. Worked example:
	 * a 4000x3000 image with a budget of 1,000,000 pixels gives lowerBound = ceil(sqrt(12)) = 4;
	 * minSideLength 500 gives upperBound = min(8, 6) = 6, so 6 is returned.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
	    double w = options.outWidth;
	    double h = options.outHeight;
	    int lowerBound = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));//向上取整
	    int upperBound = (minSideLength == -1) ? 128 : (int)Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));//向下取整
	    
	    if (upperBound < lowerBound) {//图片二维信息小的情况
	        // return the larger one when there is no overlapping zone.
	        return lowerBound;
	    }
	    if ((maxNumOfPixels == -1) && (minSideLength == -1)) {//默认情况
	        return 1;
	    } else if (minSideLength == -1) {
	        return lowerBound;
	    } else {
	        return upperBound;
	    }
	}
	
	public static Bitmap getBitmap(String imagePath, int width, int height){
		Bitmap tmpBitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile returns no pixels and only fills outWidth and
		// outHeight.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
		int iw = opts.outWidth;
		int ih = opts.outHeight;
		
		if(iw > 0 && ih > 0){
			// The larger ratio wins so that neither side is subsampled below the target. Worked
			// example: 1200x800 into 300x300 gives dx 4 and dy 2.67, so inSampleSize is 4; the
			// decoded 300x200 image is then stretched to 300x300, ignoring aspect ratio.
			float dx = (iw*1.0f)/width;
			float dy = (ih*1.0f)/height;
			float scale = dx>dy?dx:dy;
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = (int)Math.ceil(scale);
			
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
			if(bitmap != null){
				if(width > 0 && height > 0){
					tmpBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				}
			}
			// createScaledBitmap can return its input when the size already matches. The
			// intermediate is therefore recycled only when it is not the bitmap being returned.
			if(tmpBitmap != bitmap){
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
		
		return tmpBitmap;
	}
}
