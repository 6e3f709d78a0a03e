/*
 * Fetches the current faults of a list of air conditioners from a server and broadcasts them
 * inside the app. Both request methods build a request from the devices' serial numbers. On a
 * successful reply with a non-empty fault list, they hand the list to sendMessage, which wraps it
 * in a "DMfromAcfault" broadcast. Replies arrive through network callbacks, so results come back
 * asynchronously and nothing is returned to the caller.
 */
package com.syvovio.superapp.activity.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.ACFaults;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestACDefaultList {

	private List<Device> deviceList;
	private Context mContext;

	public RequestACDefaultList(Context ctx, List<Device> deviceList) {
		mContext = ctx;

		this.deviceList = deviceList;
	}

	/**
	 * Sends one {"accode": sn} map per device, with no filtering of empty serial numbers, under
	 * the "phone" parameter of action getACFaultLists. It broadcasts only when the result code is
	 * "done".
	 */
	public void getACDefaultListOld() {
		// This local list hides the deviceList field; the loop reads the field through this.
		List<HashMap<String, String>> deviceList = new ArrayList<HashMap<String, String>>();
		deviceList.clear();

		for (Device device : this.deviceList) {
			HashMap<String, String> accodeHash = new HashMap<String, String>();
			accodeHash.put("accode", device.getSn());
			deviceList.add(accodeHash);
		}

		RequestWrapper wrapper = new RequestWrapper(RequestType.DEVICE_AC);
		wrapper.setAction("getACFaultLists");
		wrapper.setParam("phone", deviceList);

		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

			@Override
			public void onErrorResponse() {
			}

			@Override
			public void onResponse(ResponseWrapper response) {
				if (response.getDeviceService().getResultcode()
						.equals("done")) {
					List<ACFaults> acFaultList = response.getDeviceService()
							.getFaults();
					if (acFaultList == null || acFaultList.isEmpty()) {
						return;
					} else {
						sendMessage(acFaultList);
					}
				}

			}
		});

	}

	/**
	 * Returns without making a request when there are no devices or no non-empty serial numbers.
	 */
	public void getACDefaultList() {
		if (deviceList == null || deviceList.size() == 0) {
			return;
		}

		List<String> devids = new ArrayList<String>();

		for (Device device : deviceList) {
			if (!TextUtils.isEmpty((device.getSn()))) {
				devids.add(device.getSn());
			}
		}
		if (devids.size() == 0) {
			return;
		}

		// Example: serial numbers "A", "" and "B" give devids "A,B", sent as
		// {"phone":{"devids":"A,B"}}.
		String devidStr = StringUtils.join(devids, ",");
		JSONObject phone = JsonUtil.getJsonObject();

		JSONObject deviceObj = JsonUtil.getJsonObject();

		JsonUtil.put(deviceObj, "devids", devidStr);
		JsonUtil.put(phone, "phone", deviceObj);
		HttpNetWork.getInstance().requestDataWithToken(Service.GET_FAULT_LIST,
				phone, new HttpNetWork.Lisenter() {

					@Override
					public void success(ResponseBean response, JSONObject json) {
						// Only code "1000" counts as success; any other code, or an absent or
						// empty datalist, produces no broadcast.
						if (response.getCode().equals("1000")) {
							JSONArray dataList = JsonUtil
									.getJsonArrayFromJsonObject(json,
											"datalist");

							if (dataList == null || dataList.length() <= 0) {
								return;
							}

							List<ACFaults> acFaults = JsonUtil.fromJsonArray(
									dataList, ACFaults.class);
							if (acFaults != null) {
								sendMessage(acFaults);
							}
						}
					}

					@Override
					public void error(VolleyError error) {
						// Failures are only logged, and no broadcast is sent.
						Log.d("获取空调错误信息失败:", error.toString());
					}
				});

	}

	private void sendMessage(List<ACFaults> acFaultList) {
		Intent intent = new Intent();
		// The cast needs the list's runtime class to be Serializable; otherwise it throws
		// ClassCastException.
		intent.putExtra("message", (Serializable) acFaultList);
		intent.setAction("DMfromAcfault");
		// Sent to the app's own package, so that DeviceMessageReceiver (declared in the
		// manifest, as nothing registers it in code) gets it.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
}
