/*
 * Looks up a device's model by serial number: DeviceTypeQuery starts a new thread that builds a
 * SUPERAPP request for the devModel/sn/v1 action with the sn parameter and passes it, with the
 * caller's listener, to the shared HttpNetWork instance.
 */
package com.ralrazo.utils;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;

public class DeviceTypeUtil {

    public void DeviceTypeQuery(final String sn, final RequestListener listener) {
        new Thread(new Runnable() {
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
