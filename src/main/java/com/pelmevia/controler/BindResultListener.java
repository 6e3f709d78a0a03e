/*
 * Handles the reply to one device-binding request for NetSettingWifiControler: a result code of
 * "done" or "1000" reports 121, while any other code or a network error calls bandDevice again
 * with the attempt counter raised by one, until it reaches the controller's index limit and 119 is
 * reported.
 */
package com.pelmevia.controler;

import android.os.Handler;

import com.ralrazo.utils.BindDeviceUtil;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.DeviceService;
import com.elvalio.net.bean.ResponseWrapper;

class BindResultListener implements RequestListener {
	final NetSettingWifiControler outer;
	final int timers;
	final Handler handler;
	final BindDeviceUtil util;

	BindResultListener(NetSettingWifiControler netSettingWifiControler, int timers, Handler handler, BindDeviceUtil util) {
		this.outer = netSettingWifiControler;
		this.timers = timers;
		this.handler = handler;
		this.util = util;
	}


	@Override
	public void onResponse(ResponseWrapper response) {
		DeviceService ds = response.getDeviceService();
		String code = ds.getResultcode();
		HmLogUtil.d("NetSettingWifiControler","尝试上线:code:"+code);
		if (code.equals("done") || code.equals("1000")) {
			outer.listener.handleReturnStatus(121);

		} else {
			if (timers < outer.index) {
				try {
					// The 5-second pause before retrying a rejected reply runs on the thread that
					// delivers this callback; the error path below retries with no pause.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				outer.bandDevice(handler, util, timers + 1);
			} else {
				ds.getMsg();
				outer.listener.handleReturnStatus(119);

			}
		}
	}

	@Override
	public void onErrorResponse() {

		if (timers < outer.index) {
			outer.bandDevice(handler, util, timers + 1);
		} else {
			outer.listener.handleReturnStatus(119);
		}

	}
}
