package com.syvovio.superapp.binddevice.activity.firstbind.bindutil;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.syvovio.base.util.Service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up what a device is from its SN: the model and pairing data (devModel/sn/v1), whether a
 * central-panel (ZKXDL) device is pre-bound, and whether a KYD device is already activated.
 */
public class DeviceTypeUtil {

    /**
     * Builds and sends the model-by-SN query on a new thread, so this returns before any reply
     * reaches listener.
     */
    public void DeviceTypeQuery(final String sn, final RequestListener listener) {
        DeviceTypeQuery(sn, listener, false);
    }

    /**
     * With inCurrentThread the query is sent from the calling thread, so queries made one after
     * another from a discovery thread go out in order; otherwise as above.
     */
    public void DeviceTypeQuery(final String sn, final RequestListener listener, boolean inCurrentThread) {
        Runnable query = new Runnable() {
            @Override
            public void run() {
                RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
                request.setAction("devModel/sn/v1");
                request.setParam("sn", sn);
                HttpNetWork.getInstance().requestData(request, listener);
            }
        };
        if (inCurrentThread) {
            query.run();
        } else {
            new Thread(query).start();
        }
    }

    /**
     * Asks the gateway whether the ZKXDL (central panel) device with this SN is known there. The
     * reply's "code" is 200 when it is, and its "result" holds the panel's category info. The gateway
     * answers in its own codes, so every answer goes to successLisenter, which reads the code.
     */
    public void getZkxdl(String sn, HttpNetWork.SuccessLisenter successLisenter, HttpNetWork.ErrorLisenter errorLisenter) {
        HttpNetWork.getInstance().get(Service.GET_ZKXDL_DEVS + "?sn=" + sn, successLisenter, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String msg, JSONObject result) {
                try {
                    if (result != null) {
                        successLisenter.success(null, result);
                        return;
                    }
                } catch (JSONException e) {
                    // not the gateway's answer: as a failed request
                }
                errorLisenter.error(code, msg, result);
            }
        });
    }

    /**
     * Asks whether the device with this SN has already been activated by KYD pairing. The reply's
     * "data.isActive" tells it.
     */
    public void getKydActive(String sn, HttpNetWork.SuccessLisenter successLisenter, HttpNetWork.ErrorLisenter errorLisenter) {
        HttpNetWork.getInstance().get(Service.GET_KYD_ACTIVE + "?deviceId=" + sn, successLisenter, errorLisenter);
    }

}
