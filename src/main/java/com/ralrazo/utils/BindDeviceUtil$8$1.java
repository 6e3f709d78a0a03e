/*
 * Runs on its own thread to log the code and message of a device-service response, send a
 * fire-and-forget backup-registration request with the outer listener's cid and sn when that code
 * is "1000", and then hand the response to the outer listener's request listener.
 */
package com.ralrazo.utils;

import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

class BindDeviceUtil$8$1 extends Thread {
    final BindDeviceUtil$8 outer;
    
    final ResponseWrapper response;

    BindDeviceUtil$8$1(BindDeviceUtil$8 outerListener, ResponseWrapper responseWrapper) {
        this.outer = outerListener;
        this.response = responseWrapper;
    }

    public void run() {
        HmLogUtil.d("BindDeviceUtil", new Object[]{"bandEggBox code", this.response.getDeviceService().getCode().toString()});
        HmLogUtil.d("BindDeviceUtil", new Object[]{"bandEggBox message", this.response.getDeviceService().getMsg().toString()});
        // Any other code skips the backup request, but the response is still delivered below.
        if (this.response.getDeviceService().getCode().toString().equals("1000")) {
            RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
            requestWrapper.setAction("user/register/backups/v1");
            requestWrapper.setParam("cid", this.outer.cid);
            requestWrapper.setParam("sn", this.outer.sn);
            HttpNetWork.getInstance().requestData(requestWrapper, null);
        }
        this.outer.requestListener.onResponse(this.response);
        super.run();
    }
}
