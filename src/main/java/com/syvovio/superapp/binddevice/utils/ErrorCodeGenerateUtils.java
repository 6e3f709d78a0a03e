/*
 * Builds a numeric bind-failure code by joining fixed fields taken from the device info, the bind
 * generation and the failure reason, and logs the inputs. getErrorCode appends, in order, an entry
 * field, the version, a two-digit category index from mCategeryList, a one-digit connection-mode
 * field and a two-digit reason. Reasons below 50 pass through as they are, while -1 and larger
 * server codes are mapped onto the constants 51 to 61.
 */
package com.syvovio.superapp.binddevice.utils;

import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;

import java.util.Arrays;
import java.util.List;

public class ErrorCodeGenerateUtils {

    /**
     * Values 0 to 19 lie in the range that getErrorCode appends directly as the reason, padded to
     * two digits.
     */
    public static final int ERROR_CODE_1 = 1;
    public static final int ERROR_CODE_2 = 2;
    public static final int ERROR_CODE_3 = 3;
    public static final  int ERROR_CODE_0 = 0;
    public static final  int ERROR_CODE_4 = 4;
    public static final  int ERROR_CODE_5 = 5;
    public static final  int ERROR_CODE_6 = 6;
    public static final  int ERROR_CODE_7 = 7;
    public static final  int ERROR_CODE_8 = 8;
    public static final  int ERROR_CODE_9 = 9;
    public static final  int ERROR_CODE_10 = 10;
    public static final  int ERROR_CODE_11 = 11;
    public static final  int ERROR_CODE_12 = 12;
    public static final  int ERROR_CODE_13 = 13;
    public static final  int ERROR_CODE_14 = 14;
    public static final  int ERROR_CODE_15 = 15;
    public static final  int ERROR_CODE_16 = 16;
    public static final  int ERROR_CODE_17 = 17;
    public static final  int ERROR_CODE_18 = 18;
    public static final  int ERROR_CODE_19 = 19;

    /**
     * These are the reasons that getErrorCode writes in place of -1 and bind-request codes of 50
     * or more; 51 is the fallback for any code the switch does not list.
     */
    public static final int ERROR_CODE_51 = 51;
    public static final int ERROR_CODE_52 = 52;
    public static final int ERROR_CODE_53 = 53;
    public static final int ERROR_CODE_54 = 54;
    public static final int ERROR_CODE_55 = 55;
    public static final int ERROR_CODE_56 = 56;
    public static final int ERROR_CODE_57 = 57;
    public static final int ERROR_CODE_58 = 58;
    public static final int ERROR_CODE_59 = 59;
    public static final int ERROR_CODE_60 = 60;
    public static final int ERROR_CODE_61 = 61;

    private static final String TAG = "ErrorCodeGenerateUtils";
    /**
     * A category's number is its position here plus one, and the device's big code must match an
     * entry exactly; reordering the entries changes the codes produced for existing categories.
     */
    public static String[] mCategeryList = { "AIRCONDITION","FRIDGE",  "WASHER",  "AIRCLEANER",  "SWEEPER","DISHWASHER"
    ,"LIGHTGATEWAY","EGGBOX","SMARTSOCKET","iBOX","AIRBOX","KITCHENVENTILATOR","HEATER","AIRCONDITION_CONTROL","HEALTH_BOX"
            ,"TV","BIG_CATEGORY","HW_LIGHT"};

    public static String getErrorCode(DeviceInfo deviceInfo,int version,int errorCode){
        StringBuilder logSb = new StringBuilder();
        List<String> list = Arrays.asList(mCategeryList);
        StringBuilder sb = new StringBuilder();
        // 入口
        sb.append(deviceInfo.getBindType()+1);
        logSb.append("配网入口：" + deviceInfo.getBindType() + 1 + "---");
        // 几代配网
        sb.append(version);
        logSb.append("第几代配网：" + version + "---");
        // 设备类型
        int categeryIndex = list.indexOf(deviceInfo.getDy_big_code()) + 1;
        if (categeryIndex < 10){
            sb.append(0);
        }
        sb.append(categeryIndex);
        logSb.append("配网的设备类型：" + (categeryIndex > 0 ? list.get(categeryIndex - 1) : deviceInfo.getDy_big_code()) + "---");
        // 配网方式
        if (version == 3){
            sb.append(deviceInfo.isUseApConnect() ? 1 : 3);
            logSb.append("配网方式：" + (deviceInfo.isUseApConnect() ? "AP":"蓝牙")+ "---");
        }else {
            sb.append(deviceInfo.getNet_mode_code().contains("kl") ? 2 : 1);
            logSb.append("配网方式：" + (deviceInfo.getNet_mode_code().contains("kl") ? "快联":"AP") + "---");
        }
        // 配网原因
        if (errorCode < 50 && errorCode != -1){
            if (errorCode < 10)
                sb.append(0);
            sb.append(errorCode);
            logSb.append("配网过程中出错：").append(errorCode).append("---");
        }else {
            switch (errorCode){
                 case 3048:
                    sb.append(ERROR_CODE_61);
                    break;
                case 3049:
                    sb.append(ERROR_CODE_58);
                    break;
                case 3050:
                    sb.append(ERROR_CODE_60);
                    break;
                case 3033:
                    sb.append(ERROR_CODE_53);
                    break;
                case 3002:
                    sb.append(ERROR_CODE_54);
                    break;
                case 3005:
                    sb.append(ERROR_CODE_57);
                    break;
                case 3008:
                    sb.append(ERROR_CODE_56);
                    break;
                case 3043:
                    sb.append(ERROR_CODE_55);
                    break;
                case 3064:
                    sb.append(ERROR_CODE_59);
                    break;
                case 2004:
                    sb.append(ERROR_CODE_52);
                    break;
                default:
                    sb.append(ERROR_CODE_51);
                    break;
            }
            logSb.append("绑定绑定接口出错：").append(errorCode).append("---");
        }
        HmLogUtil.d(TAG, "getErrorCode-bindVersion:" + version + ", errorCode:" + errorCode);
        return sb.toString();
    }

}
