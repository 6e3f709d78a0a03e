package com.elvalio.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.DeviceService;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.bean.UserSecretInfo;
import com.elvalio.net.request.DeviceWaterPurifierRequest;
import com.elvalio.net.request.EggBoxDeviceRequest;
import com.elvalio.net.request.FoodRequest;
import com.elvalio.net.request.HealthRecipeRequest;
import com.elvalio.net.utility.HttpHeaderUtil;
import com.hm.logutil.HmLogUtil;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.usercenter.UserCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The app's HTTP client (Volley). Every cloud request is a POST of a JSON body (GET for get() and
 * downloadImage) carrying the credential headers of HttpHeaderUtil.setHeaderSecret. Answers are
 * JSON objects with a "code" ("1000" = success), a "msg" and the payload under "data" or
 * "dataList". RequestWrapper requests go to the server of their RequestType + their action.
 */
public class HttpNetWork implements INetWorkProvider {

    private static final String TAG = "HttpNetWork";

    /** code of a successful answer */
    public static final String CODE_SUCCESS = "1000";
    /** answer code telling that the login token is no longer valid (signed in elsewhere) */
    public static final String CODE_BE_KICK_OUT = "4001";
    /** error code handed to ErrorLisenter when no answer came (network failure) */
    public static final int CODE_NETWORK_ERROR = -1;
    /** error code handed to ErrorLisenter when the answer was no JSON or had no numeric code */
    public static final int CODE_PARSE_ERROR = -2;

    private static final int TIMEOUT_MS = 15000;
    /** the security token is renewed this long before it expires */
    private static final long SAFE_MARGIN_MS = 60 * 1000L;
    /** lifetime of a security token whose answer names no expiry */
    private static final long DEFAULT_TOKEN_LIFE_MS = 2 * 3600 * 1000L;

    private static HttpNetWork instance;

    /**
     * Credentials of the signed-in user (cid, login token, security tokens); null while nobody is
     * signed in. Set by the account code after a login.
     */
    public UserSecretInfo userInfo;

    /**
     * Time (ms) until which the security token (userInfo.secat) is valid; getAuthToken renews it.
     */
    public long mSafeTimeStamp;

    private boolean mLoginStateChange;
    private boolean mGettingAuthToken;

    private final RequestQueue mQueue;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private HttpNetWork() {
        mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mQueue.start();
    }

    public static synchronized HttpNetWork getInstance() {
        if (instance == null) {
            instance = new HttpNetWork();
        }
        return instance;
    }

    // ------------------------------------------------------------------ listeners

    /**
     * Answer of requestDataWithToken: success gets every answer (whatever its code), error a
     * network failure.
     */
    public interface Lisenter {
        void success(ResponseBean responseBean, JSONObject result);

        void error(VolleyError volleyError);
    }

    /**
     * Answer with code "1000" of post / get.
     */
    public interface SuccessLisenter {
        void success(ResponseBean responseBean, JSONObject result) throws JSONException;
    }

    /**
     * Failure of post / get: the answer's code and msg (and the answer), or CODE_NETWORK_ERROR
     * with a message when no answer came. Override either method.
     */
    public static abstract class ErrorLisenter {
        public void error(int code, String msg) {
        }

        public void error(int code, String msg, JSONObject result) {
            error(code, msg);
        }
    }

    /**
     * Raw answer text of getMSChinaData.
     */
    public interface SuccessListen {
        void onReponse(String response);
    }

    /**
     * Failure of getMSChinaData.
     */
    public interface ErrorListon {
        void onErrorResponse(VolleyError error);
    }

    /**
     * Outcome of downloadImage: true when the file was written.
     */
    public interface DownloadLisenter {
        void onDownload(boolean success);
    }

    // ------------------------------------------------------------------ RequestWrapper requests

    @Override
    public void requestData(RequestWrapper requestWrapper, RequestListener listener) {
        RequestType type = requestWrapper.getRequestType();
        String url = getUrl(type, requestWrapper.getAction());
        HmLogUtil.d(TAG, "requestData", type, url);
        Request<?> request;
        switch (type) {
            case FOOD:
                request = new FoodRequest(url, requestWrapper, listener).getRequest();
                break;
            case HEALTH_RECIPE:
                request = new HealthRecipeRequest(url, requestWrapper, listener).getRequest();
                break;
            case DEVICE_EGG:
                request = new EggBoxDeviceRequest(url, requestWrapper, listener).getRequest();
                break;
            case DEVICE_WATERPURIFIER:
            case DEVICE_HEATER:
                request = new DeviceWaterPurifierRequest(url, requestWrapper, listener).getRequest();
                break;
            default:
                request = newWrapperRequest(url, requestWrapper, listener);
                break;
        }
        add(request, null);
    }

