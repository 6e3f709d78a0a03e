/*
 * Fetches and caches remote web UI packages for devices through one app-wide instance. Callers
 * start at getUi, which checks for a stored record and the unpacked file on disk. It then either
 * answers at once or starts downloadUiNL; downloadUi is a variant that also unzips before
 * answering. Download results arrive through DownloadManager listeners, which store the device
 * record through the SDK DAO and post a Message to the handler, so the final onGetUiLisener call
 * runs on the handler's thread. A package fetched by downloadUiNL stays zipped until unZipFile is
 * called with the same info object.
 */
package com.syvovio.superapp.remoteui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.remoteui.ippsdkmanager.DownloadManager;
import com.syvovio.superapp.remoteui.ippsdkmanager.SDKInfo;
import com.syvovio.superapp.remoteui.ippsdkmanager.SDKManager;
import com.syvovio.superapp.remoteui.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.remoteui.ippsdkmanager.ZIP;

import java.io.File;

public class WebUiManager {
	private static WebUiManager s_instance=null;
	SDKManager sdkManager;
	DownloadManager download;
	private Context context;
	

	WebUiManager(Context context){
		this.context=context;
		sdkManager=SDKManager.getInstance();
		download=DownloadManager.getInstance(context);
	}

	
	/**
	 * Creates the single instance lazily under a class lock, using the application context rather
	 * than any activity.
	 */
	public static WebUiManager getInstance() {
		synchronized (WebUiManager.class) {
			if (s_instance == null) {
				s_instance = new WebUiManager(SuperApplictacion.getApplication().getApplicationContext());
			}
			return s_instance;
		}
	}

    /**
     * The int passed with each stage is a percentage: live download progress while DOWNLOADING,
     * then a fixed 90 for UNZIP and 95 for COMMPLETE.
     */
    public enum UIPKGSTATUS{
    	DOWNLOADING, // 下载中
    	UNZIP,
    	COMMPLETE
    }

	/**
	 * onGetUiLisener receives the local path of the UI entry file, or null when neither the
	 * download nor a cached copy yields one.
	 */
	public interface OnGetUiLisener{		
		public void onGetUiLisener(String fileString);
		public void onGetUiStatus(UIPKGSTATUS status,int status2);
		
	}
	
	DownloadManager.OnDownloadLisener downloadLisener ;
	
    /**
     * Downloads the package zip but does not unpack it; the listener is still handed the expected
     * unpacked path.
     */
    public void downloadUiNL (final UIPkgeInfo info,final OnGetUiLisener onGetUi){
    	DownloadManager.OnDownloadLisener lisener=new DownloadManager.OnDownloadLisener() {
			
			@Override
			public void onDownloadSucces(String loacalPath) {
				onGetUi.onGetUiStatus(UIPKGSTATUS.UNZIP, 90);
				Log.v("WebUiManager LH", "onDownloadSucces:"+info.getId());
				// Records where the zip landed so unZipFile can unpack it later.
				info.setZipFileString(loacalPath);
			    Bundle bun =new Bundle();
			    bun.putString("localPath", info.getLoaclPath());
			    Message msg=handler.obtainMessage( );
			    msg.obj=onGetUi;
			    	onGetUi.onGetUiStatus(UIPKGSTATUS.COMMPLETE, 95);
			    	saveDeviceInfo(info);
					msg.setData(bun);
				    handler.sendMessage(msg);
					Log.d("SDKManager", "download succes:"+loacalPath);
			}
			@Override
			public void onDownloadFailure(String file) {
				// Falls back to the last UI stored for the same device; its path goes in the
				// bundle only if that file still exists, otherwise the handler passes null.
				UIPkgeInfo localInfo=sdkManager.getSdkDao().getUiInfoByDevice(info.getDevice());
			    Message msg=handler.obtainMessage( );
				if(localInfo!=null){
				    Bundle bun =new Bundle();
				    File f =new File(localInfo.getLoaclPath());
				    if(f.exists()){
				    	 bun.putString("localPath", localInfo.getLoaclPath());
				    }
				    msg.setData(bun);
				}
				msg.obj=onGetUi;
				handler.sendMessage(msg);
			}
			@Override
			public void onDownloadProgress(int progress) {
				onGetUi.onGetUiStatus(UIPKGSTATUS.DOWNLOADING, progress);
			}
		};
    	String pluginDir =context.getFilesDir().getAbsolutePath()+"/UI/";
    	if(!TextUtils.isEmpty(info.getUrl())){
    	String[] text =info.getUrl().split("/");
    	download.downloadFile(info, pluginDir, text[text.length-1], lisener);
    	}else{
    		// An empty URL goes straight to the failure path, so the listener still gets a cached
    		// path or null.
    		lisener.onDownloadFailure(info.getUrl());
    	}
	}
    
