package com.elvalio.net;

import com.android.volley.Response;
import com.elvalio.net.bean.RequestWrapper;

import org.json.JSONObject;

/**
 * The requests the network layer offers; HttpNetWork is the one provider.
 */
public interface INetWorkProvider {

    /**
     * POSTs params as JSON to url; the answer JSON goes to listener, a network or HTTP failure
     * to errorListener.
     */
    void requestData(String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * Sends the wrapper to the server of its RequestType, with its action as path.
     */
    void requestData(RequestWrapper requestWrapper, RequestListener listener);
}