    /**
     * Base URL of each request type; the wrapper's action is put after it.
     */
    static String getUrl(RequestType type, String action) {
        String base;
        switch (type) {
            case APP_SERVER:
                base = Service.APP_SERVER_BASE;
                break;
            case FOOD:
            case DEVICE_EGG:
                base = Service.FOOD_DEVICE;
                break;
            case HEALTH_RECIPE:
                base = Service.HEALTH_RECIPE;
                break;
            case DEVICE:
                base = Service.DEVICE_SERVER;
                break;
            case DEVICE_AC:
                base = Service.DEVICE_SERVER_AC;
                break;
            case DEVICE_HEATER:
                base = Service.DEVICE_SERVER_HEATER;
                break;
            case DEVICE_SMARTCOOKER:
                base = Service.DEVICE_SERVER_SMARTCOOKER;
                break;
            case DEVICE_WATERPURIFIER:
                base = Service.DEVICE_SERVER_WP;
                break;
            case VOICE_LIST:
                // a fixed address; the setting voice.list.server points it elsewhere (the cloud stand-in sets it)
                base = System.getProperty("voice.list.server", Service.VOICE_LIST_SERVER);
                break;
            case BIND_DEVICE_NEW:
                return Service.BIND_DEVICE;
            case SUPERAPP:
            case DEVICE_SHARE:
            default:
                base = Service.APP_SERVER;
                break;
        }
        if (action == null || "defult".equals(action)) {
            return base;
        }
        if (base.endsWith("/") && action.startsWith("/")) {
            return base + action.substring(1);
        }
        return base + action;
    }

