/*
 * Sends a bind request through BindDeviceUtil and turns the reply into a single Handler message
 * for the caller. The "code" field of the reply JSON picks the message kind, and a transport error
 * yields a failure message. No message is sent when the handler is null.
 */
package com.pelmevia.controler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;
import com.hm.logutil.HmLogUtil;
import com.ralrazo.utils.BindDeviceUtil;

import org.json.JSONObject;

/**
 * Binds a networked device to the account and tells the caller's handler how it went:
 * 121 bound, 14000 already bound by someone else (obj: that user's phone), 119 not bound.
 */
public class BindDeviceControler {
    private static final String TAG = "BindDeviceControler";
    public static final int BIND_SUCCESS = 121;
    public static final int BIND_FAILED = 119;
    public static final int BINDED_BY_OTHER = 14000;

    private final Context context;

    public BindDeviceControler(Context context) {
        this.context = context;
    }

    public void bindDeviceNew(String sn, String cid, RequestType requestType, String pin, String inviteCode, final Handler handler) {
        BindDeviceUtil util = new BindDeviceUtil(context);
        util.bandDeviceNew(sn, cid, requestType, pin, inviteCode, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                JSONObject json = wrapper.getJsonObject();
                // A reply with no JSON body gives an empty code, which falls through to
                // BIND_FAILED.
                String code = json == null ? "" : json.optString("code");
                HmLogUtil.d(TAG, "bindDeviceNew code=" + code);
                // Message.obtain takes a message from the shared pool; it is filled in below
                // before being sent.
                Message msg = Message.obtain();
                if ("done".equals(code) || "1000".equals(code) || "3043".equals(code)) {
                    msg.what = BIND_SUCCESS;
                } else if ("3006".equals(code) || "3049".equals(code)) {
                    msg.what = BINDED_BY_OTHER;
                    // json cannot be null here, because an empty code matches neither earlier
                    // branch; a missing data object or phone field leaves obj as an empty string.
                    JSONObject data = json.optJSONObject("data");
                    msg.obj = data == null ? "" : data.optString("phone");
                } else {
                    msg.what = BIND_FAILED;
                }
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onErrorResponse() {
                if (handler != null) {
                    // A transport error carries no obj, unlike the reply path.
                    handler.sendEmptyMessage(BIND_FAILED);
                }
            }
        });
    }
}
