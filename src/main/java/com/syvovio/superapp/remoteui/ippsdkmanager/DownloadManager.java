/*
 * Downloads a URL to a file in a local directory on a shared thread pool and reports success,
 * failure and percent progress to a listener registered per URL. getInstance hands out one
 * process-wide instance and replaces its stored Context on every call; that Context is only used
 * to measure free space in the app files directory. downloadListeners, guarded by the instance
 * lock, marks which URLs are in flight and holds the listener to notify. The worker looks the
 * listener up at callback time and removes the entry when it ends. savePluginToDisk streams the
 * body to disk and stamps the file with the server's Last-Modified time.
 */
package com.syvovio.superapp.remoteui.ippsdkmanager;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	static DownloadManager instance;

	ExecutorService theadPool = Executors.newCachedThreadPool();
	private Context context;

	private DownloadManager(Context context) {

	}

	public synchronized static DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		// The context is replaced on each call, so getFreeRomSize uses the one from the most
		// recent caller.
		instance.setContest(context);
		return instance;
	}

	private void setContest(Context context) {
		this.context = context;

	}

	/**
	 * Keyed by URL string; an entry exists only while a download for that URL is running.
	 */
	HashMap<String, OnDownloadLisener> downloadListeners = new HashMap<String, OnDownloadLisener>();

	public interface OnDownloadLisener {
		public void onDownloadSucces(String filePath);

		public void onDownloadFailure(String url);
		
		// 下载进度回调
		public void onDownloadProgress(int percent);
	}

	/**
	 * A second call for a URL already in flight starts nothing new. It replaces the listener, so
	 * only the latest caller gets callbacks, and its dirPath and name are ignored in favour of the
	 * first request's.
	 */
	public synchronized void downloadFile(final UIPkgeInfo uiInfo, final String dirPath, final String name, OnDownloadLisener lisener) {
		if (!downloadListeners.containsKey(uiInfo.getUrl())) {
			downloadListeners.put(uiInfo.getUrl(), lisener);
			Runnable run = new Runnable() {
				@Override
				public void run() {
					File f = new File(getFileAbsolutePath(dirPath, name));
					// Deleting first means a failed download leaves no old copy at this path.
					if (f.exists()) {
						f.delete();
					}
					URL url = null;
					Log.d("SDKManager", "downloadPlugin plugin" + uiInfo.getUrl());
					try {
						url = new URL(uiInfo.getUrl());
						URLConnection conn = url.openConnection();
						conn.setConnectTimeout(8000);
						String file = savePluginToDisk(conn, dirPath, name);
						// The listener is fetched here rather than captured, so a replacement made
						// by a later downloadFile call for the same URL is the one notified.
						getListener(uiInfo.getUrl()).onDownloadSucces(file);
					} catch (IOException e) {
						e.printStackTrace();
						getListener(uiInfo.getUrl()).onDownloadFailure(uiInfo.getUrl());
					} finally {
						// Clearing the entry in finally lets a later call for the same URL start a
						// fresh download.
						removeListener(uiInfo.getUrl());
					}
				}
			};
			theadPool.execute(run);
		} else {
			downloadListeners.put(uiInfo.getUrl(), lisener);
		}
	}

	public String savePluginToDisk(URLConnection conn, String dirPath, String name) throws IOException {
		String fileAbsolutePath = getFileAbsolutePath(dirPath, name);
		Log.d("SDKManager", "Save the plugin to disk:" + fileAbsolutePath);
		File f = new File(dirPath);
		if (!f.exists()) {
			// mkdir creates only the last directory; if a parent is missing, the FileOutputStream
			// below throws.
			f.mkdir();
		}
		InputStream is = conn.getInputStream();
		// Read before streaming: getLastModified gives 0 and getContentLength gives -1 when the
		// server does not send the value.
		long modifiedData = conn.getLastModified();
		// 下载文件大小
		int fileLength = conn.getContentLength();

		FileOutputStream out = null;
		BufferedInputStream bis = null;
		// 已下载大小
		int down = 0;
		try {
			out = new FileOutputStream(fileAbsolutePath);
			byte[] buf = new byte[40 * 1024];
			bis = new BufferedInputStream(is);
			URL url = conn.getURL();
			
			if(url != null){
				// Progress goes only to a listener whose key equals conn.getURL() as a string;
				// when that differs from the requested URL string, no progress is reported.
				OnDownloadLisener listener = getListener(url.toString());
				
				int len = -1;
				while ((len = bis.read(buf)) != -1) {
					out.write(buf, 0, len);
					
					///////////////////////
					// send down progress
					down += len;
					
					if(listener != null && fileLength > 0){
						// The product is computed in long so large files do not overflow int. For
						// example, 40960 bytes of 204800 gives 4096000 / 204800 = 20 percent.
						listener.onDownloadProgress((int) ((long) down * 100 / fileLength));
					}
				}	
			}
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {

				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}

		}
		// Stamped after the streams are closed, so the write does not move the time again; a
		// missing header sets it to 0.
		new File(fileAbsolutePath).setLastModified(modifiedData);
		return fileAbsolutePath;
	}

	private synchronized OnDownloadLisener getListener(String url) {
		return downloadListeners.get(url);
	}

	private synchronized void removeListener(String url) {
		downloadListeners.remove(url);
	}

	public String getFileAbsolutePath(String dirPath, String name) {
		String path;
		// A slash is added only if dirPath does not end with one: "/data/ui" with "a.zip" gives
		// "/data/ui/a.zip". An empty dirPath makes both sides -1, so the name alone is returned.
		if (dirPath.lastIndexOf("/") != dirPath.length() - 1) {
			path = dirPath + "/";
		} else {
			path = dirPath;
		}
		return path + name;
	}

	/**
	 * Opens a connection on the calling thread and returns 0 when the server sends no
	 * Last-Modified header.
	 */
	public static long getLastModified(String resurl) throws Exception {

		URL url = new URL(resurl);
		URLConnection conn = url.openConnection();
		long time = conn.getLastModified();

		return time;
	}

	/**
	 * 检测ROM剩余空间是否够下载插件
	 * 
	 * @param willDownloadSize
	 *            将要下载插件的大小（B）
	 * @return true:够下载
	 */
	public boolean canBeDownload(int willDownloadSize) {
		long freeRomSize = getFreeRomSize();
		// The size is an int, so only sizes up to Integer.MAX_VALUE bytes can be checked.
		return willDownloadSize <= freeRomSize;
	}

	/**
	 * ROM剩余空间大小
	 * 
	 * @return byte
	 */
	private long getFreeRomSize() {
		String appstoreAbPath = context.getFilesDir().getAbsolutePath();
		StatFs sf = new StatFs(appstoreAbPath);
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// Free space is available blocks times block size, for example 1000 × 4096 = 4096000
		// bytes.
		long freeSize = freeBlocks * blockSize;
		return freeSize;
	}
}
