/*
 * Loads the box list for one fridge id and turns each entry into box device records. Entries with
 * a box id become one wireless box whose online state comes from its status; entries without one
 * expand into numbered wired boxes that share the fridge id. On success the list and counts go to
 * the shared food data pool before the callback receives the list.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Box list
 */
public class RequestEggBoxList {
	
	/**
	 * Cleared and refilled on each successful response, so one instance can be reused for repeated
	 * requests.
	 */
	private List<EggBoxDeviceData> eggBoxList = new ArrayList<>();
	private String frigdeId;
	private Context mContext;
	
	public RequestEggBoxList(){}
	
	/**
	 * The context is needed to read the wired-box name resource; the no-argument constructor
	 * leaves it and the fridge id null.
	 */
	public RequestEggBoxList(Context context, String id){
		frigdeId = id;
		mContext = context;
	}
	
	/**
	 * Calls succes only for code "1000" with a non-null list; other codes or a null list call
	 * fail.
	 */
	public void requestData(final RequestEggBoxListener callback){
		
		RequestWrapper requestWrapper = new RequestWrapper(RequestType.FOOD);
		requestWrapper.setAction("getboxs");
		requestWrapper.setParam("devid", frigdeId);
		
		HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener(){
			@Override
			public void onResponse(ResponseWrapper response) {
				ResponseData responseData = response.getData();
				if(responseData.getCode().equals("1000")){
					eggBoxList.clear();
					if(responseData.getDataList() != null) {
						for(FoodData data : responseData.getDataList()){
							// Only a status of exactly "1" marks the wireless box online; null or
							// any other value marks it offline.
							if(!TextUtils.isEmpty(data.getEggboxid())){//真实盒子	
								EggBoxDeviceData eggBoxDeviceData = new EggBoxDeviceData();
								eggBoxDeviceData.setCapacity(data.getCapacity());
								eggBoxDeviceData.setAcsn(data.getEggboxid());
								eggBoxDeviceData.setWire(false);
								if(data.getStatus() != null){
									if(data.getStatus().equals("1")){
										eggBoxDeviceData.setOnline(true);
									}else {
										eggBoxDeviceData.setOnline(false);
									}
								}else {
									eggBoxDeviceData.setOnline(false);
								}
								DeviceListManager deviceListManager = DeviceListManager.getInstance();
								eggBoxDeviceData.setAcnickname(data.getNickname());
								eggBoxList.add(eggBoxDeviceData);
							}else {//有线盒子
								// Example: a total of 3 adds boxes at positions 1, 2 and 3, named
								// with the resource text followed by 1, 2 and 3.
								for(int i=0; i< data.getTotal(); i++){
									EggBoxDeviceData eggBoxDeviceData = new EggBoxDeviceData();
									eggBoxDeviceData.setCapacity(data.getCapacity());
									eggBoxDeviceData.setWire(true);
									eggBoxDeviceData.setOnline(true);
									eggBoxDeviceData.setPosition(i + 1);
									eggBoxDeviceData.setAcsn(frigdeId);
									eggBoxDeviceData.setAcnickname(mContext.getResources().getString(R.string.eggbox_name) + (i+1));//  盒子1 
									eggBoxList.add(eggBoxDeviceData);
								}
							}
						}
						//此处是存入数据池，告诉存食品那边盒子的数据结构
						PoolFoodData.Manger().setEggBoxList(eggBoxList);;
						// 设置pool数据池里 盒子的数量
						PoolFoodData.Manger().setEag_BOXCount(eggBoxList.size());
						// Each box is recorded as holding 12, whatever capacity the response
						// reports.
						PoolFoodData.Manger().setOneEag_BOXcount(12);
						//回调取盒子信息，成功
						callback.succes(eggBoxList);
					}else {
						callback.fail();
					}
				}else {
					callback.fail();
				}
			}
			
			@Override
			public void onErrorResponse() {
				// Network errors take the same fail path as a bad code or a null list.
				callback.fail();
			};
		});
		
	}
	
	
	/**
	 * Exactly one of these methods is called for each request.
	 */
	public interface RequestEggBoxListener {
		public void succes(List<EggBoxDeviceData> eggBoxList);
		public void fail();
	}

}
