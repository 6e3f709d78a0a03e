/*
 * Sends a food service request through Volley and delivers the reply as ResponseData inside a
 * ResponseWrapper tagged with the request's action. The constructor builds the JSON body from the
 * wrapper, and headers are computed on each send. onResponse and onErrorResponse route the outcome
 * to NetRequestLisenerManager together with the caller's listener.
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
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.HttpHeaderUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
    JsonObjectRequest request;


    RequestWrapper requestWrapper;
    RequestListener listener;

    public FoodRequest(String url, RequestWrapper requestWrapper, RequestListener listener) {
        this.requestWrapper = requestWrapper;
        this.listener = listener;

        // getPostJson never returns null here, so Volley always sends this as a POST.
        request = new JsonObjectRequest(url, getPostJson(requestWrapper), this, this) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                JSONObject jsonObject = null;
                try {
                    String jsonString = new String(response.data, "utf-8");
                    jsonObject = new JSONObject(jsonString);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
                // An unreadable body is logged and delivered as a null success. onResponse turns
                // that null into a failure.
                return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();

                HttpHeaderUtil.setHeaderSecret(params, url);
                return params;
            }
        };
    }

    public JsonObjectRequest getRequest() {
        return request;
    }

    JSONObject getPostJson(RequestWrapper requestWrapper) {
        String jsonStr;
        if (null != requestWrapper.getData()) { // 对象
            jsonStr = JsonUtil.toJson(requestWrapper.getData());
        } else { // 纯map
            jsonStr = JsonUtil.toJson(requestWrapper.getParams());
        }
        // Starts as an empty object, so a conversion error still sends a POST with the body {}
        // rather than a GET with no body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void onResponse(JSONObject response) {
        // Runs before the null check below, so it also receives null when parsing failed.
        HttpNetWork.getInstance().matchIsBeKickOut(response);
        final ResponseWrapper responseWrapper = new ResponseWrapper(requestWrapper.getRequestType());
        // Copies the request's action onto the response for the listener.
        responseWrapper.setAction(requestWrapper.getAction());
        if (response != null) {
            // Round-trips the reply through text into ResponseData. If JsonUtil returns null, the
            // call counts as a failure; otherwise it counts as a success, whatever code the data
            // contains.
            final ResponseData responseData = JsonUtil.fromJson(response.toString(), ResponseData.class);
            if (responseData == null) {
                NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
            } else {
                responseWrapper.setData(responseData);
                NetRequestLisenerManager.getInstance().onRequestSucces(responseWrapper, listener);
            }
        } else {
            NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is logged before the failure is reported. The listener receives only the
        // request type, not the error.
        error.printStackTrace();
        NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
    }


}
