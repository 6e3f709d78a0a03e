/*
 * Looks up the model of the device with a given serial number: a new thread sends action
 * devModel/sn/v1 with parameter sn through the shared HttpNetWork instance, and the reply reaches
 * the caller only through the listener.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;

public class DeviceTypeUtil  {

		/**
		 * 根据SN号查询设备的型号
		 * @param sn 设备sn号
		 * @param listener 获得设备型号的回调监听
		 */
		@SuppressWarnings({"unchecked","rawtypes"})
		public void DeviceTypeQuery(final String sn,final RequestListener listener){
			new Thread (new Runnable() {
				
				@Override
				public void run() {
					RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
					request.setAction("devModel/sn/v1");
					request.setParam("sn", sn);
					HttpNetWork.getInstance().requestData(request, listener);
				}
			}).start();
			
		}
}
