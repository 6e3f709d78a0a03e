/*
 * Sends an egg box device request through Volley and hands the reply to the listener as a
 * ResponseWrapper that holds a DeviceService. The body comes from the wrapper's data or parameter
 * map, and headers are computed on each send. Replies that are not valid JSON go down Volley's
 * error path, so onResponse only sees parsed objects and onErrorResponse reports every failure.
 */
package com.elvalio.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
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

public class EggBoxDeviceRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
    JsonObjectRequest request;


    RequestWrapper requestWrapper;
    RequestListener listener;

    public EggBoxDeviceRequest(String url, RequestWrapper requestWrapper, RequestListener listener) {
        this.requestWrapper = requestWrapper;
        this.listener = listener;

        // If getPostJson yields null, Volley issues a GET instead of a POST.
        request = new JsonObjectRequest(url, getPostJson(requestWrapper), this, this) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                JSONObject jsonObject = null;
                try {
                    String jsonString = new String(response.data, "utf-8");
                    jsonObject = new JSONObject(jsonString);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    // Returning an error here makes Volley call onErrorResponse, unlike the other
                    // request classes, which pass a null object on to onResponse.
                    return Response.error(new ParseError(e));
                }
                return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();

                // The headers are recomputed from the URL each time Volley asks for them.
                HttpHeaderUtil.setHeaderSecret(params, url);
                return params;
            }
        };
    }

    public JsonObjectRequest getRequest() {
        return request;
    }

    /**
     * Serializes the data object if present, otherwise the parameter map, and parses the text back
     * into a JSONObject. On a JSON error it logs and returns null, so the call goes out as a GET
     * with no body.
     */
    JSONObject getPostJson(RequestWrapper requestWrapper) {
        String jsonStr;
        if (null != requestWrapper.getData()) { // 对象
            jsonStr = JsonUtil.toJson(requestWrapper.getData());
        } else { // 纯map
            jsonStr = JsonUtil.toJson(requestWrapper.getParams());
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void onResponse(JSONObject response) {
        HttpNetWork.getInstance().matchIsBeKickOut(response);
        final ResponseWrapper responseWrapper = new ResponseWrapper(requestWrapper.getRequestType());

        String code = null;
        try {
            // The top-level "code" is read separately. If it is absent, code stays null and does
            // not overwrite whatever code the DeviceService mapping produced.
            code = response.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeviceService deviceService = JsonUtil.fromJson(response.toString(), DeviceService.class);
        if (deviceService != null) {
            if (code != null) {
                deviceService.setResultcode(code);
            }
            responseWrapper.setDeviceService(deviceService);
        }

        // Success is reported even when the reply does not map to DeviceService. In that case
        // getDeviceService on the wrapper returns null.
        NetRequestLisenerManager.getInstance().onRequestSucces(responseWrapper, listener);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
    }


}
