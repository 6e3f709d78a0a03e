/*
 * Launches another installed app by package name and, if it cannot be launched, offers to download
 * it. start looks up the app's launch intent. If the user's status is ON_LIEN and the target app
 * is signed with the same certificate as this app, the stored login name and password go along as
 * extras. A missing app leads to a dialog whose text depends on the network state, wired to
 * downloadListener and cancelDownloadListener. start must run before that listener fires, because
 * it stores the package name, URL and file name the listener reads.
 */
package com.syvovio.superapp.activity.main;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.upgrade.DownloadListener;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.utility.DownLoadUtil;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

import java.util.regex.Pattern;

public class StartAPP {
	/**
	 * Used for the package manager, resources and dialogs. The download callbacks cast it to
	 * BaseActivity, so it must be one for those toasts.
	 */
	Context mContext;
	/**
	 * Last package passed to start, checked by isPackageName when the user chooses to download; it
	 * stays empty until start runs.
	 */
	String  packagename="";
    public StartAPP(Context context) {
        mContext=context;
	}
	
	
    /**
     *  start the special APP
     *  */
    
    public void start(String packagenames,String downloadUrl,String fileName){
    	    // Stored first so the download dialog's listener can read them after start has
    	    // returned.
    	    this.downloadUrl = downloadUrl;
    	    this.fileName = fileName;
    	    String message="";
    	    packagename=packagenames;
	        try {
	            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packagenames);
	            if (intent == null) {
	                // Throwing here sends a missing app down the same not-installed path as a
	                // failed startActivity.
	                throw new ActivityNotFoundException();
	            }
	          //是否登录账号
	    		if(UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN){
	    			String possibleEmail = LoginUtil.getLoginNameWhenLogout(mContext);
	            	// Extras are added only when a login name is stored and checkSignatures
	            	// returns SIGNATURE_MATCH; otherwise the intent launches without them.
	            	if (!TextUtils.isEmpty(possibleEmail)
	            			&& mContext.getPackageManager().checkSignatures(mContext.getPackageName(), packagenames) == PackageManager.SIGNATURE_MATCH) {
	    				//获取登录用户名密码
	    	        	String username = possibleEmail;
	    	        	String password = LoginUtil.getUserByName(possibleEmail, mContext).getPassword();
	    	        	//传递用户名密码
	    	        	intent.putExtra("username", username);
	    	        	intent.putExtra("password", password);
	    			}
	            }

	            mContext.startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	            // If the status is none of MOBILE, WIFI or OFF, message stays empty and the dialog
	            // shows no text.
	            if (NetworkStatus.MOBILE == NetworkStatusManager.getInstance().getNetworkStatus()) {
	                message = mContext.getResources().getString(R.string.app_not_install_moblie);
	            } else if (NetworkStatus.WIFI == NetworkStatusManager.getInstance().getNetworkStatus()) {
	                message = mContext.getResources().getString(R.string.app_not_install_wifi);
	            } else if(NetworkStatus.OFF == NetworkStatusManager.getInstance().getNetworkStatus()){
	                message = mContext.getResources().getString(R.string.app_not_install_network_off);
	            }
	            DialogUtil.showNeedUpgradeDialog(mContext, message,
	                    mContext.getString(R.string.download_mlapp), mContext.getString(R.string.dont_download_mlapp), downloadListener, cancelDownloadListener);
	        } catch (Exception e) {
	            // Any other failure is only logged; no dialog appears.
	            Log.e("StartAPP", "start failed", e);
	        }
    }

    String downloadUrl;
	String fileName;
    private UpdateService.OnDialogClickListener downloadListener   = new UpdateService.OnDialogClickListener() {
        @Override
        public void onClick() {
        	// An invalid package name shows a toast and closes the dialog without downloading
        	// anything.
        	if(!isPackageName(packagename)){
        		DialogUtil.showToast(mContext,"包格式错误，下载失败");
        		DialogUtil.cancelNeedUpgradeDialog();
        	}else{
        		DialogUtil.cancelNeedUpgradeDialog();
        		new Thread(){
        			@Override
        			public void run() {
        				// The notification title is the download_mlapp_noticefication text
        				// followed by fileName.
        				DownLoadUtil dlu = new DownLoadUtil(mContext,
        						downloadUrl,
        						fileName,
        						mContext.getResources()
        						.getString(R.string.download_mlapp_noticefication)
        						+ fileName, new DownloadListener() {

        							@Override
        							public void OnDownload(int state) {
        								// Only FAILED, RUNNING and SUCCESSFUL show a toast; PAUSED
        								// and PENDING are only logged, and any other state is
        								// ignored.
        								switch (state) {
        								case DownloadManager.STATUS_FAILED:
        									Log.v("download LH", "STATUS_FAILED");
        									((BaseActivity) mContext).showToast(R.string.download_failed);
        									break;

        								case DownloadManager.STATUS_PAUSED:
        									Log.v("download LH", "STATUS_PAUSED");
        									break;

        								case DownloadManager.STATUS_PENDING:
        									Log.v("download LH", "STATUS_PENDING");
        									break;

        								case DownloadManager.STATUS_RUNNING:
        									Log.v("download LH", "STATUS_RUNNING");
        									((BaseActivity) mContext).showToast(R.string.already_download_mlapp);
        									break;

        								case DownloadManager.STATUS_SUCCESSFUL:
        									Log.v("download LH", "STATUS_SUCCESSFUL");
        									((BaseActivity) mContext).showToast(R.string.download_success);
        									break;
        								}
        							}

        						});
        				dlu.DownLoadFile();
        			}
        		}.run();

        	}
        }
    };
    /**
     * Declining the download runs no action here.
     */
    private UpdateService.OnDialogClickListener cancelDownloadListener = new UpdateService.OnDialogClickListener() {
		@Override
		public void onClick() {
		}
	};

	/**
	 *  check the package name is invalid
	 */
	public boolean isPackageName(String name) {
		 // The name must start with letters, a dot, then letters; anything may follow.
		 // "com.example.app" matches, while "com" (no dot) and "com.1app" (digit after the dot) do
		 // not. The empty initial packagename also fails.
		 String regex="^([a-zA-Z]+[.][a-zA-Z]+)[.]*.*";
		     Pattern p = Pattern.compile(regex);
		     return p.matcher(name).matches();
		}
}
