/*
 * Wraps the remote message and device-configuration HTTP endpoints and the EZOpenSDK device calls
 * as static methods that each report through a ResultCallback. Every public method builds its work
 * inside an RxJava Observable that is subscribed on the io scheduler and observed on the Android
 * main thread, so the blocking network or SDK call runs off the UI thread and the callback runs on
 * it. Responses are reduced to plain values: filtered YsAlarmBean lists, a Boolean, status
 * integers, a four-slot count array or SDK beans. Failures become null, false, -1 or zeros.
 * Per-day SD recording lists are kept in a static map that getBackListByDate reads and fills and
 * clearCache empties.
 */
package com.syvovio.superapp.binddevice.activity.ysbind.api;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.superapp.binddevice.bean.YsAlarmBean;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.usercenter.UserCenter;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：ysapi管理类
 */
public class YsApiManager {

    /**
     * Log tag passed as the first argument to every HmLogUtil call in this class.
     */
    private static final String TAG = "YsApiManager";
    /**
     * Alarm type that getCatEyeTodayTotalCount counts as motion detection; the two alarm-list
     * methods compare against the same literal directly, so changing this constant alone does not
     * change their mapping.
     */
    private static final String ALARM_TYPE_PIR = "pir";
    /**
     * Per-day SD recording lists, keyed by device serial followed by Kits.Date.getYmd of the day.
     * A stored empty list means the device reported no recordings for that day. Entries stay until
     * clearCache; the map is a plain HashMap written in the main-thread subscriber of
     * getBackListByDate and read on that method's calling thread.
     */
    private static final Map<String, List<EZDeviceRecordFile>> sSDVideoCache = new HashMap<>();

