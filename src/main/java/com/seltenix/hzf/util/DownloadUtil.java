/*
 * Downloads a file over HTTP into a fixed folder on external storage, reporting progress.
 * downloadZip issues the GET and hands the response stream and its declared length to download.
 * download creates the folder and target file, copies the stream in 1024-byte chunks while
 * notifying the DownloadInfo listener, and closes both streams. It returns true only when copying
 * ends without an exception.
 */
package com.seltenix.hzf.util;

import android.os.Environment;

import com.seltenix.hzf.download.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadUtil {
	/**
	 * Files land in this directory joined with DownloadInfo.getDst(), so the destination name is
	 * relative to it.
	 */
	public final static String SKIN_PATH=Environment.getExternalStorageDirectory().getPath()+"/dahehuizhifu/download/";
	private static final int CACHE_BUFFER = 1024;
	
	@SuppressWarnings("null")
	public static boolean downloadZip(DownloadInfo info){
		HttpClient httpClient =createHttpClient();
		HttpGet httpGet = new HttpGet(info.getUrl());
		// 取得HttpResponse
		InputStream is=null;
		long length=0;
		try {
			HttpResponse hr = httpClient.execute(httpGet);
			// Any status other than 200 ends the call before a folder or file is created.
			if (hr.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return false;
			}
			 is = hr.getEntity().getContent();
			 // getContentLength is negative when the server sends no length, and that value
			 // reaches the listener unchanged as the total.
			 length=hr.getEntity().getContentLength();
		} catch (Exception e) {
			// If the request throws, is stays null and length 0; download then fails on its first
			// read inside its own catch and returns false.
			e.printStackTrace();
		} 
		
		return download(is, info, length);
	}
	
	private static HttpClient createHttpClient() {
		// 创建HttpClient对象
		HttpClient hc = new DefaultHttpClient();
		// Read timeout is 10 seconds and connect timeout 30 seconds, both given in milliseconds.
		HttpParams params = hc.getParams();
		// 设置读取超时
		params.setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
		// 设置连接超时
		params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
		return hc;

	}
	
	private static boolean download(InputStream is,DownloadInfo taskInfo,long total){
		FileOutputStream output=null;
		boolean isDownloadSuccess=true;
		try {
			byte[] b =new byte[CACHE_BUFFER];
			mkdir(SKIN_PATH);
			File dstfile=createNewFile(SKIN_PATH+taskInfo.getDst());
			output=new FileOutputStream(dstfile);
			int length=0;
			int downloadSize=0;
			while((length = is.read(b)) != -1){
				if (length == -1) break; 
				// The count is cumulative, so the listener sees for example 1024, 2048 and so on
				// up to the full size, each reported before that chunk is written.
				downloadSize+=length;
				taskInfo.getListener().onDownloadProgress(downloadSize, total, taskInfo);
				output.write(b, 0, length);
			} 
			
	} catch (Exception e) {
		e.printStackTrace();
		isDownloadSuccess=false;
	}finally{
	     // Runs on success and failure alike; the output is flushed before it is closed.
	     try{
	       if(is!=null){
	    	   is.close();
	    	   }
	       if(output!=null){
	    	   output.flush();
	    	   output.close();
	    	   }
	      }catch(IOException e){
	    	  e.printStackTrace();
	      }
	}
		return isDownloadSuccess;
	}
	
	public static void mkdir(String path){   
	        File file = new File(path);   
	        try{   
	        if (!file.exists()){   
	            // mkdirs also creates missing parent folders; its result is ignored and an
	            // existing path is left untouched.
	            file.mkdirs();      //创建目录  
	          }   
	        }catch(SecurityException e){   
	        e.printStackTrace();  
	        }
	    }

	public static File createNewFile(String path){
		File f = new File(path);
	    // An existing file is kept, though the FileOutputStream opened on it later truncates it; a
	    // failed creation is only logged and the File is still returned.
	    if(!f.exists()){
	    	try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
		return f;
	}
	
}
