/*
 * Builds the unbind JSON and posts it with the login token through HttpNetWork to
 * Service.UNBIND_DEVICE, then reports the result to the caller's listener. The reply JSON is
 * wrapped in a ResponseWrapper tagged with the caller's request type; a Volley error reaches the
 * listener's onErrorResponse with no details. A null listener gets nothing.
 */
package com.pelmevia.controler;

import com.android.volley.VolleyError;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.hm.logutil.HmLogUtil;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;

import org.json.JSONObject;

/**
 * Removes a device from the account on the device server. The arguments come in the order
 * DeviceBindMananger.unBindDevice passes them: the user's cid, the device SN and the device id.
 */
public class UnBindControler {
    private static final String TAG = "UnBindControler";

    public void unwrapDevice(String cid, String sn, String deviceId, RequestType requestType,
                             final RequestListener requestListener, String masterCid) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "cid", cid);
        JsonUtil.put(params, "sn", sn);
        // A null id or masterCid is sent as an empty string; cid and sn are passed to JsonUtil.put
        // as given.
        JsonUtil.put(params, "id", deviceId == null ? "" : deviceId);
        JsonUtil.put(params, "masterCid", masterCid == null ? "" : masterCid);
        HmLogUtil.d(TAG, "unwrapDevice " + params);
        // Made before the request so the callback fills this wrapper with the reply.
        final ResponseWrapper wrapper = new ResponseWrapper(requestType);
        HttpNetWork.getInstance().requestDataWithToken(Service.UNBIND_DEVICE, params, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject response) {
                // responseBean is not used; the listener reads the reply through the wrapper.
                wrapper.setJsonObject(response);
                if (requestListener != null) {
                    requestListener.onResponse(wrapper);
                }
            }

            @Override
            public void error(VolleyError error) {
                if (requestListener != null) {
                    requestListener.onErrorResponse();
                }
            }
        });
    }
}
