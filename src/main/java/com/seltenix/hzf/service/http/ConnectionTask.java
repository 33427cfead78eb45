/*
 * Runs one HTTP request as a thread-pool task and hands the result to a Handler, or reports
 * failures to an IStatusListener. runTask calls connetionProcess, which uses HttpURLConnection for
 * the download and bitmap types and Apache HttpClient for the JSON and form types. The chosen path
 * reads the body and then does one of three things: posts parsed JSON, raw text or a decoded
 * Bitmap to the handler, or streams a download into a RandomAccessFile. The canceled and paused
 * flags are set by other calls and polled between I/O steps; when set, they raise
 * InterruptedException, which runTask maps to callbacks. Setters such as setHttpUrl, setDataBuf
 * and setBreakPointHeader must run before runTask, and clearNet runs in runTask's finally block to
 * release everything.
 */
package com.seltenix.hzf.service.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;
import com.seltenix.hzf.exception.SDNotEnouchSpaceException;
import com.seltenix.hzf.exception.SDUnavailableException;
import com.seltenix.hzf.service.threadpool.TaskObject;
import com.seltenix.hzf.util.FileHelper;
import com.seltenix.hzf.util.WillPayUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接任务
 * 
 */
public class ConnectionTask implements TaskObject , Observer{
	public final static int POST = 0;
	public final static int GET = 1;
	/**
	 * Read chunk size for JSON bodies and downloads: 1024 * 50 = 51200 bytes.
	 */
	private static final int DATA_BUFFER_LEN = 1024 * 50;
	/**
	 * Images larger than 20480 bytes are compressed before they are cached.
	 */
	private static final int DATA_IMG_LEN = 1024 * 20;
	/**
	 * The connection, client, file and stream are kept in fields so that clearNet can release
	 * whichever ones were opened.
	 */
	private HttpURLConnection conn;
	private HttpClient client;
	private RandomAccessFile file;
	private MultipartEntity form_entity;
	/** 监听站网络连接状态 **/
	private IStatusListener statusListener;
	
	/**
	 * Set by cancelConnect or onCancelTask and never reset here, so a task stays canceled once
	 * flagged.
	 */
	private boolean canceled = false;
	/**
	 * Set by pausedConnect and never reset here; a paused task fails at the start of its next run.
	 */
	private boolean paused = false;
	private int requestType = POST;
	/**
	 * Default timeouts in milliseconds, replaced by the second constructor.
	 */
	private int connect_timeout = 5000;
	private int read_timeout = 10000;
	private byte[] dataBuf = null;
	private InputStream is = null;
	private Handler handler;
	/** 网络类型 0：JSON文本（默认） 1：文件下载 2：图片 3：表单 **/
	public final static int CONNECT_TYPE_JSON = 0;
	public final static int CONNECT_TYPE_DOWNLOAD = 1;
	public final static int CONNECT_TYPE_BITMAP = 2;
	public final static int CONNECT_TYPE_FORM = 3;

	//请求类型
	private int connectType = CONNECT_TYPE_JSON;
	/** 是否下载资源文件，默认false **/
	private boolean isDownloadRes;
	/**
	 * Extra request headers; only the RANGE entry is ever sent, and only on the HttpURLConnection
	 * path.
	 */
	private Hashtable<String, String> sendHead = null;
	
	private String httpUrl;
	/**
	 * Last HTTP status, passed along with errors; it stays 0 when failure happens before any
	 * response.
	 */
	private int responseCode;
	/**
	 * Byte offset a resumed download starts from; used in the RANGE header and added to every
	 * progress length.
	 */
	private long breakpoint = 0;
	private boolean isDownloadSuccess = false;
	
	/**
	 * Lock held only by clearNet.
	 */
	private Object sdSyn = new Object();
	
	public ConnectionTask() {

	}

	/**
	 * netType selects one of the CONNECT_TYPE_* paths; isGet false keeps the default POST.
	 */
	public ConnectionTask(IStatusListener statusListener, int connect_timeout, int read_timeout,
			Handler handler, int netType, boolean isGet) {
		this.statusListener = statusListener;
		this.connect_timeout = connect_timeout;
		this.read_timeout = read_timeout;
		this.handler = handler;
		this.connectType = netType;
		//默认POST模式
		if (isGet) {
			this.requestType = GET;
		}
		
	}
	