    /**
     * 获取某设备最近的n条告警信息（并过滤掉非移动侦测和非视频呼叫信息）
     *
     * @param isChina    是否国内用户
     * @param count      获取条数
     * @param deviceSerial
     * @param resultCallback
     */
    public static void getRecentAlarmMsgList(boolean isChina, int count, String deviceSerial, ResultCallback<List<YsAlarmBean>> resultCallback) {
        // The request is only sent when the Observable is subscribed below on the io scheduler;
        // the one value emitted is the filtered list, or null for a non-1000 code or a network
        // error.
        Observable<List<YsAlarmBean>> observable = Observable.create(emitter -> {
            final JSONObject jsonObject = new JSONObject();
            // The window is the last seven days up to one minute past now. For example, a call at
            // 10:30 on the 8th asks from 10:30 on the 1st to 10:31 on the 8th, so the current
            // minute is inside the range.
            Calendar startTime = (Calendar) Calendar.getInstance().clone();
            startTime.add(Calendar.DAY_OF_YEAR, -7);
            Calendar endTime = (Calendar) Calendar.getInstance().clone();
            endTime.add(Calendar.MINUTE, 1);
            JsonUtil.put(jsonObject, "deviceId", deviceSerial);
            JsonUtil.put(jsonObject, "startId", 0);  //分页查询级联字段
            // Only one page of at most 50 messages is fetched, starting at startId 0, so fewer
            // than count alarms can come back when filtered-out messages take up part of the page.
            JsonUtil.put(jsonObject, "pageSize", 50);
            JsonUtil.put(jsonObject, "type", 0);   //报警类型 0-全部类型，1-报警，2-呼叫，3-在离线
            JsonUtil.put(jsonObject, "beginTime", Kits.Date.getYmdhm(startTime.getTimeInMillis()));
            JsonUtil.put(jsonObject, "endTime", Kits.Date.getYmdhm(endTime.getTimeInMillis()));
            HmLogUtil.d(TAG, "getRecentAlarmMsgList params: ",jsonObject.toString());


            String url = "https://service.example/gateway/ysdev/api/ys/message/getMessages";

            // The HTTP callback receives both a parsed bean and the raw JSON; this method reads
            // only the raw response.
            HttpNetWork.getInstance().post(url, jsonObject, (responseBean,response) -> {
                HmLogUtil.d(TAG, "getRecentAlarmMsgList", response.toString());
                // Success is judged on the numeric code field of the raw JSON here, while
                // setDefence, updateCatEyeCallingStatus and getCateEyeBatteryStatus compare
                // responseBean's string code.
                if (JsonUtil.getInt(response,"code") == 1000) {
                    JSONArray datas = JsonUtil.getJsonArrayFromJsonObject(response, "data");
                    List<YsAlarmBean> alarms = new ArrayList<>();
                    if (datas.length() > 0) {
                        for (int i = 0; i < datas.length(); i++) {
                            String msgType = JsonUtil.getString(datas.getJSONObject(i).getJSONObject("header"), "type");
                            String messageId = JsonUtil.getString(datas.getJSONObject(i).getJSONObject("header"), "messageId");
                            JSONObject bodyObject = datas.getJSONObject(i).getJSONObject("body");
                            String alarmType = JsonUtil.getString(bodyObject, "alarmType");
                            // Online/offline messages and alarms whose alarmType is offline are
                            // skipped before any bean is built, so they never count toward the
                            // limit.
                            if ("ys.onoffline".equals(msgType) || ("ys.alarm".equals(msgType) && "offline".equals(alarmType))) {
                                continue;
                            }
                            YsAlarmBean alarm = new YsAlarmBean();
                            alarm.setMessageId(messageId);

                            alarm.setId(JsonUtil.getInt(datas.getJSONObject(i),"id"));
                            alarm.setMessageType("ys.calling".equals(msgType) ?"call":"alarm");
                            // The alarm id is set to the alarmTime string itself; the same string
                            // is then parsed into a Calendar for the alarm time.
                            alarm.setAlarmId(JsonUtil.getString(bodyObject, "alarmTime"));
                            long alarmTimestamp = Kits.Date.parse(JsonUtil.getString(bodyObject,"alarmTime")).getTime();
                            Calendar alarmTimer = Calendar.getInstance();
                            alarmTimer.setTimeInMillis(alarmTimestamp);
                            alarm.setAlarmTime(alarmTimer);

                            // Any of the four motion-style alarm types maps to 1, and everything
                            // else, including a null alarmType, maps to 0. For example,
                            // HumanMoveIn gives 1 and a message without alarmType gives 0.
                            alarm.setAlarmType(("pir".equals(alarmType) || "infrared".equals(alarmType) || "PirMoveAlarm".equals(alarmType) || "HumanMoveIn".equals(alarmType))
                                    ? 1 : 0);

                            alarm.setStatus(JsonUtil.getInt(bodyObject,"status"));
                            // The thumbnail URL is taken from the first entry of pictureList, so
                            // each kept message is expected to carry at least one picture.
                            alarm.setAvatarUrl(JsonUtil.getString(JsonUtil.getJsonArrayFromJsonObject(bodyObject,"pictureList").getJSONObject(0),"url"));

                            alarms.add(alarm);
                            // The limit is checked after the add, so the list stops at exactly
                            // count items. With count 0 or below, the first kept alarm is still
                            // added before the loop breaks, giving one item.
                            if (alarms.size() >= count) {
                                break;
                            }
                        }
                    }
                    // An empty data array yields an empty list, not null, so callers can tell no
                    // alarms apart from a failed request.
                    emitter.onNext(alarms);
                } else {
                    emitter.onNext(null);
                }
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int errorCode, String error) {
                    emitter.onNext(null);
                }
            });
        });

