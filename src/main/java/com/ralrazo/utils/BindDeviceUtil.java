/*
 * Binds a device to the user's account: a public entry point picks a per-type helper from the
 * RequestType, each helper ends in commonBind, and commonBind posts one authenticated request and
 * reports back to the caller's RequestListener. The invite code is shared state held in mInvitCode
 * and is set only by bandDeviceNew, so bandDevice sends whatever code the last bandDeviceNew call
 * stored, or an empty one if none was stored. On a success code the bind also triggers a
 * backup-registration request and, when the MQTT fridge device is a Fridge, a fridge-data command
 * for the bound serial number.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.syvovio.base.util.JsonUtil;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.controler.ConfigNetWorkControler;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.fridge.Fridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceUtil
{
    private static final String TAG = "BindDeviceUtil";
    
    /**
     * Invite code sent as sharecode; it stays set across calls until the next bandDeviceNew.
     */
    private String mInvitCode;
    
    /**
     * Used only to read the family id from the "config" shared preferences when a bind request is
     * built.
     */
    private Context mContext;
    
    /**
     * Taken from the MqttManager getter when this object is created; commonBind asks it for the
     * fridge device after a successful bind.
     */
    MqttManager mqttManager= MqttManager.getMqttManager();
    
    public BindDeviceUtil(Context context)
    {
        mContext = context;
    }
    
    /**
     * Routes to the helper for the device type without touching mInvitCode. DEVICE goes to
     * bandIBox when ConfigNetWorkControler.isML_IBOX is set and to bandFrige otherwise; a type
     * with no case falls to default, sends nothing and never calls the listener.
     */
    public void bandDevice(String sn, String cid, RequestType requestType, String vcode, RequestListener requestListener)
    {
        switch (requestType)
        {
            case DEVICE:
                if(ConfigNetWorkControler.isML_IBOX){
                    bandIBox(sn, cid, requestType, vcode, requestListener);
                }else {
                    bandFrige(sn, cid, requestType, vcode, requestListener);
                }
                break;
            case DEVICE_AC:
                bandAC(sn, cid, requestType, vcode, requestListener);
                break;
            case DEVICE_EGG:
                bandEggBox(sn, cid, requestType, vcode, requestListener);
                break;
            case DEVICE_WATERPURIFIER:
                bandWP(sn, cid, requestType, vcode, requestListener);
                break;
            case DEVICE_HEATER:
                bandHeater(sn, cid, requestType, vcode, requestListener);
                break;
            case DEVICE_SMARTCOOKER:
                bandSmartCooker(sn, cid, requestType, vcode, requestListener);
                break;
            default:
                break;
        }
    }
    
    public void bandDeviceNew(String sn, String cid, RequestType requestType, String vcode, String invitCode,
        RequestListener requestListener)
    {
        // Stored before dispatch because each helper reads the invite code from this field, not
        // from a parameter.
        mInvitCode = invitCode;
        switch (requestType)
        {
            case DEVICE:
                if(ConfigNetWorkControler.isML_IBOX){
                    bandIBox(sn, cid, requestType, vcode, requestListener);
                }else {
                    bandFrige(sn, cid, requestType, vcode, requestListener);
                }
                break;
            case DEVICE_AC:
                bandAC(sn, cid, requestType, vcode, requestListener);
                break;
            case DEVICE_EGG:
                bandEggBox(sn, cid, requestType, vcode, requestListener);
                break;
            case DEVICE_WATERPURIFIER:
                bandWP(sn, cid, requestType, vcode, requestListener);
                break;
            case DEVICE_HEATER:
                bandHeater(sn, cid, requestType, vcode, requestListener);
                break;
            case DEVICE_SMARTCOOKER:
                bandSmartCooker(sn, cid, requestType, vcode, requestListener);
                break;
            default:
                break;
        }
    }
    
    private void bandAC(final String sn, final String cid, final RequestType requestType, String vCode,
        final RequestListener requestListener)
    {
        // Builds {"acs":[{"acsn":sn,"vericode":vCode}],"userid":cid}; if a put throws, the stack
        // trace is printed and commonBind still runs afterward.
        final JSONObject objAdg = new JSONObject();
        final JSONArray array = new JSONArray();
        final JSONObject data = new JSONObject();
        try
        {
            data.put("acsn", sn);
            data.put("vericode", vCode);
            array.put(data);
            objAdg.put("acs", array);
            objAdg.put("userid", cid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        commonBind(sn, cid, requestType, mInvitCode, requestListener, vCode, objAdg);
    }
    
    private void bandWP(final String sn, final String cid, final RequestType requestType, final String vCode,
        final RequestListener requestListener)
    {
        JSONObject objAdg = new JSONObject();
        JSONObject data = new JSONObject();
        // commonBind sits inside the try here, so if a put throws, no request is sent and the
        // listener is never called.
        try
        {
            objAdg.put("username", cid);
            objAdg.put("token", "notoken");
            data.put("sn", sn);
            data.put("vcode", vCode);
            commonBind(sn, cid, requestType, mInvitCode, requestListener, vCode, objAdg, data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Same shape as bandAC, but under "scs" with "scsn".
     */
    private void bandSmartCooker(final String sn, final String cid, final RequestType requestType, final String vCode,
        RequestListener requestListener)
    {
        final JSONObject objAdg = new JSONObject();
        final JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        try
        {
            data.put("scsn", sn);
            data.put("vericode", vCode);
            array.put(data);
            objAdg.put("scs", array);
            objAdg.put("userid", cid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        commonBind(sn, cid, requestType, mInvitCode, requestListener, vCode, objAdg);
    }
    
    /**
     * Builds the body {"phone":{"sharecode","sn","familyId", optional "vcode"}} and posts it with
     * the token to the bind endpoint; the callback then chooses between the plain reply and the
     * success follow-ups.
     */
    private void commonBind(final String SN, final String CID, final RequestType requestType, String inviteCode,
        final RequestListener requestListener, final String vcode, JSONObject... objars)
    {
        final JSONObject params = JsonUtil.getJsonObject();
        JSONObject phone = JsonUtil.getJsonObject();
        //绑定参数
        JsonUtil.put(params, "sharecode", inviteCode == null ? "" : inviteCode);
        JsonUtil.put(params, "sn", SN);
        // Family id comes from the "config" preferences key BIND_DEVICE_FAMILYID and defaults to 0
        // when it was never stored.
        JsonUtil.put(params, "familyId",mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getInt(
            "BIND_DEVICE_FAMILYID", 0));
        // A null or empty vcode omits the key instead of sending an empty value.
        if (!TextUtils.isEmpty(vcode))
        {
            JsonUtil.put(params, "vcode", vcode);
        }
        
        // The whole parameter object nests under the single key "phone".
        JsonUtil.put(phone, "phone", params);
        
        HmLogUtil.d(TAG, "commonBind params:" + phone);
        HttpNetWork.getInstance().requestDataWithToken("https://api.example/security/cdc-whitegoods/user/newbind/v2",
            phone, new HttpNetWork.Lisenter()
        {
            
            @Override
            public void success(ResponseBean responseBean, JSONObject response)
            {
                // Every reply, success or not, is tagged BIND_DEVICE_NEW and carries the raw
                // response JSON.
                final ResponseWrapper wrapper = new ResponseWrapper(RequestType.BIND_DEVICE_NEW);
                wrapper.setJsonObject(response);
                
                // Only "1000" or "done" count as success; for example, a code of "2001" returns
                // the wrapper at once with no follow-up requests.
                if (!responseBean.getCode().equals("1000") && !responseBean.getCode().equals("done"))
                {
                    requestListener.onResponse(wrapper);
                }
                else
                {
                    RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
                    requestWrapper.setAction("user/register/backups/v1");
                    requestWrapper.setParam("cid", CID);
                    requestWrapper.setParam("sn", SN);
                    // Passing null as the listener makes the backup registration fire-and-forget,
                    // so its outcome does not affect the bind result.
                    HttpNetWork.getInstance().requestData(requestWrapper, null);
                    //当前设备为冰箱时，请求冰箱数据
                    if(mqttManager.getDevice(DeviceCategory.FRIDGE, ConfigNetWorkControler.isIntegration,
                        ConfigNetWorkControler.statusCommand) instanceof Fridge){
                        Fridge fridge=(Fridge)mqttManager.getDevice(DeviceCategory.FRIDGE, ConfigNetWorkControler.isIntegration,
                            ConfigNetWorkControler.statusCommand);
                        // The command is built as an inner instance of this Fridge and carries the
                        // bound SN.
                        fridge.sendCommand(fridge.new RequestFridgeDataCmd(SN));
                    }
                    // The listener hears of the success only after both follow-up calls have
                    // returned.
                    requestListener.onResponse(wrapper);
                }
            }
            
            @Override
            public void error(VolleyError error)
            {
                // Network failures report through onErrorResponse without the VolleyError details.
                requestListener.onErrorResponse();
            }
        });
    }
    
    /**
     * Same shape as bandWP: {"username":cid,"token":"notoken"} plus {"sn","vcode"}, with
     * commonBind inside the try.
     */
    private void bandHeater(final String sn, final String cid, final RequestType requestType, String vcode,
        final RequestListener requestListener)
    {
        JSONObject objAdg = new JSONObject();
        JSONObject data = new JSONObject();
        try
        {
            objAdg.put("username", cid);
            objAdg.put("token", "notoken");
            data.put("sn", sn);
            data.put("vcode", vcode);
            commonBind(sn, cid, requestType, mInvitCode, requestListener, vcode, objAdg, data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the same acs/acsn payload as bandAC.
     */
    private void bandFrige(final String sn, final String cid, final RequestType requestType, String vCode,
        final RequestListener requestListener)
    {
        JSONObject objAdg = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        try
        {
            data.put("acsn", sn);
            data.put("vericode", vCode);
            array.put(data);
            objAdg.put("acs", array);
            objAdg.put("userid", cid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        commonBind(sn, cid, requestType, mInvitCode, requestListener, vCode, objAdg);
    }
    
    /**
     * Same payload as bandFrige; it is chosen instead of bandFrige when isML_IBOX is set.
     */
    private void bandIBox(final String sn, final String cid, final RequestType requestType, String vCode,
        final RequestListener requestListener)
    {
        JSONObject objAdg = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        try
        {
            data.put("acsn", sn);
            data.put("vericode", vCode);
            array.put(data);
            objAdg.put("acs", array);
            objAdg.put("userid", cid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        commonBind(sn, cid, requestType, mInvitCode, requestListener, vCode, objAdg);
    }
    
    /**
     * Egg boxes pass no extra JSON objects, so the varargs array is empty.
     */
    private void bandEggBox(final String sn, final String cid, final RequestType requestType, String vcode,
        final RequestListener requestListener)
    {
        commonBind(sn, cid, requestType, mInvitCode, requestListener, vcode);
    }
    
}