	public void setDownloadType(boolean isDownloadRes) {
		this.isDownloadRes = isDownloadRes;
	}
	
	public void setBreakPoint(long breakpoint) {
		this.breakpoint = breakpoint;
	}
	
	public long getBreakPoint() {
		return breakpoint;
	}
	
	/**
	 * Builds an open-ended range such as bytes=1024- from breakpoint, so setBreakPoint must be
	 * called first.
	 */
	public void setBreakPointHeader() {
		if (sendHead == null) {
			sendHead = new Hashtable<String, String>();
		}
		StringBuffer breakPointStr = new StringBuffer("bytes=");
		breakPointStr.append(breakpoint);
		breakPointStr.append("-");
		sendHead.put("RANGE", breakPointStr.toString());
	}
	
	/**
	 * 放弃连接
	 */
	public void cancelConnect() {
		canceled = true;
	}
	
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * 暂停连接
	 */
	public void pausedConnect() {
		paused = true;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	@Override
	public void runTask() {
		try {
			if (connectType == CONNECT_TYPE_DOWNLOAD) {
				isDownloadSuccess = false;
				startDownloadCallback();
			}
			connetionProcess();
			
			// Success is signalled only when readDownloadData reached the end of the stream and
			// set the flag.
			if (connectType == CONNECT_TYPE_DOWNLOAD && isDownloadSuccess) {
				successDownloadCallback();
			}
		} catch (SecurityException se) {
			hanlderException(se);
		} catch (InterruptedIOException e) {
			if (canceled) {
				canceledCallback();
				return;
			}
			if (paused) {
				pausedCallback();
				return;
			}
			// An interrupted read with neither flag set is reported as an error; this includes a
			// read timeout, because SocketTimeoutException is an InterruptedIOException.
			hanlderException(e);
		}  catch (InterruptedException e) {
			if (canceled) {
				canceledCallback();
				return;
			}
			if (paused) {
				pausedCallback();
				return;
			}
			hanlderException(e);
		} catch (SocketException e) {
			hanlderException(e);
		} catch (UnsupportedEncodingException e) {
			setConnError(responseCode, e.getMessage());		
		} catch (JSONException e) {
			setConnError(responseCode, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			hanlderException(e);
		} catch (Exception e) {
			e.printStackTrace();
			hanlderException(e);
		} catch (Error e) {
			if (connectType != CONNECT_TYPE_DOWNLOAD) {
				setConnError(responseCode, e.toString());
			}
		}finally {
			clearNet();
		}
	}
	
	/**
	 * Download tasks report through setError, and all other types report through the listener's
	 * onConnError, both with the last responseCode.
	 */
	private void hanlderException(Exception e) {
		if (connectType == CONNECT_TYPE_DOWNLOAD) {
			setError(responseCode, e.toString());
		} else {
			setConnError(responseCode, e.toString());
		}
	}
	
	private void connetionProcess() throws Exception, Error {
		// A task that is already paused fails fast, and runTask turns this into pausedCallback.
		if (paused) {
			throw new InterruptedException();
		}

		
		if (connectType == CONNECT_TYPE_DOWNLOAD || connectType == CONNECT_TYPE_BITMAP) {
			useUrlConnection();
		} else {
			useHttpClientConnection();
		}
	}
	
	private void useUrlConnection() throws Exception, Error {
	
		
		URL url = new URL(httpUrl);
		
		// An empty proxy value means a direct connection; any other value is used as an HTTP proxy
		// host on port 80.
		String proxy_value = WillPayUtil.getProxy(Common.currentActivity);
		//是否通过代理模式
        if (!proxy_value.equals("")) {
        	//代理模式
    		Proxy proxy = new Proxy(Proxy.Type.HTTP, 
        			new InetSocketAddress(proxy_value, 80));
        	//通过代理服务器联网
    		conn = (HttpURLConnection) url.openConnection(proxy);  
        } else {
        	conn = (HttpURLConnection)url.openConnection();
        }
		conn.setConnectTimeout(connect_timeout);
		conn.setReadTimeout(read_timeout);
		conn.setUseCaches(false);
		if (requestType == POST) {
			conn.setRequestMethod("POST");
		} else {
			conn.setRequestMethod("GET");
		}
		
		if (sendHead != null && sendHead.containsKey("RANGE")) {				
			conn.addRequestProperty("RANGE", sendHead.get("RANGE"));
		}

		// A body is written only for POST with dataBuf set, and Content-Length comes from the
		// array length.
		if ((requestType == POST) && dataBuf != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Length",
					String.valueOf(dataBuf.length));
			DataOutputStream outStream = new DataOutputStream(conn
					.getOutputStream());
			outStream.write(dataBuf);
			outStream.flush();
			outStream.close();
			// The flags are checked again after the upload, so a cancel raised during sending
			// skips reading the response.
			if (canceled || paused) {
				throw new InterruptedException();
			}
		}
		responseCode = conn.getResponseCode();
		// 200 and 206 both count as success, so a resumed download answered with Partial Content
		// is read normally; any other status becomes an IOException.
		switch (responseCode) {
		case HttpURLConnection.HTTP_OK:
		case HttpURLConnection.HTTP_PARTIAL:
			if (canceled || paused) {
				throw new InterruptedException();
			}
			readData();
			break;
		default:
			throw new IOException("httpUrl:" + httpUrl + "-->Connection response status not OK:" + responseCode);
		}
	}
	
	private void useHttpClientConnection() throws Exception, Error {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connect_timeout);
		HttpConnectionParams.setSoTimeout(httpParams, read_timeout);
		client = new DefaultHttpClient(httpParams);

		String proxy_value = WillPayUtil.getProxy(Common.currentActivity);
		//是否通过代理模式
        if (!proxy_value.equals("")) {
        	//代理模式
        	HttpHost httpHost = new HttpHost(proxy_value, 80); 
        	client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, 
        			httpHost);
        } 
        
