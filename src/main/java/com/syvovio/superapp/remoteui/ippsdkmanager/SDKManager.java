/*
 * Hands callers an SDKLoader for an SDKInfo, reusing the path stored in SDKDao while that file
 * still exists. init must run before getInstance, which otherwise returns null. Results arrive
 * through OnGetSDK, with null meaning failure, on either the caller's thread or a new background
 * thread depending on the path taken.
 */
package com.syvovio.superapp.remoteui.ippsdkmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.remoteui.database.SDKDao;

public class SDKManager {

	public interface OnGetSDK{
		
		public void onGetSDK(SDKLoader load);
	}
	
	
	
	static SDKManager instance;
	public static SDKManager getInstance(){
		return instance;
	}
	public static void init(Context context) {
		// Each call builds a fresh manager and SDKDao and replaces the previous instance.
		instance = new SDKManager(context);
	}

	
	
	SDKDao sdkDao;
	Context context;
	DownloadManager download;
	DownloadManager.OnDownloadLisener downloadLisener;

	public SDKDao getSdkDao() {
		return sdkDao;
	}

	private SDKManager(Context context) {
		this.context = context;
		download = DownloadManager.getInstance(context);
		sdkDao = new SDKDao(context);
	}

	
	private void downloadPlugin(final SDKInfo info, final OnGetSDK onGetSDK) {
		DownloadManager.OnDownloadLisener lisener = new DownloadManager.OnDownloadLisener() {
			@Override
			public void onDownloadSucces(String loacalPath) {
				// On success the path is stored on info and saved, so the next getSDK finds it.
				// The loader built from it may still be null if the file is gone.
				info.setLoacalPath(loacalPath);
				sdkDao.saveSDKInfo(info);
				Log.d("SDKManager", "download succes:" +loacalPath);
				SDKLoader sdkLoader = SDKLoader.newInstance(context, loacalPath);
				onGetSDK.onGetSDK(sdkLoader);
			}

			@Override
			public void onDownloadFailure(String file) {
				onGetSDK.onGetSDK(null);
			}

			@Override
			public void onDownloadProgress(int percent) {
			}
		};
		// 没有下载地址时直接回调失败
		if (!TextUtils.isEmpty(info.getUrl())) {
			info.getUrl().split("/");
		} else {
			// A null or empty URL fails at once on the caller's thread, and onGetSDK receives
			// null.
			lisener.onDownloadFailure(info.getUrl());
		}
	}

	public void getSDK(final SDKInfo info, final OnGetSDK onGetSDK) {
		// The stored path is read on the caller's thread; only loader creation runs on the new
		// thread.
		final String localPath = sdkDao.getSDKPath(info.getId());
		
		if (TextUtils.isEmpty(localPath)) {
			downloadPlugin(info, onGetSDK);
		} else {
			Thread thread = new Thread(){
				public void run() {
					info.setLoacalPath(localPath);
					SDKLoader sdkLoader = SDKLoader.newInstance(context, localPath);
					// A null loader means the stored file no longer exists, so the download path
					// is taken from this background thread.
					if (sdkLoader == null) {
						downloadPlugin(info, onGetSDK);
					}else{
						onGetSDK.onGetSDK(sdkLoader);
					}
				};
			};
			thread.start();
		}
	}

	// Returns the extension of the file name
	String getsuffix(String fileName){
		// Takes the text after the last dot: "a.tar.gz" gives "gz". With no dot, lastIndexOf gives
		// -1, so the whole name is returned.
		String suffix = fileName.substring(fileName.lastIndexOf(".")+1);
		return suffix;
	}

	boolean SDKexists(String id) {
		// Checks only for a stored path, not whether the file is still on disk.
		return !TextUtils.isEmpty(sdkDao.getSDKPath(id));
	}
}