    /**
     * Body of a wrapper: its data object, else its params; objectParams and objectParamsMap
     * entries are added on top.
     */
    static JSONObject getWrapperBody(RequestWrapper requestWrapper) {
        JSONObject body = null;
        if (requestWrapper.getData() != null) {
            body = JsonUtil.getJsonObject(JsonUtil.toJson(requestWrapper.getData()));
        } else if (requestWrapper.getParams() != null) {
            body = JsonUtil.getJsonObject(JsonUtil.toJson(requestWrapper.getParams()));
        }
        if (body == null) {
            body = new JSONObject();
        }
        JSONObject objectParams = requestWrapper.getObjectParams();
        if (objectParams != null) {
            Iterator<String> keys = objectParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JsonUtil.put(body, key, objectParams.opt(key));
            }
        }
        Map<String, JSONObject> objectParamsMap = requestWrapper.getObjectParamsMap();
        if (objectParamsMap != null) {
            for (Map.Entry<String, JSONObject> entry : objectParamsMap.entrySet()) {
                JsonUtil.put(body, entry.getKey(), entry.getValue());
            }
        }
        return body;
    }

    /**
     * App server and device server requests: the answer is handed over whole (text, JSON object
     * or array) and also read as Appservice and DeviceService, so each caller finds its shape.
     */
    private Request<String> newWrapperRequest(String url, final RequestWrapper requestWrapper, final RequestListener listener) {
        final RequestType type = requestWrapper.getRequestType();
        return new BodyRequest(Request.Method.POST, url, getWrapperBody(requestWrapper).toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        Object value = parse(text);
                        if (value == null) {
                            NetRequestLisenerManager.getInstance().onRequestFailure(type, listener);
                            return;
                        }
                        ResponseWrapper wrapper = new ResponseWrapper(type);
                        wrapper.setAction(requestWrapper.getAction());
                        wrapper.setReponseData(text);
                        if (value instanceof JSONArray) {
                            wrapper.setJsons((JSONArray) value);
                        } else {
                            JSONObject json = (JSONObject) value;
                            matchIsBeKickOut(json);
                            wrapper.setJsonObject(json);
                            String code = json.optString("code", null);
                            wrapper.setCode(code);
                            JSONArray array = json.optJSONArray("dataList");
                            if (array == null) {
                                array = json.optJSONArray("data");
                            }
                            wrapper.setJsons(array);
                            wrapper.setAppservice(fromJson(text, Appservice.class));
                            DeviceService deviceService = fromJson(text, DeviceService.class);
                            if (deviceService != null) {
                                if (code != null) {
                                    deviceService.setResultcode(code);
                                }
                                wrapper.setDeviceService(deviceService);
                            }
                        }
                        NetRequestLisenerManager.getInstance().onRequestSucces(wrapper, listener);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HmLogUtil.d(TAG, "request error", requestWrapper.getAction(), error);
                        NetRequestLisenerManager.getInstance().onRequestFailure(type, listener);
                    }
                });
    }

    /**
     * Gson reading that leaves null (rather than throwing) when a field has another shape.
     */
    private static <T> T fromJson(String text, Class<T> clazz) {
        try {
            return JsonUtil.fromJson(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ url requests

    @Override
    public void requestData(String url, JSONObject params, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        HmLogUtil.d(TAG, "requestData", url);
        add(new BodyRequest(Request.Method.POST, url, params == null ? "{}" : params.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        Object value = parse(text);
                        if (!(value instanceof JSONObject)) {
                            if (errorListener != null) {
                                errorListener.onErrorResponse(new ParseError(new JSONException("not a JSON object: " + text)));
                            }
                            return;
                        }
                        matchIsBeKickOut((JSONObject) value);
                        if (listener != null) {
                            listener.onResponse((JSONObject) value);
                        }
                    }
                }, errorListener), null);
    }

    /**
     * POSTs an encoded packet of the recipe site as form field "data"
     * (application/x-www-form-urlencoded); the answer text goes to listener.
     */
    public void requestData(String url, String data, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        HmLogUtil.d(TAG, "requestData form", url);
        String body;
        try {
            body = "data=" + URLEncoder.encode(data == null ? "" : data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            body = "data=";
        }
        BodyRequest request = new BodyRequest(Request.Method.POST, url, body, listener, errorListener);
        request.mContentType = "application/x-www-form-urlencoded; charset=utf-8";
        add(request, null);
    }

    /**
     * POSTs params with a valid security token (renewed first when it expired); every answer
     * goes to success, a network failure to error.
     */
    public void requestDataWithToken(final String url, final JSONObject params, final Lisenter lisenter) {
        withAuthToken(new Runnable() {
            @Override
            public void run() {
                HmLogUtil.d(TAG, "requestDataWithToken", url);
                add(new BodyRequest(Request.Method.POST, url, params == null ? "{}" : params.toString(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String text) {
                                Object value = parse(text);
                                if (!(value instanceof JSONObject)) {
                                    if (lisenter != null) {
                                        lisenter.error(new ParseError(new JSONException("not a JSON object: " + text)));
                                    }
                                    return;
                                }
                                JSONObject json = (JSONObject) value;
                                matchIsBeKickOut(json);
                                if (lisenter != null) {
                                    lisenter.success(toResponseBean(text), json);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                HmLogUtil.d(TAG, "requestDataWithToken error", url, error);
                                if (lisenter != null) {
                                    lisenter.error(error);
                                }
                            }
                        }), null);
            }
        });
    }

    public void post(String url, JSONObject params, SuccessLisenter successLisenter, ErrorLisenter errorLisenter) {
        post(url, params, successLisenter, errorLisenter, null);
    }

    /**
     * POSTs params; an answer with code "1000" goes to successLisenter, any other to
     * errorLisenter with its code and msg, a network failure with CODE_NETWORK_ERROR.
     *
     * @param tag the screen that sent it: cancleRequest(tag) drops its answers
     */
    public void post(String url, JSONObject params, SuccessLisenter successLisenter, ErrorLisenter errorLisenter, Object tag) {
        HmLogUtil.d(TAG, "post", url, params);
        add(new BodyRequest(Request.Method.POST, url, params == null ? "{}" : params.toString(),
                codeListener(url, successLisenter, errorLisenter), networkErrorListener(url, errorLisenter)), tag);
    }

    /**
     * post() with a valid security token (renewed first when it expired).
     */
    public void postWithToken(final String url, final JSONObject params, final SuccessLisenter successLisenter, final ErrorLisenter errorLisenter) {
        withAuthToken(new Runnable() {
            @Override
            public void run() {
                post(url, params, successLisenter, errorLisenter, null);
            }
        });
    }

    public void get(String url, SuccessLisenter successLisenter, ErrorLisenter errorLisenter) {
        get(url, successLisenter, errorLisenter, null);
    }

    /**
     * GETs url; answers are handed over as for post().
     */
    public void get(String url, SuccessLisenter successLisenter, ErrorLisenter errorLisenter, Object tag) {
        HmLogUtil.d(TAG, "get", url);
        add(new BodyRequest(Request.Method.GET, url, null,
                codeListener(url, successLisenter, errorLisenter), networkErrorListener(url, errorLisenter)), tag);
    }

    private Response.Listener<String> codeListener(final String url, final SuccessLisenter successLisenter, final ErrorLisenter errorLisenter) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String text) {
                Object value = parse(text);
                if (!(value instanceof JSONObject)) {
                    HmLogUtil.d(TAG, "answer is no JSON object", url, text);
                    if (errorLisenter != null) {
                        errorLisenter.error(CODE_PARSE_ERROR, "数据解析失败", null);
                    }
                    return;
                }
                JSONObject json = (JSONObject) value;
                matchIsBeKickOut(json);
                ResponseBean bean = toResponseBean(text);
                String code = json.optString("code");
                if (CODE_SUCCESS.equals(code)) {
                    if (successLisenter != null) {
                        try {
                            successLisenter.success(bean, json);
                        } catch (JSONException e) {
                            HmLogUtil.d(TAG, "answer not as expected", url, e);
                            if (errorLisenter != null) {
                                errorLisenter.error(CODE_PARSE_ERROR, "数据解析失败", json);
                            }
                        }
                    }
                } else {
                    HmLogUtil.d(TAG, "answer code", code, url, text);
                    if (errorLisenter != null) {
                        int intCode;
                        try {
                            intCode = Integer.parseInt(code);
                        } catch (NumberFormatException e) {
                            intCode = CODE_PARSE_ERROR;
                        }
                        String msg = json.optString("msg", json.optString("message"));
                        errorLisenter.error(intCode, msg, json);
                    }
                }
            }
        };
    }

    private Response.ErrorListener networkErrorListener(final String url, final ErrorLisenter errorLisenter) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HmLogUtil.d(TAG, "network error", url, error);
                if (errorLisenter != null) {
                    errorLisenter.error(CODE_NETWORK_ERROR, "网络不佳,请重试", null);
                }
            }
        };
    }

    /**
     * Recipe data of the recipe site: POSTs {cmd: params} to Service.MEISHI_CHINA and hands over
     * the answer text.
     */
    public void getMSChinaData(JSONObject params, final SuccessListen successListen, final ErrorListon errorListon) {
        add(new BodyRequest(Request.Method.POST, Service.MEISHI_CHINA, params == null ? "{}" : params.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (successListen != null) {
                            successListen.onReponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListon != null) {
                            errorListon.onErrorResponse(error);
                        }
                    }
                }), null);
    }

    /**
     * GETs url into the file path; the listener hears (on the main thread) whether it was written.
     */
    public void downloadImage(final String url, final String path, final DownloadLisenter lisenter) {
        Request<Boolean> request = new Request<Boolean>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HmLogUtil.d(TAG, "downloadImage error", url, error);
                if (lisenter != null) {
                    lisenter.onDownload(false);
                }
            }
        }) {
            @Override
            protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
                FileOutputStream out = null;
                try {
                    File file = new File(path);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    out = new FileOutputStream(file);
                    out.write(response.data);
                    return Response.success(Boolean.TRUE, HttpHeaderParser.parseCacheHeaders(response));
                } catch (IOException e) {
                    return Response.error(new VolleyError(e));
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            @Override
            protected void deliverResponse(Boolean response) {
                if (lisenter != null) {
                    lisenter.onDownload(response);
                }
            }
        };
        add(request, null);
    }

    /**
     * Drops the requests a screen sent (their answers are no longer delivered).
     */
    public void cancleRequest(Object tag) {
        if (tag != null) {
            mQueue.cancelAll(tag);
        }
    }

    // ------------------------------------------------------------------ login state

    /**
     * Checks an answer for the "signed in elsewhere" code; when found the user is signed out.
     *
     * @return whether the answer said so
     */
    public boolean matchIsBeKickOut(JSONObject response) {
        if (response == null) {
            return false;
        }
        if (CODE_BE_KICK_OUT.equals(response.optString("code"))) {
            HmLogUtil.d(TAG, "token no longer valid, signed in elsewhere", response.optString("msg"));
            setLoginStateChange(true);
            return true;
        }
        return false;
    }

    /**
     * The account was signed in on another phone (an answer code or an MQTT notice): this phone
     * signs out once.
     */
    public void setLoginStateChange(boolean loginStateChange) {
        mLoginStateChange = loginStateChange;
        if (!loginStateChange || userInfo == null) {
            return;
        }
        userInfo = null;
        mSafeTimeStamp = 0;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                UserCenter.getInstance().loginOut();
                SuperApplictacion app = SuperApplictacion.getApplication();
                if (app != null) {
                    Toast.makeText(app, "账号已在其他设备登录，请重新登录", Toast.LENGTH_LONG).show();
                }
                mLoginStateChange = false;
            }
        });
    }

    /**
     * Renews the security token of the signed-in user: POSTs {cid, token} to
     * Service.GET_USER_TOKEN; the answer's data holds secat, secrt and expireTime (ms). Sets
     * mSafeTimeStamp when done. Does nothing while nobody is signed in or a renewal runs.
     */
    public void getAuthToken() {
        getAuthToken(null);
    }

    private synchronized void getAuthToken(final Runnable done) {
        final UserSecretInfo info = userInfo;
        if (info == null || TextUtils.isEmpty(info.getToken())) {
            if (done != null) {
                done.run();
            }
            return;
        }
        if (mGettingAuthToken) {
            if (done != null) {
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        withAuthToken(done);
                    }
                }, 100);
            }
            return;
        }
        mGettingAuthToken = true;
        JSONObject params = new JSONObject();
        JsonUtil.put(params, "cid", info.getCid());
        JsonUtil.put(params, "token", info.getToken());
        if (!TextUtils.isEmpty(info.getSecrt())) {
            JsonUtil.put(params, "secrt", info.getSecrt());
        }
        add(new BodyRequest(Request.Method.POST, Service.GET_USER_TOKEN, params.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        Object value = parse(text);
                        if (value instanceof JSONObject && CODE_SUCCESS.equals(((JSONObject) value).optString("code"))) {
                            JSONObject data = ((JSONObject) value).optJSONObject("data");
                            if (data != null) {
                                info.setSecat(data.optString("secat", info.getSecat()));
                                info.setSecrt(data.optString("secrt", info.getSecrt()));
                                long expire = data.optLong("expireTime", 0);
                                if (expire <= 0) {
                                    expire = System.currentTimeMillis() + DEFAULT_TOKEN_LIFE_MS;
                                }
                                info.setSeExpireTime(expire);
                                mSafeTimeStamp = expire - SAFE_MARGIN_MS;
                            }
                        } else {
                            HmLogUtil.d(TAG, "getAuthToken failed", text);
                            if (value instanceof JSONObject) {
                                matchIsBeKickOut((JSONObject) value);
                            }
                        }
                        finishAuthToken(done);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HmLogUtil.d(TAG, "getAuthToken error", error);
                        finishAuthToken(done);
                    }
                }), null);
    }

    private synchronized void finishAuthToken(Runnable done) {
        mGettingAuthToken = false;
        if (done != null) {
            done.run();
        }
    }

    /**
     * Runs the request at once while the security token is valid (or nobody is signed in), else
     * after renewing it.
     */
    private void withAuthToken(Runnable request) {
        if (userInfo == null || System.currentTimeMillis() < mSafeTimeStamp) {
            request.run();
        } else {
            getAuthToken(request);
        }
    }

    // ------------------------------------------------------------------ plumbing

    private void add(Request<?> request, Object tag) {
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        if (tag != null) {
            request.setTag(tag);
        }
        mQueue.add(request);
    }

    /**
     * The answer text as JSONObject or JSONArray; null when it is neither.
     */
    private static Object parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
        } catch (JSONException e) {
            HmLogUtil.d(TAG, "answer is no JSON", text);
        }
        return null;
    }

    private static ResponseBean toResponseBean(String text) {
        ResponseBean bean = fromJson(text, ResponseBean.class);
        return bean != null ? bean : new ResponseBean();
    }

    /**
     * A request with a UTF-8 JSON body (none for GET) and the credential headers; the answer is
     * delivered as UTF-8 text.
     */
    private static class BodyRequest extends Request<String> {
        private final String mBody;
        private final Response.Listener<String> mListener;
        private String mContentType = "application/json; charset=utf-8";

        BodyRequest(int method, String url, String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mBody = body;
            mListener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            HttpHeaderUtil.setHeaderSecret(headers, getUrl());
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return mContentType;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (mBody == null) {
                return null;
            }
            try {
                return mBody.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                text = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            if (mListener != null) {
                mListener.onResponse(response);
            }
        }
    }
}
