/*
 * Fetches guide pictures for a device model from the SUPERAPP banner/list/v1 action and hands them
 * to a BundingGuidListener. The context is cast to BaseActivity to show and hide the progress
 * dialog, so it must be one.
 */
package com.syvovio.superapp.wisdomlife;

import android.content.Context;

import com.syvovio.superapp.main.BaseActivity;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.PictureData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;

//向appservice要数据并返回的辅助类
public class BundingGuidData {
	private Context mContext;
	public BundingGuidData(Context mContext){
		this.mContext=mContext;
	}
	public void getData(String acmodel,final BundingGuidListener callback){
		RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
		request.setAction("banner/list/v1");
		request.setParam("devModelCode", acmodel);
		((BaseActivity)mContext).showProgressDialog();
		HttpNetWork.getInstance().requestData(request,new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper datawrapper) {
				// On code "1000" the first data entry's picture list is returned, or an empty list
				// when there are no entries; any other code calls fail. In both cases the dialog
				// is dismissed only after the callback returns.
				if(datawrapper.getAppservice().getCode().equals("1000")){					
					
					ArrayList<PictureData> pictureList=datawrapper.getAppservice().getDataList().isEmpty()
							?new ArrayList<PictureData>()
							:datawrapper.getAppservice().getDataList().get(0).getPicList();
					callback.succes(pictureList);
				}else {
					callback.fail();
				}
				((BaseActivity)mContext).dismissProgressDialog();
			}
			@Override
			public void onErrorResponse() {
				((BaseActivity)mContext).dismissProgressDialog();
				callback.fail();
				
			}
			});
		
		}

	public interface BundingGuidListener{
		/**
		 * 返回图片列表
		 */
		void succes(ArrayList<PictureData> pictureList);
		void fail();
	}
}