        // The callback runs on the main thread. An exception thrown inside the Observable body
        // reaches the error consumer and is reported to the callback as null, the same as a failed
        // request.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            HmLogUtil.d(TAG, "getRecentAlarmMsgList result=" + result);
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }

        }, throwable -> {
            if (resultCallback != null) {
                resultCallback.onResult(null);
            }
            HmLogUtil.e(TAG, "getRecentAlarmMsgList error", throwable.getMessage());
        });
    }

    /**
     * 按天获取某设备的告警信息列表
     *
     * @param isChina         是否国内用户
     * @param deviceSerial          设备序列号
     * @param msgId           从此id开始查
     * @param date            指定日期
     * @param resultCallback     返回
     */
    public static void getAlarmListByDate(boolean isChina, String deviceSerial,
                                          int msgId, Calendar date, int type, ResultCallback<List<YsAlarmBean>> resultCallback) {
        // The caller's Calendar is cloned outside the Observable so the midnight truncation below
        // never changes it. The request and every log line share this clone.
        Calendar startTime = (Calendar) date.clone();
        Observable<List<YsAlarmBean>> observable = Observable.create(emitter -> {
            // Hour, minute and second are zeroed to make a one-day window from that midnight to
            // the next. For example, 15:42 on the 3rd queries from 00:00 on the 3rd to 00:00 on
            // the 4th. Milliseconds keep their input value.
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);
            Calendar endTime = (Calendar) startTime.clone();
            endTime.add(Calendar.DAY_OF_YEAR, 1);

            JSONObject jsonObject = new JSONObject();
            JsonUtil.put(jsonObject, "deviceId", deviceSerial);
            // msgId goes out as startId, so a caller can page through a day by passing an id from
            // an earlier result. Unlike getRecentAlarmMsgList there is no count cap: each call
            // returns every kept message from one page of up to 50.
            JsonUtil.put(jsonObject, "startId", msgId);  //分页查询级联字段
            JsonUtil.put(jsonObject, "pageSize", 50);
            JsonUtil.put(jsonObject, "type", type);   //报警类型 0-全部类型，1-报警，2-呼叫，3-在离线
            JsonUtil.put(jsonObject, "beginTime", Kits.Date.getYmdhm(startTime.getTimeInMillis()));
            JsonUtil.put(jsonObject, "endTime", Kits.Date.getYmdhm(endTime.getTimeInMillis()));
            HmLogUtil.d(TAG, "getAlarmListByDate params: ",jsonObject.toString());

            String url = "https://service.example/gateway/ysdev/api/ys/message/getMessages";

            HttpNetWork.getInstance().post(url, jsonObject, (responseBean,response) -> {
                HmLogUtil.d(TAG, startTime.getTime().toLocaleString(), "getAlarmListByDate jsonObject=" + response);
                if (JsonUtil.getInt(response,"code") == 1000) {
                    JSONArray datas = JsonUtil.getJsonArrayFromJsonObject(response, "data");
                    List<YsAlarmBean> alarms = new ArrayList<>();
                    if (datas.length() > 0) {
                        for (int i = 0; i < datas.length(); i++) {
                            // Filtering and bean mapping match getRecentAlarmMsgList:
                            // online/offline and offline alarms are dropped, calls are marked
                            // call, and the four motion types become alarm type 1.
                            String msgType = JsonUtil.getString(datas.getJSONObject(i).getJSONObject("header"), "type");
                            String messageId = JsonUtil.getString(datas.getJSONObject(i).getJSONObject("header"), "messageId");
                            String alarmType = JsonUtil.getString(datas.getJSONObject(i).getJSONObject("body"), "alarmType");
                            //筛选过滤
                            if ("ys.onoffline".equals(msgType) || ("ys.alarm".equals(msgType) && "offline".equals(alarmType))
                            ) {
                                continue;
                            }

                            JSONObject bodyObj = datas.getJSONObject(i).getJSONObject("body");

                            YsAlarmBean alarm = new YsAlarmBean();
                            alarm.setMessageId(messageId);

                            alarm.setId(JsonUtil.getInt(datas.getJSONObject(i),"id"));
                            alarm.setMessageType("ys.calling".equals(msgType) ?"call":"alarm");
                            alarm.setAlarmId(JsonUtil.getString(bodyObj,"alarmTime"));
                            long alarmTimestamp = Kits.Date.parse(JsonUtil.getString(bodyObj,"alarmTime")).getTime();
                            Calendar alarmTimer = Calendar.getInstance();
                            alarmTimer.setTimeInMillis(alarmTimestamp);
                            alarm.setAlarmTime(alarmTimer);

                            alarm.setAlarmType(("pir".equals(alarmType) || "infrared".equals(alarmType) || "PirMoveAlarm".equals(alarmType)|| "HumanMoveIn".equals(alarmType))
                                    ? 1 : 0);

                            alarm.setStatus(JsonUtil.getInt(bodyObj,"status"));
                            alarm.setAvatarUrl(JsonUtil.getString(JsonUtil.getJsonArrayFromJsonObject(bodyObj,"pictureList").getJSONObject(0),"url"));

                            alarms.add(alarm);
                        }
                    }
                    emitter.onNext(alarms);
                } else {
                    emitter.onNext(null);
                }
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int errorCode, String error) {
                    emitter.onNext(null);
                }
            });
        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                result -> {
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                    // The size is logged as 0 when the result is null, so a failed request and an
                    // empty day produce the same size in the log.
                    HmLogUtil.d(TAG, "getAlarmListByDate date", startTime.getTime().toLocaleString(), "result.size=" + (result != null ? result.size() : 0));
                },
                throwable -> {
                    if (resultCallback != null) {
                        resultCallback.onResult(null);
                    }
                    HmLogUtil.e(TAG, "getAlarmListByDate date", startTime.getTime().toLocaleString(), "error", throwable.getMessage());
                });
    }

    /**
     * 设置布撤防
     *
     * @param status 1布防2撤防
     */

    public static void setDefence(int status, String deviceSerial, int family,
                                  ResultCallback<Boolean> resultCallback) {
        // The status is wrapped as the param of a single DEVICE_DEFENCE command inside the shared
        // envelope from getYsConfigRequestParam.
        Observable<Boolean> observable = Observable.create(emitter -> {
            JSONObject paramObj = new JSONObject();
            JsonUtil.put(paramObj, "status", status);
            JSONObject jsonObject = getYsConfigRequestParam(deviceSerial, family, "DEVICE_DEFENCE", paramObj);
            HmLogUtil.d(TAG, "setDefence", jsonObject.toString());

            String url = "https://service.example/gateway/ysdev/api/ys/device/base/set";

            HttpNetWork.getInstance().post(url, jsonObject, (responseBean,response) -> {
                // Emits true only when responseBean's code is the string 1000. Any other code, or
                // a network error, emits false.
                emitter.onNext(responseBean.getCode().equals("1000"));
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int errorCode, String error) {
                    emitter.onNext(false);
                }
            });
        });

        // resultCallback is called directly, so this method needs a non-null callback.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                result -> {
                    resultCallback.onResult(result);
                    HmLogUtil.e(TAG, "setDefence：" + (result));
                });

    }

    /**
     * 更新猫眼呼叫状态
     */
    public static void updateCatEyeCallingStatus(String messageId, int status, ResultCallback<Integer> callback) {

        // Sends the message id and the new status. The emitted int is 0 when responseBean's code
        // is 1000 and -1 for any other code or a network error.
        Observable<Integer> observable = Observable.create(emitter -> {
            JSONObject jsonObject = JsonUtil.getJsonObject();
            jsonObject.put("messageId", messageId);
            // Plain JSONObject.put is used here instead of JsonUtil.put. Its checked JSONException
            // compiles because the Observable create body is allowed to throw.
            jsonObject.put("status", status);
            HmLogUtil.d(TAG, "updateCatEyeCallingStatus param: ", jsonObject.toString());

            String url = "https://service.example/gateway/ysdev/api/ys/message/updateStatus";

            HttpNetWork.getInstance().post(url, jsonObject, (responseBean,response) -> {
                HmLogUtil.d(TAG, "updateCatEyeCallingStatus jsonObject=" + response);
                if (responseBean.getCode().equals("1000")) {
                    emitter.onNext(0);
                    return;
                }
                emitter.onNext(-1);
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int errorCode, String error) {
                    emitter.onNext(-1);
                }
            });
        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (callback != null) {
                callback.onResult(result);
            }
            HmLogUtil.d(TAG, "updateCatEyeCallingStatus：" + (result));

        });

    }


    /**
     * 获取猫眼电池电量状态
     *
     * @param deviceSerial
     * @param familyId
     * @param resultCallback
     */
    public static void getCateEyeBatteryStatus(String deviceSerial, int familyId, ResultCallback<Integer> resultCallback) {
        Observable<Integer> observable = Observable.create(emitter -> {
            // A GET_DEVICE_STATUS command is sent with no param inside the shared envelope.
            JSONObject jsonObject = getYsConfigRequestParam(deviceSerial, familyId, "GET_DEVICE_STATUS", null);
            HmLogUtil.d(TAG, "getCateEyeBatteryStatus param: ",jsonObject.toString());

            String url = "https://service.example/gateway/ysdev/api/ys/device/base/get";

            HttpNetWork.getInstance().post(url, jsonObject, (responseBean,response) -> {
                HmLogUtil.d(TAG, "getCateEyeBatteryStatus", response.toString());
                // Two codes must pass: responseBean's code must be 1000, and the first data entry
                // must carry the string code 200. Only then is battryStatus read from that entry's
                // data object. For example, data [{code:"200", data:{battryStatus:2}}] emits 2,
                // while an entry code of 500 emits -1.
                if (responseBean.getCode().equals("1000")) {
                    //code 200 才成功
                    JSONArray datas = JsonUtil.getJsonArrayFromJsonObject(response, "data");
                    JSONObject data = datas.getJSONObject(0);
                    if ("200".equals(JsonUtil.getString(data,"code"))) {
                        emitter.onNext(JsonUtil.getInt(JsonUtil.getJsonObjFromJsonObj(data,"data"),"battryStatus"));
                        return;
                    }
                }
                emitter.onNext(-1);
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int errorCode, String error) {
                    emitter.onNext(-1);
                }
            });
        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }
            HmLogUtil.d(TAG, "getCateEyeBatteryStatus：" + (result));
        });

    }

    /**
     * Builds the envelope used by the device base get and set endpoints: device serial, family id
     * and the cid from UserCenter's current user info. It adds a requestList holding exactly one
     * entry that pairs the command name with its param object. UserCenter is read on whichever
     * thread builds the request, which here is the io scheduler.
     */
    private static JSONObject getYsConfigRequestParam(String deviceSerial, int familyId, String commond, JSONObject param) {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "deviceSerial", deviceSerial);
        JsonUtil.put(jsonObject, "familyId", familyId);
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());

        JSONArray requestList = new JSONArray();
        JSONObject api = JsonUtil.getJsonObject();
        JsonUtil.put(api, "api", commond);
        JsonUtil.put(api, "param", param);

        requestList.put(api);
        JsonUtil.put(jsonObject, "requestList", requestList);

        return jsonObject;
    }

    /**
     * 通过告警时间获取告警时刻起1秒内的sd卡视频
     *
     * @param deviceSerial    设备序列号
     * @param cameraNo       通道号
     * @param alarmTime      告警时间
     * @param resultCallback 返回列表
     */
    public static void getBackListByAlarmTime(String deviceSerial, int cameraNo, Calendar alarmTime, ResultCallback<List<EZDeviceRecordFile>> resultCallback) {
        // The clone keeps the caller's alarmTime unchanged. The search window runs from that
        // instant to one second later, for example 08:15:30 to 08:15:31.
        Calendar startTime = (Calendar) alarmTime.clone();
        Observable<List<EZDeviceRecordFile>> observable = Observable.create(emitter -> {
            Calendar endTime = (Calendar) startTime.clone();
            endTime.add(Calendar.SECOND, 1);
            HmLogUtil.d(TAG, "getBackListByAlarmTime startTime: " + startTime.getTime().toLocaleString(), "endTime: " + endTime.getTime().toLocaleString());
            // searchRecordFileFromDevice blocks on the io thread and can throw BaseException.
            // Thrown from the create body, it reaches the error consumer below.
            emitter.onNext(EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, startTime, endTime));
        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                result -> {
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                    HmLogUtil.d(TAG, "getBackListByAlarmTime date", startTime.getTime().toLocaleString(), "result size=" + (result.size()));
                },
                throwable -> {
                    // A BaseException whose message equals the SDK's no-recording text becomes an
                    // empty list, meaning nothing was recorded in that second. Any other failure
                    // gives null. Unlike getBackListByDate, nothing here is cached.
                    if (throwable instanceof BaseException) {
                        BaseException exception = (BaseException) throwable;
                        if (resultCallback != null) {
                            resultCallback.onResult("该时间段没有录像片段".equals(exception.getMessage()) ? new ArrayList<>() : null);
                        }
                        HmLogUtil.e(TAG, "getBackListByAlarmTime date", startTime.getTime().toLocaleString(), "error", exception.getErrorInfo().toString(), exception.getMessage());

                    } else {
                        if (resultCallback != null) {
                            resultCallback.onResult(null);
                        }
                        HmLogUtil.e(TAG, "getBackListByAlarmTime date", startTime.getTime().toLocaleString(), "error", throwable.getMessage());

                    }
                });
    }

    /**
     * Single-method callback used by every method here. Results arrive on the main thread through
     * the RxJava chain, except a cache hit in getBackListByDate, which calls back directly on the
     * caller's thread.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * 按天获取某设备的回放片段，成功的仅返回非空数据
     *
     * @param deviceSerial    设备序列号
     * @param cameraNo       通道号
     * @param date           指定日期
     * @param resultCallback 返回列表
     */
    public static void getBackListByDate(String deviceSerial, int cameraNo, Calendar date, boolean useCache, ResultCallback<List<EZDeviceRecordFile>> resultCallback) {
        // A cache hit, including a stored empty list, returns at once without touching the SDK.
        // With useCache false the device is queried, and the cache is still overwritten with the
        // fresh result.
        if (useCache) {
            List<EZDeviceRecordFile> cache = sSDVideoCache.get(deviceSerial + Kits.Date.getYmd(date.getTimeInMillis()));
            if (cache != null) {
                if (resultCallback != null) {
                    resultCallback.onResult(cache);
                }
                return;
            }
        }

        // Cloned so the caller's date keeps its time fields. The same clone later builds the cache
        // key and the log lines.
        Calendar startTime = (Calendar) date.clone();
        Observable<List<EZDeviceRecordFile>> observable = Observable.create(emitter -> {
            // The window runs from 00:00:01 to 23:59:59 of the requested day. For example, a date
            // at 14:07 searches that day's 00:00:01 through 23:59:59. Milliseconds keep the input
            // value.
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 1);
            Calendar endTime = (Calendar) startTime.clone();
            endTime.set(Calendar.HOUR_OF_DAY, 23);
            endTime.set(Calendar.MINUTE, 59);
            endTime.set(Calendar.SECOND, 59);
            emitter.onNext(EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, startTime, endTime));
        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                result -> {
                    // The key uses startTime, which differs from the input date only in its time
                    // fields, so it matches the lookup key built from date above.
                    sSDVideoCache.put(deviceSerial + Kits.Date.getYmd(startTime.getTimeInMillis()), result);
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                    HmLogUtil.d(TAG, "getBackListByDate date", startTime.getTime().toLocaleString(), "result size=" + (result.size()));
                },
                throwable -> {
                    if (throwable instanceof BaseException) {
                        BaseException exception = (BaseException) throwable;
                        // The SDK's no-recording message is cached as an empty list, so that day
                        // is not searched again. Other BaseExceptions and non-SDK errors are not
                        // cached and are reported as null, so a later call retries.
                        if ("该时间段没有录像片段".equals(exception.getMessage())) {
                            sSDVideoCache.put(deviceSerial + Kits.Date.getYmd(startTime.getTimeInMillis()), new ArrayList<>());
                            if (resultCallback != null) {
                                resultCallback.onResult(new ArrayList<>());
                            }
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onResult(null);
                            }
                        }
                        HmLogUtil.e(TAG, "getBackListByDate date", startTime.getTime().toLocaleString(), "error", exception.getErrorInfo().toString(), exception.getMessage());

                    } else {
                        if (resultCallback != null) {
                            resultCallback.onResult(null);
                        }
                        HmLogUtil.e(TAG, "getBackListByDate date", startTime.getTime().toLocaleString(), "error", throwable.getMessage());

                    }
                });
    }


    /**
     * 获取猫眼当天总数消息
     * int 今日总消息数，今日总呼叫数，今日总移动侦测，今日总未读呼叫数
     */
    public static void getCatEyeTodayTotalCount(String deviceSerial, ResultCallback<int[]> callback) {
        // Slot 0 holds the total, slot 1 calls, slot 2 pir alarms, and slot 3 calls whose status
        // entry is 1.
        Observable<int[]> observable = Observable.create(emitter -> {
            JSONObject jsonObject = new JSONObject();
            JsonUtil.put(jsonObject, "deviceId", deviceSerial);
            Calendar endTime = (Calendar) Calendar.getInstance().clone();
            Calendar startTime = (Calendar) endTime.clone();
            endTime.add(Calendar.MINUTE, 1);
            // startTime is taken from endTime before the shift, so the range is midnight of
            // the current day up to one minute from now.
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);

            JsonUtil.put(jsonObject, "beginTime", Kits.Date.getYmdhm(startTime.getTimeInMillis()));
            JsonUtil.put(jsonObject, "endTime", Kits.Date.getYmdhm(endTime.getTimeInMillis()));
            HmLogUtil.d(TAG, "getCatEyeTodayTotalCount param:", jsonObject.toString());

            String url = "https://service.example/gateway/ysdev/api/ys/message/countMessages";

            HttpNetWork.getInstance().post(url, jsonObject, (responseBean, response) -> {
                HmLogUtil.d(TAG, "getCatEyeTodayTotalCount", response.toString());
                if (JsonUtil.getInt(response,"code") == 1000) {
                    JSONArray datas = JsonUtil.getJsonArrayFromJsonObject(response, "data");
                    // Slots the response does not fill stay 0. Matching entries are assigned, not
                    // added, so a later entry of the same type or status replaces an earlier one.
                    int[] counts = new int[4];
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject data = datas.getJSONObject(i);
                        String type = JsonUtil.getString(data, "type");
                        // Example: data [{type:ys.calling, num:3,
                        // statusCount:[{status:1,num:2},{status:0,num:1}]}, {type:ys.alarm,
                        // items:[{alarmType:pir,num:5},{alarmType:other,num:4}]}] gives counts
                        // [8,3,5,2]. The non-pir alarm item is ignored.
                        if ("ys.calling".equals(type)) {
                            counts[1] = JsonUtil.getInt(data, "num");

                            JSONArray calls = JsonUtil.getJsonArrayFromJsonObject(data, "statusCount");
                            for (int j = 0; j < calls.length(); j++) {
                                JSONObject callInfo = calls.getJSONObject(j);
                                if (JsonUtil.getInt(callInfo, "status") == 1) {
                                    counts[3] = JsonUtil.getInt(callInfo, "num");
                                }
                            }

                        } else if ("ys.alarm".equals(type)) {
                            JSONArray items = JsonUtil.getJsonArrayFromJsonObject(data, "items");
                            for (int j = 0; j < items.length(); j++) {
                                JSONObject alarmItem = items.getJSONObject(j);
                                String alarmType = JsonUtil.getString(alarmItem, "alarmType");
                                if (ALARM_TYPE_PIR.equals(alarmType)) { //人体红外
                                    counts[2] = JsonUtil.getInt(alarmItem, "num");
                                }
                            }
                        }
                    }
                    counts[0] = counts[1]+counts[2];    //总消息数 = 总呼叫数+总移动侦测数
                    emitter.onNext(counts);
                } else {
                    // A failed request gives an all-zero array rather than null, so callers see
                    // zero counts. Null reaches the callback only through the error consumer.
                    emitter.onNext(new int[4]);
                }

            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int errorCode, String error) {
                    emitter.onNext(new int[4]);
                }
            });

        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(counts -> {
            if (callback != null) {
                callback.onResult(counts);
            }
            HmLogUtil.d(TAG, "getCatEyeTodayTotalCount result=" + Arrays.toString(counts));
        }, throwable -> {
            if (callback != null) {
                callback.onResult(null);
            }
            HmLogUtil.e(TAG, "getCatEyeTodayTotalCount error", throwable.getMessage());

        });
    }

    /**
     * 获取SD卡状态
     *
     * @param deviceSerial
     * @param callback
     */
    public static void getSdCardStatus(String deviceSerial, ResultCallback<EZStorageStatus> callback) {

        Observable<EZStorageStatus> observable = Observable.create(emitter -> {
            try {
                // Only the first storage entry is reported. A null or empty list becomes a new
                // EZStorageStatus with status -1, so callers receive a value instead of null.
                List<EZStorageStatus> datas = EZOpenSDK.getInstance().getStorageStatus(deviceSerial);
                if (datas != null && !datas.isEmpty()) {
                    emitter.onNext(datas.get(0));
                } else {
                    EZStorageStatus defaultStatus = new EZStorageStatus();
                    defaultStatus.setStatus(-1);
                    emitter.onNext(defaultStatus);
                }
            } catch (BaseException e) {
                // BaseException is passed to onError so the error consumer can log its error info.
                // The callback then receives null.
                emitter.onError(e);
            }
        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            HmLogUtil.d(TAG, "getSdCardStatus", deviceSerial, "获取到的SD卡状态是：" + result.getStatus());
            // callback is called without a null check on both the success and error paths, so a
            // non-null callback is required.
            callback.onResult(result);
        }, throwable -> {
            if (throwable instanceof BaseException) {
                BaseException e = (BaseException) throwable;
                HmLogUtil.e(TAG, "getSdCardStatus", deviceSerial, "error：" + e.getErrorInfo().toString(),
                        e.getMessage());
            } else {
                HmLogUtil.e(TAG, "getSdCardStatus", deviceSerial, "error：" + throwable.getMessage());
            }
            callback.onResult(null);
        });
    }

    /**
     * Empties every cached day for every device, so the next getBackListByDate call queries the SD
     * card even when useCache is true.
     */
    public static void clearCache() {
        sSDVideoCache.clear();
    }

}