        HttpResponse httpResponse = null;
        if (requestType == POST) {
			HttpPost httpRequest = new HttpPost(httpUrl);
			HttpEntity entity = null;
			// The JSON type sends dataBuf decoded as UTF-8 text with a form-urlencoded content
			// type; the form type sends the MultipartEntity given to setFormData.
			if (connectType == CONNECT_TYPE_JSON) {				
				httpRequest.setHeader("Content-Type","application/x-www-form-urlencoded");
				entity = new StringEntity(new String(dataBuf,"UTF-8"),"UTF-8");
			} else {
				entity = form_entity;
			}
			httpRequest.setEntity(entity);
			httpResponse = client.execute(httpRequest);	
		} else {
			// A GET sends no body, so any parameters must already be in httpUrl.
			HttpGet httpRequest = new HttpGet(httpUrl);
			httpResponse = client.execute(httpRequest);
		}

		responseCode = httpResponse.getStatusLine().getStatusCode();

		switch (responseCode) {
		case HttpURLConnection.HTTP_OK:
		case HttpURLConnection.HTTP_PARTIAL:
		
			readJsonData(httpResponse);
			break;
		default:
			
			throw new IOException("Connection response status not OK:" +responseCode);
		}
	}
	
	private void readData() throws Exception, IOException, InterruptedException, UnsupportedEncodingException, JSONException {
		// getContentLength is -1 when the size is unknown; readDownloadData treats it as one of
		// several size estimates.
		long fileLenght = conn.getContentLength();
		is = conn.getInputStream();

		// Only the download and bitmap types reach this method, because connetionProcess routes
		// the other types to HttpClient.
		switch (connectType) {
		case CONNECT_TYPE_DOWNLOAD:
			readDownloadData(fileLenght);
			break;
		case CONNECT_TYPE_BITMAP:
			readBitmapData();
			break;
		}
	
	}
	
	/**
	 * Reads the whole stream into memory and decodes it. It then writes a re-encoded copy to the
	 * image cache and posts the Bitmap to the handler with what 301. It requires a non-null
	 * handler.
	 */
	private void readBitmapData( ) {
		Bitmap bitmap = null;
		boolean needCompress = false;
		boolean isPNG = false;
		
		// Only a .jpg suffix counts as JPEG; .jpeg, .png or a URL ending in .jpg?x=1 all take the
		// PNG branch. The URL must contain a dot, or substring throws.
		String urlSuffix = httpUrl.substring(httpUrl.lastIndexOf("."), httpUrl
				.length()).toLowerCase();
		if (urlSuffix.equals(".jpg")) {
			isPNG = false;
			
		} else {
			isPNG = true;
		}
		
		if (is != null) {
			try {
				byte[] bt = getBytes(is);
				bitmap = BitmapFactory.decodeByteArray(bt, 0,
	                    bt.length);
				// For example, a 30000-byte image exceeds 20480 and is compressed.
				if (bt.length > DATA_IMG_LEN) {
					needCompress = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			String md5_name = WillPayUtil.getImgFileName(httpUrl);
			
			//缓存文件也生成
			String tempPath = "";
			// Cache goes under the SD-card image path when a card exists, otherwise under the app
			// image path, named from the URL.
			if (Constant.sdCardIsExist) {
				 tempPath = Constant.SD_PATH + Constant.IMG_PATH + md5_name;
			} else {
				tempPath = Constant.IMG_APP_PATH + md5_name;
			}
			byte[] data = WillPayUtil.bitmapToBytes(bitmap, needCompress, !isPNG);
			FileHelper.writeImageCache(data, tempPath);
			
			data = null;
			
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
			handler.sendMessage(handler.obtainMessage(
					301, 0, 0,bitmap));
		}
	}
	
	/**
	 * Copies the stream in 1024-byte reads until end of stream, so the whole body is held in
	 * memory.
	 */
	private byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len;
		byte[] buffer = new byte[1024];		
		while ((len = is.read(buffer, 0, 1024)) != -1) {
			baos.write(buffer, 0, len);
			baos.flush();
		}
		return baos.toByteArray();
	}
	
	private void readJsonData(HttpResponse httpResponse) throws Exception, InterruptedException, UnsupportedEncodingException, JSONException {
		// Buffers the whole body and decodes it as UTF-8. GET replies are posted raw as a String
		// with what 300. POST replies are parsed as a JSONArray and posted with what 303 when the
		// text starts with "[", and as a JSONObject with what 300 otherwise. A malformed body
		// throws JSONException, which runTask reports.
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[DATA_BUFFER_LEN];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				// Cancel is checked before and after each write, so reading stops within one
				// chunk; pause is not checked on this path.
				if (canceled) {
					bos.toByteArray();
					bos.close();
					throw new InterruptedException();
				}
				bos.write(buffer, 0, count);
				
				if (canceled) {
					bos.toByteArray();
					bos.close();
					throw new InterruptedException();
				}			
			}
			buffer = null;
			byte[] data = bos.toByteArray();
			JSONObject json = null;
			JSONArray jarray = null;
			String jsonText = new String(data, "UTF-8");
			data = null;
	
	
			if (requestType == GET) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							300, jsonText));
				}
				return;
			}
			if (jsonText.startsWith("[")) {
				jarray = new JSONArray(jsonText);
			} else {
				json = new JSONObject(jsonText);
			}
			if (handler != null) {
				if(jarray != null) {
					handler.sendMessage(handler.obtainMessage(
							303, 0, 0, jarray));
				} else {
					handler.sendMessage(handler.obtainMessage(
							300, 0, 0, json));
				}
			}
		} finally {
			// Both streams are closed whether parsing succeeded or threw.
			if (bos != null) {
			    bos.close();	
			}
			if (is != null) {
				is.close();
			}
					
		}
	}
	
	private void readDownloadData(long fileLenght) throws IOException, InterruptedException {
		// Estimates the expected size and streams the body to the file in chunks of up to 51200
		// bytes, reporting progress as breakpoint plus bytes written. isDownloadSuccess is set
		// only when the stream ends with neither flag set.
		long userableLen_one = 0;
		long userableLen_two = 0;
		long userableLen = 0;
		long dataLen = 0;
		long getLen = 0;
		String contentLength = conn.getHeaderField("Content-Length");

		// Content-Length gives the bytes remaining; without it, the total taken from
		// content-range, minus breakpoint, is used instead.
		if (contentLength != null
				&& contentLength.length() > 0) {
			try {
				userableLen_one = Long.parseLong(contentLength.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String contentRange = conn.getHeaderField("content-range");
			if (contentRange != null) {
				
				userableLen_one = Long.parseLong(WillPayUtil
						.split2(contentRange, "/")[1])
						- breakpoint;
			} 
		}

		try {
			userableLen_two = is.available();
			userableLen = userableLen_one;
			// The largest of the header estimate, getContentLength and available() wins; for
			// example, header 4000, length -1 and available 8192 give 8192.
			if ((fileLenght > userableLen_one)) {
				userableLen = fileLenght;
			}
			if ((userableLen < userableLen_two)) {
				userableLen = userableLen_two;
			}

			// Total length for progress is breakpoint plus remaining; for example, 1000 + 4000 =
			// 5000.
			dataLen = breakpoint + userableLen;
			setDataLength(breakpoint, dataLen);
			
			byte[] buff = new byte[DATA_BUFFER_LEN];
			//创建下载文件
			createFile();
			for (;;) {
				int buffLen = is.read(buff);
				if (buffLen == -1)
					break;
				
				if (canceled || paused) {
					throw new InterruptedException();
				}
				if (buffLen > 0) {
					// Losing the SD card mid-download aborts as an interruption, which runTask
					// reports as an error unless a flag is set.
					if (!Constant.sdCardIsExist) {
						throw new InterruptedException();
					}
					
					// The exact bytes read are copied, because writeFile takes a whole array.
					byte[] tempBuff = new byte[buffLen];
					System.arraycopy(buff, 0, tempBuff, 0, buffLen);
			
					
					int len = FileHelper.writeFile(file, tempBuff);
					// A -1 result from writeFile aborts the download.
					if (len == -1) {
						throw new InterruptedException();
					}
					
					getLen += len;
					setDataLength((breakpoint + getLen), dataLen);
					if (canceled || paused) {
						throw new InterruptedException();
					}
					
				}
			}
			buff = null;
			
			// When the estimate differed from what arrived, the total is reset to the bytes
			// actually written, so the last report has equal lengths.
			if (userableLen != getLen) {
				userableLen = getLen;
				dataLen = breakpoint + userableLen;
				setDataLength((breakpoint + getLen), dataLen);
			}
			
			if (paused || canceled) {
				throw new InterruptedException();
			}
			
			isDownloadSuccess = true;
		} catch (IOException e) {
			// I/O failures are rethrown as a fresh IOException; SD-card exceptions become
			// InterruptedException with their message kept.
			throw new IOException();
		} catch (SDUnavailableException e) {
			throw new InterruptedException(e.getMessage());
		} catch (SDNotEnouchSpaceException e) {		
			throw new InterruptedException(e.getMessage());
		}
	}
	
	public void clearNet() {
		// Synchronized so that two callers cannot close the same resources at once; close errors
		// are swallowed, and the stream, connection and file fields are nulled afterwards.
		synchronized (sdSyn) {
		
			try {
				if (null != is)
					is.close();
		
				if (null != conn) {
				
					conn.disconnect();
				}
				if (file != null) {
					file.close();
				}
				
				if (client != null ) {
					client.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
			} finally {
				file = null;
				is = null;
				conn = null;
			}
		}
	}

	
	private void setConnError(int responseCode, String exception) {
		if (statusListener != null) {
			statusListener.onConnError(responseCode, exception);
		}
	}
	
	private void setError(int responseCode, String exception) {
	}
	
	private void canceledCallback() {
	}
	
	private void pausedCallback() {
	}

	private void startDownloadCallback() {
	}
	
	private void successDownloadCallback() {
	}
	
	public void setDataLength(long getLength, long totalLength) {
	}



	public void setDataBuf(byte[] dataBuf) {
		this.dataBuf = dataBuf;
	}
	
	public void setFormData(MultipartEntity entity) {
		this.form_entity = entity;
	}
	
	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
	
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	@Override
	public void onTaskResponse(int code) {
	}
	
	/**
	 * Only sets the flag; a blocking read in progress continues until the next checkpoint.
	 */
	@Override
	public void onCancelTask() {
		canceled = true;
	}
	
	public String getHttpUrl() {
		return this.httpUrl;
	}


	private void createFile() {
		// A file is created only for resource downloads, named from the URL or "map.zip" when no
		// name can be derived.
		File tempFile = null;
		if (isDownloadRes) {
			if (WillPayUtil.getHttpFileName(httpUrl) == null) {
				tempFile = FileHelper
				.createResFile("map.zip");
			} else {
				tempFile = FileHelper
						.createResFile(WillPayUtil.getHttpFileName(httpUrl));
							
			}
		}
		
		try {
			file = new RandomAccessFile(tempFile, "rw");
		} catch (IOException e) {
			
		}
	}


	@Override
	public void update(Observable observable, Object data) {
	}
}