    /**
     * Like downloadUiNL, but unpacks into files/UI/<id> first and also saves the UI record, so the
     * reported path points at real files.
     */
    public void downloadUi (final UIPkgeInfo info,final OnGetUiLisener onGetUi){
    	DownloadManager.OnDownloadLisener lisener=new DownloadManager.OnDownloadLisener() {
			
			@Override
			public void onDownloadSucces(String loacalPath) {
				onGetUi.onGetUiStatus(UIPKGSTATUS.UNZIP, 90);
				 String outPathString =context.getFilesDir().getAbsolutePath()+"/UI/"+info.getId();
			      Bundle bun =new Bundle();
			      // The bundle is filled before unpacking, but it is only sent after the entry
			      // file is confirmed to exist.
			      bun.putString("localPath", info.getLoaclPath());
			      Message msg=handler.obtainMessage( );
			      msg.obj=onGetUi;
			    try {
					ZIP.UnZipFolder(loacalPath, outPathString);					
				} catch (Exception e) {
					e.printStackTrace();
					deleteDir(new File(outPathString));
					onDownloadFailure(info.getUrl());
					return;
				}
			    File f=new File(info.getLoaclPath());
			    if(f.exists()){
			    	onGetUi.onGetUiStatus(UIPKGSTATUS.COMMPLETE, 95);
			    	saveDeviceInfo(info);
			    	sdkManager.getSdkDao().saveUIInfo(info);
					msg.setData(bun);
				    handler.sendMessage(msg);
					Log.d("SDKManager", "download succes:"+loacalPath);
			    }else{
					   // An archive that unpacks but lacks the expected entry file is treated as a
					   // failed download.
					   onDownloadFailure(outPathString);
			    }

				
			}
			@Override
			public void onDownloadFailure(String file) {
				UIPkgeInfo localInfo=sdkManager.getSdkDao().getUiInfoByDevice(info.getDevice());
			    Message msg=handler.obtainMessage( );
				if(localInfo!=null){
				    Bundle bun =new Bundle();
				    File f =new File(localInfo.getLoaclPath());
				    if(f.exists()){
				    	 bun.putString("localPath", localInfo.getLoaclPath());
				    }
				    msg.setData(bun);
				}
				msg.obj=onGetUi;
				handler.sendMessage(msg);
				
				
			}
			@Override
			public void onDownloadProgress(int progress) {
				onGetUi.onGetUiStatus(UIPKGSTATUS.DOWNLOADING, progress);
			}
		};
    	String pluginDir =context.getFilesDir().getAbsolutePath()+"/UI/";
    	if(!TextUtils.isEmpty(info.getUrl())){
    	String[] text =info.getUrl().split("/");
    	download.downloadFile(info, pluginDir, text[text.length-1], lisener);
    	}else{
    		lisener.onDownloadFailure(info.getUrl());
    	}
	}

 
    public void getSDK(SDKInfo info,SDKManager.OnGetSDK onGetSDK){
    	
    	
    sdkManager.getSDK(info, onGetSDK);
    }
    
    
    public UIPkgeInfo getCatchUi(String device ){
    	UIPkgeInfo info=sdkManager.getSdkDao().getUiInfoByDevice(device);
        return info;
    }
    
    private void saveDeviceInfo(UIPkgeInfo info){
    	UIPkgeInfo localInfo2=sdkManager.getSdkDao().getUiInfoByDevice(info.getDevice());
    	if(localInfo2==null){
    		sdkManager.getSdkDao().saveDeviceInfo(info);
    	}else{
    		sdkManager.getSdkDao().upDeviceInfo(info);
    	}
    }
    

    
	public void getUi(final UIPkgeInfo info ,final OnGetUiLisener lisener,String file){
		if(context==null){
		    context=SuperApplictacion.getApplication().getApplicationContext();
		}
		   // The caller's file suffix is appended to the package folder, e.g. id "42" and file
		   // "/index.html?v=2" give files/UI/42/index.html?v=2, which is also stored on info.
		   String outPathString =context.getFilesDir().getAbsolutePath()+"/UI/"+info.getId()+file;
		   info.setLocalPath(outPathString);
		   UIPkgeInfo localInfo=null;
		   if(!TextUtils.isEmpty(info.getId())){
		    localInfo=sdkManager.getSdkDao().getDeviceUiById(info.getId());
		   }
		
		
		   // With no stored record, or an empty id, a download is started even if files are
		   // already on disk.
		   if(localInfo==null){
			   this.downloadUiNL(info, lisener);
		   }else{
			  // 去掉查询参数后再检查本地文件
			  if(outPathString.indexOf("?")!=-1){
				  // Only the existence check drops the query string, so ".../42/index.html?v=2" is
				  // checked as ".../42/index.html".
				  outPathString=outPathString.split("\\?")[0];
			  }
		     File f =new File(outPathString);
		     // A cache hit answers synchronously on the calling thread, unlike the download paths,
		     // which answer through the handler.
		     if(f.exists()){
		    	lisener.onGetUiStatus(UIPKGSTATUS.COMMPLETE, 95);
		    	lisener.onGetUiLisener(outPathString);
				saveDeviceInfo(info);
		     }else{
		    	 this.downloadUiNL(info, lisener);
		     }
		    }
	}
	
	/**
	 * Unpacks a zip left by downloadUiNL into files/UI/<id>; clearing the zip path afterwards
	 * makes a repeated call return false.
	 */
	public boolean unZipFile(UIPkgeInfo info){
		if(TextUtils.isEmpty(info.getZipFileString())){
			return false;
		}
		   String outPathString =context.getFilesDir().getAbsolutePath()+"/UI/"+info.getId();
	        try {
				ZIP.UnZipFolder(info.getZipFileString(), outPathString);
				info.setZipFileString("");
				this.saveDeviceInfo(info);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				deleteDir(new File(outPathString));
				return false;
			}
		
	}
	

    
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; that thread must have a looper.
     */
    @SuppressLint("HandlerLeak") Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
		
		  OnGetUiLisener onGetUi=(OnGetUiLisener)msg.obj;
		  Bundle bun =msg.getData();
		  // getString returns null when no path was put, which is how failure without a cached
		  // copy reaches the listener.
		  onGetUi.onGetUiLisener(bun.getString("localPath"));
	};
	};
    

	
	/**
	 * listFiles returns null for a plain file, so recursion stops there and the file itself is
	 * deleted.
	 */
	private static void deleteDir(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteDir(c);
			}
		}
		f.delete();
	}
}
