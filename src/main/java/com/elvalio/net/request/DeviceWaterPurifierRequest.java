/*
 * Builds a Volley JSON request for a water purifier call and turns the reply into a
 * ResponseWrapper that carries a DeviceService. The constructor derives the body from the
 * RequestWrapper. Volley runs the overridden parsing and header methods on each send, then calls
 * onResponse or onErrorResponse. Both report to NetRequestLisenerManager with the stored listener
 * and the request type.
 */
package com.elvalio.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syvovio.base.util.JsonUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.NetRequestLisenerManager;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.DeviceService;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.HttpHeaderUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceWaterPurifierRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
    JsonObjectRequest request;


    RequestWrapper requestWrapper;
    RequestListener listener;

    public DeviceWaterPurifierRequest(String url, RequestWrapper requestWrapper, RequestListener listener) {
        this.requestWrapper = requestWrapper;
        this.listener = listener;

        // Volley sends a POST when the body is non-null and a GET when getPostJson returns null.
        request = new JsonObjectRequest(url, getPostJson(requestWrapper), this, this) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                JSONObject jsonObject = null;
                try {
                    // A body that is not valid JSON is logged and passed on as a null success,
                    // which onResponse then reports as a failure instead of going through Volley's
                    // error path.
                    String jsonString = new String(response.data, "utf-8");
                    jsonObject = new JSONObject(jsonString);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
                return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();

                // Headers are rebuilt from the request URL on every send and are not cached.
                HttpHeaderUtil.setHeaderSecret(params, url);
                return params;
            }
        };
    }

    public JsonObjectRequest getRequest() {
        return request;
    }

    /**
     * Prefers the data object and converts it to JSON through JsonUtil; if that conversion fails,
     * the result is null. Otherwise, when params is set, it returns objectParams, which has to be
     * set separately through setObjectParams, because params only selects this branch. With
     * neither data nor params, it returns null and the call goes out as a GET.
     */
    public static JSONObject getPostJson(RequestWrapper requestWrapper) {
        if (null != requestWrapper.getData()) { // 对象
            Object obj = requestWrapper.getData();
            try {
                return new JSONObject(JsonUtil.toJson(obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (null != requestWrapper.getParams()) { // 纯map
            return requestWrapper.getObjectParams();
        }
        return null;

    }


    @Override
    public void onResponse(JSONObject response) {
        if (response == null) {
            NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
            return;
        }

        // Kick-out detection runs on every non-null reply before its content is checked.
        HttpNetWork.getInstance().matchIsBeKickOut(response);

        final ResponseWrapper responseWrapper = new ResponseWrapper(requestWrapper.getRequestType());
        try {
            if (response.toString().equals("")) {
                NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
            } else {
                responseWrapper.setReponseData(response.toString());

                DeviceService deviceService = new DeviceService();
                // The code and message come from the nested "result" object. A missing "result"
                // throws and ends in the failure callback, while a missing code or msg becomes an
                // empty string.
                String code = response.getJSONObject("result").optString("code");
                String msg = response.getJSONObject("result").optString("msg");
                deviceService.setResultcode(code);
                deviceService.setMsg(msg);
                responseWrapper.setDeviceService(deviceService);
                // Success here only means the reply had a "result" object; listeners must inspect
                // the code on DeviceService themselves.
                NetRequestLisenerManager.getInstance().onRequestSucces(responseWrapper, listener);
            }
        } catch (Exception e) {
            NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
        }


    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
    }



}
