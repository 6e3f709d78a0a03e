/*
 * Looks up a device's network-join details by serial number and decides whether the device may be
 * offered for binding. getDevceInfo stores the home-auto-find flag on the shared singleton and
 * runs the DeviceTypeUtil query. It then parses a successful response into a DeviceInfo with the
 * serial filled in, and reports success only when isInLineWithConditions accepts it. Every other
 * outcome reaches failure with a reason string.
 */
package com.syvovio.superapp.binddevice.utils;

import com.alibaba.fastjson.JSON;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.DeviceTypeUtil;
import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.Arrays;
import java.util.List;

public class GetDeviceInfoUtils {

    private static GetDeviceInfoUtils mInstance;
    /**
     * These are the big-category codes that the is_new_network "1" branch of
     * isInLineWithConditions checks against.
     */
    private String[] CONTAINS_DEVICE_TYPE = {
            "BOPLOST",
    };
    private boolean isHomeAutoFind;

    private GetDeviceInfoUtils(){ }

    public static synchronized  GetDeviceInfoUtils getInstance() {
        if(mInstance == null) {
            mInstance = new GetDeviceInfoUtils();
        }
        return mInstance;
    }

    public synchronized void  getDevceInfo(String sn, CallBack callBack, boolean isHomeAutoFind){
        this.isHomeAutoFind = isHomeAutoFind;
        DeviceTypeUtil util = new DeviceTypeUtil();
        util.DeviceTypeQuery(sn, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                // Only code 1000 counts as a successful lookup; any other code is reported as no
                // join method found.
                if(response.getAppservice().getCode().equals("1000")){
                    // 查询成功，存储当前信息
                    DeviceInfo deviceInfo = JSON.parseObject(response.getAppservice()
                            .getData().toJSONString(), DeviceInfo.class);
                    deviceInfo.setSn(sn);
                    if (isInLineWithConditions(deviceInfo)) {
                        callBack.success(deviceInfo);
                    }else {
                        callBack.failure(sn + " 非第三代or非蓝牙防丢器");
                    }
                }else {
                    callBack.failure(sn + " 未查询到入网方式");
                }
            }

            @Override
            public void onErrorResponse() {
                callBack.failure(sn +" 网络错误");
            }
        }, true);
    }

    private boolean isInLineWithConditions(DeviceInfo deviceInfo) {
        List<String> list = Arrays.asList(CONTAINS_DEVICE_TYPE);
        // Value "2" is accepted unless the BLE helper reports a zero hotspot flag that needs a
        // reset; in that case only devices with isbind "0" pass. Value "1" passes only for a
        // listed big code, and only when the call is not a home auto-find, so home scanning never
        // shows those devices. Any other value is rejected.
        if (deviceInfo.getIs_new_network().equals("2")) {
            if (BleManagerUtils.getInstance().isBleZeroNeedReset(deviceInfo.getSn(), deviceInfo)){
                HmLogUtil.d("isBleZero", "蓝牙热点标识为0，isbind："+ deviceInfo.getIsbind(), deviceInfo.getSn());
                return "0".equals(deviceInfo.getIsbind());
            }
            return true;
        }else if (deviceInfo.getIs_new_network().equals("1")){
            if (isHomeAutoFind && list.contains(deviceInfo.getDy_big_code())) {
                return false;
            }
            return list.contains(deviceInfo.getDy_big_code());
        }
        return false;
    }
    public interface CallBack{
        void success(DeviceInfo deviceInfo);

        void failure(String reason);
    }

}
