/*
 * Runs the fridge device page shown in a Cordova web view. Messages from the page arrive in
 * onWebInit and onJsonFromWeb, which switch on the action parsed from the JSON body. Each action
 * either opens a native screen (food detail, add food, priority device list, egg box), calls a
 * network service (food deletion, reminder settings, unbinding), or fetches location and weather.
 * Results reach the page through the Cordova callback or through sendJson. Request codes 132, 123
 * and 11 used to start screens are matched again in onActivityResult, which sets isModify and
 * refreshes the food list, and setFinsh reads isModify when closing. reFreshFoodList stores the
 * latest food list in the PoolFoodData singleton and the egg boxes in tmpEggs, and the detail and
 * egg box actions read both later.
 */
package com.syvovio.superapp.devcontrol.deviceBusiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.devcontrol.location.LocationFilter;
import com.syvovio.superapp.devcontrol.weather.data.WeatherData;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.wisdomlife.AddFoodActivity;
import com.syvovio.superapp.wisdomlife.BoxForEggActivity;
import com.syvovio.superapp.wisdomlife.FoodDetailsActivity;
import com.syvovio.superapp.wisdomlife.adapter.FoodManager;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.adapter.PreferenceUtils;
import com.syvovio.superapp.wisdomlife.adapter.deviceLocation;
import com.syvovio.superapp.wisdomlife.bean.FoodListData;
import com.syvovio.superapp.wisdomlife.bean.FoodListDetail;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;
import com.syvovio.superapp.wisdomlife.recipe.DeviceListActivity;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.ConfigureInfo;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FridgeBusiness extends BusinessBase {


    /**
     * Strings returned to the page through callbackContext.success by the reminder configuration
     * calls: "0" for a failed query, update or reset, and "1" for a successful update.
     */
    private final String ERRORRESPONSE  = "0";//错误
    private final String SUCCESSRESPONSE = "1";	//成功

    String TAG = "FridgeBusiness";

    /**
     * Reminder settings from the last successful getRemind query. They are rebuilt on each success
     * and serialized to the page.
     */
    private List<ConfigureInfo> configList = new ArrayList<>();

    /**
     * Egg boxes from the most recent food list refresh. The field is replaced only when a response
     * carries a non-empty egg box list, so an empty response keeps the earlier value. eggControl
     * reads it to restore nicknames.
     */
    List<EggBoxDeviceData> tmpEggs;

    /**
     * Set when a food is deleted, or when the add or detail screens return RESULT_OK. setFinsh
     * reads it to choose between RESULT_OK and RESULT_CANCELED for the caller.
     */
    boolean isModify;

    public FridgeBusiness(HmCordovaWebView appView, BaseActivity fragmentCordovaInterface, Device deviceinfo) {
        super(appView, fragmentCordovaInterface, deviceinfo);

    }

    /**
     * Appends a device name and food location pair to the list stored under the "deviceinfo"
     * preference key, then writes the whole list back. The duplicate check uses contains, so what
     * counts as a duplicate depends on deviceLocation's equals.
     */
    private void saveLocation(deviceLocation location) {
        List<deviceLocation> list = (ArrayList<deviceLocation>) PreferenceUtils.getParam(getActivity(),
                "deviceinfo",
                new ArrayList<deviceLocation>(),
                deviceLocation.class);
        // Ensures a list exists for the add below if getParam returns null.
        if (list == null) {
            list = new ArrayList<deviceLocation>();
        }
        if (!list.contains(location)) {
            list.add(location);
        }
        PreferenceUtils.setParam(getActivity(), "deviceinfo", list);
    }

    /**
     * Handles actions the page raises when it loads. The switch uses the action inside the JSON
     * body, not the action parameter, and a body that does not parse returns without answering the
     * callback.
     */
    @Override
    public void onWebInit(final WebInvokeNative.ACTION action, JSONObject json,
                          ToNativeBridge toNativeBridge, CallbackContext callbackContext) {
        Log.d("onWebInit", json.toString());
        WebInvokeNative webInvokeNative = JsonUtil.fromJson(json.toString(),WebInvokeNative.class);
        if(webInvokeNative == null){
            return;
        }
        switch (webInvokeNative.getAction()) {

            // Starts an asynchronous food list refresh whose result reaches the page later through
            // sendJson. Meanwhile the callback answers at once with a one-element array holding
            // this device's display name.
            case ACTIVITY_FOOD_LIST:
                reFreshFoodList(500);
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "INVOKE_SDK_FUNCTION");
                    // The name is looked up in DeviceListManager by this device's serial, not
                    // taken from the Device given to the constructor.
                    jsonObject.put("name", DeviceListManager.getDeviceBySn(getSn()).getmName());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callbackContext.success(jsonArray);
                break;
            case FOOD_PRIORITY_REQUESTCODE:
                // The priority answer comes back through sendJson from the network callback in
                // initFoodPriority, not through callbackContext.
                initFoodPriority();

                break;
            case ACTIVITY_GETCITY_WEATHER:
                // The weather result or error is returned through this callback, possibly after
                // waiting for a location fix.
                initLocationAndWeather(callbackContext);

                break;
        }

    }

    /**
     * Handles user actions from the page. As in onWebInit, the switch uses the action from the
     * JSON body, and a null action only logs the body and returns.
     */
    @Override
    public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject json, CallbackContext callbackContext,
                              ToNativeBridge toNativeBridge) {
        WebInvokeNative webInvokeNative = JsonUtil.fromJson(json.toString(), WebInvokeNative.class);

        if (webInvokeNative.getAction() == null) {
            Log.d("onJsonFromWeb", json.toString());
            return;
        }
        switch (webInvokeNative.getAction()) {

            case ACTIVITY_FOOD_PRIORITY:
                // Opens the device list for choosing priority food with request code 132, and
                // onActivityResult turns its result code into a FOOD_PRIORITY message. The
                // callback succeeds immediately, before the user has chosen anything.
                Intent intent = new Intent();
                intent.putExtra("priorityDevId", getSn());
                intent.putExtra("va", webInvokeNative.getVa());
                intent.setClass(getActivity(), DeviceListActivity.class);
               getActivity().startActivityForResult(intent,132);
                callbackContext.success();
                break;
            case ACTIVITY_DEVICE_UNWRAP:
                // On success, unBwrar closes the activity with result code 114; on failure it
                // shows a toast.
                unBwrar(callbackContext, toNativeBridge);

                break;
            case ACTIVITY_CONTROL_FINISH:
                // Closes the control screen, returning RESULT_OK to the caller only if food data
                // changed in this session.
                setFinsh(new Intent());
                break;
            case ACTIVITY_FOOD_DETAIL:
                // Records which device and location the food belongs to, then opens the detail
                // screen with request code 11. A RESULT_OK from that screen triggers a list
                // refresh.
                deviceLocation mLocation = new deviceLocation();
                try {
                    String foodLocation = json.getString("foodlocation");
                    String deviceName = json.getString("deviceName");
                    mLocation.setDevicename(deviceName);
                    mLocation.setFoodlocation(foodLocation);
                    saveLocation(mLocation);
                    SuperApplictacion.CurrentDeviceName = deviceName;
                } catch (JSONException e) {
                    // On a missing "foodlocation" or "deviceName" key, an empty entry is
                    // appended to the stored list.
                    mLocation.setDevicename("");
                    mLocation.setFoodlocation("");
                    saveLocation(mLocation);

                    e.printStackTrace();
                }
                // The same page JSON is parsed again as FoodListDetail to get the id, name,
                // location and times.
                FoodListDetail details = JsonUtil.fromJson(json.toString(), FoodListDetail.class);
                List<MangerFoodBean> foodbeans = PoolFoodData.Manger().getStorgfoodlist();
                // The pooled list stays empty until a refresh has completed, and in that case the
                // detail screen is not opened.
                if ((foodbeans == null) || (foodbeans.size() == 0)) {
                    break;
                }
                // When no pooled food has the matching id, this empty bean supplies the suggested
                // time and image extras, and the save time from the page is kept.
                MangerFoodBean foodBean = new MangerFoodBean();
                for (int i = 0; i < foodbeans.size(); i++) {
                    // Pooled beans carry numeric ids, so each id is turned into a string before
                    // comparing. For example, page id "42" matches a bean whose getId() is 42.
                    // TextUtils.equals also tolerates a null id.
                    if (android.text.TextUtils.equals(details.getId(), String.valueOf(foodbeans.get(i).getId()))) {
                        foodBean = foodbeans.get(i);
                        break;
                    }
                }
                Intent foodListIntent = new Intent();
                foodListIntent.putExtra("foodId", details.getId());
                foodListIntent.putExtra("foodLocation", details.getFoodLocation());
                foodListIntent.putExtra("foodLongTime", details.getFoodLongTime());
                foodListIntent.putExtra("foodName", details.getFoodName());
                foodListIntent.putExtra("frigdeId", getSn());
                // The page's save time is put first and is overwritten just below when the pooled
                // bean has its own save time.
                foodListIntent.putExtra("foodStorTime", details.getFoodStorTime());
                if (foodBean.getSavetime() != null) {
                    foodListIntent.putExtra("foodStorTime", foodBean.getSavetime());
                }
                foodListIntent.putExtra("food_suggest_save_time", foodBean.getmSuggestSaveTime());
                foodListIntent.putExtra("food_img_path", foodBean.getUri());
                foodListIntent.setClass(getActivity(), FoodDetailsActivity.class);
                getActivity().startActivityForResult(foodListIntent, 11);
                callbackContext.success();
                break;
            case ACTIVITY_ADD_FOOD:
                // Records the device and location in the same way as the detail action, then opens
                // the add-food screen with request code 123.
                deviceLocation mLocation1 = new deviceLocation();
                try {
                    String foodLocation1 = json.getString("foodlocation");
                    String deviceName1 = json.getString("deviceName");
                    mLocation1.setDevicename(deviceName1);
                    mLocation1.setFoodlocation(foodLocation1);
                    saveLocation(mLocation1);
                    SuperApplictacion.CurrentDeviceName = deviceName1;
                } catch (JSONException e) {
                    mLocation1.setDevicename("");
                    mLocation1.setFoodlocation("");
                    saveLocation(mLocation1);
                    e.printStackTrace();
                }

                Intent intent5 = new Intent();
                intent5.putExtra("frigdeId", getSn());
                intent5.setClass(getActivity(), AddFoodActivity.class);
                getActivity().startActivityForResult(intent5, 123);
                callbackContext.success();
                break;
            case ACTIVITY_REMOVE_FOOD:
                ArrayList<Integer> ingerList = new ArrayList<>();
                // The page sends the food id in the recipe ID field. Integer.parseInt throws
                // NumberFormatException on a null or non-numeric value.
                ingerList.add(Integer.parseInt(webInvokeNative.getRecipeID()));

                // The listener reports the deletion result. Status 11 shows a toast, marks the
                // data modified, refreshes the list and answers the callback. Status 21 only shows
                // a failure toast, and any other status is ignored.
                WisdomlifeNetwork.getNewInstance(new WisdomlifeNetwork.OnStatusDateListener() {
                    @Override
                    public void back(int status, PoolFoodData data) {
                        switch (status) {
                            case 11://删除成功，
                                getActivity().showToast("删除成功");
                                isModify = true;

                                reFreshFoodList(100);
                                callbackContext.success();

                                break;

                            case 21:
                                getActivity().showToast("删除失败");
                                break;
                        }
                    }
                }).delfood(getSn(), ingerList).sendSingleRequest();

                break;
            case ACTIVITY_GET_REMIND:
                getRemind(callbackContext);
                break;
            case ACTIVITY_SET_REMIND:
                Log.v(TAG, "配置状态设置");
                // Builds an updateConfig request from the page's reminder settings. Each entry
                // keeps only is_send and smt_id from the page, and the user's cid, this device's
                // serial and its model code are filled in here.
                RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
                wrapper.setAction("sendMsg/updateConfig/v1");

                List<ConfigureInfo> configureInfos = new ArrayList<>();

                for (ConfigureInfo info : webInvokeNative.getData()) {
                    ConfigureInfo newInfo = new ConfigureInfo();
                    newInfo.setCid(UserCenter.getInstance().getUserInfo().getCid());
                    newInfo.setIs_send(info.getIs_send());
                    newInfo.setSmt_id(info.getSmt_id());
                    newInfo.setSn(getSn());
                    newInfo.setDm_code(getDeviceinfo().getAcmodel());

                    configureInfos.add(newInfo);
                }

                HashMap<String, Object> map = new HashMap<>();
                map.put("configList", configureInfos);
                wrapper.setData(map);

                Log.v(TAG,"设置参数"+ JsonUtil.toJson(map));

                HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
                    @Override
                    public void onResponse(ResponseWrapper response) {
                        // Only appservice code "1000" counts as success. Any other code takes the
                        // same path as a network error and answers "0".
                        if (response.getAppservice().getCode().equals("1000")) {
                            Log.v(TAG, "配置状态设置成功");

                            // Both outcomes go through callbackContext.success, so the page tells
                            // them apart by the string "1" or "0", not by the success or error
                            // channel.
                            callbackContext.success(SUCCESSRESPONSE);
                        } else {
                            onErrorResponse();
                        }
                    }

                    @Override
                    public void onErrorResponse() {
                        Log.v(TAG, "配置状态设置失败");
                        callbackContext.success(ERRORRESPONSE);
                    }
                });
                break;
            case ACTIVITY_RESTORE_DEFAULTS:
                Log.v(TAG, "恢复出厂配置");
                // Asks the server to reset this device's reminder settings. On success the
                // settings are queried again, so the page receives the restored list instead of a
                // plain flag.
                RequestWrapper wrapper2 = new RequestWrapper(RequestType.SUPERAPP);
                wrapper2.setAction("sendMsg/resetConfig/v1");
                wrapper2.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
                wrapper2.setParam("sn", getSn());

                HttpNetWork.getInstance().requestData(wrapper2, new RequestListener() {
                    @Override
                    public void onResponse(ResponseWrapper response) {
                        if (response.getAppservice().getCode().equals("1000")) {
                            Log.v(TAG, "恢复出厂配置成功");

                            //成功后查询处理
                            getRemind(callbackContext);

                        } else {
                            onErrorResponse();
                        }
                    }

                    @Override
                    public void onErrorResponse() {
                        Log.v(TAG, "恢复出厂配置失败");
                        callbackContext.success(ERRORRESPONSE);
                    }
                });

                break;

            case ACTIVITY_EGG_BOX:

                // Opens the egg box screen from the "eggboxdata" value in the page JSON.
                eggControl(json);
                break;

            default:
                break;
        }

        Log.d("onJsonFromWeb", json.toString());
    }

    /**
     * 处理定位和天气信息
     *
     * @param callbackContext
     */
    private void initLocationAndWeather(final CallbackContext callbackContext) {
        // Without a callback there is nowhere to send the weather, so nothing is requested.
        if (callbackContext == null) {
            return;
        }

        // A cached city skips the location fix entirely.
        final String currentCity = LocationFilter.cacheLocationgetCity();
        if (TextUtils.isEmpty(currentCity)) {//若无缓存
            // With no cached city, a location fix is started. The listener stops the filter on its
            // first result, so only one fix leads to a weather request.
            final LocationFilter filter = new LocationFilter(getActivity());
            BDLocationListener mLocationListener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    filter.stop();
                    String cityName = location.getCity();
                    if (TextUtils.isEmpty(cityName)) {
                        callbackContext.error("定位失败！");
                        return;
                    } else if (cityName.length() > 2) {
                        cityName = cityName.replace("市", "");
                    }


                    requestWeatherData(cityName, callbackContext);
                }
            };
            filter.registerBDLocationListener(mLocationListener);
            filter.start(mLocationListener);
        } else {
            requestWeatherData(currentCity, callbackContext);
        }

    }

    /**
     * 请求天气数据
     *
     * @param currentCity
     * @param callbackContext
     */
    private void requestWeatherData(final String currentCity, final CallbackContext callbackContext) {
        // A null city returns without answering the callback.
        if (currentCity != null) {
            //请求天气数据
            JSONObject params = new JSONObject();
            try {
                params.put("cityName", currentCity);
            } catch (JSONException e) {
                if (callbackContext != null) {
                    callbackContext.error("获取天气失败！");
                }
                return;
            }
            // A successful response is copied field by field into WeatherData, serialized, and
            // wrapped as an object with action "ACTIVITY_GET_WEATHER" and that data. It is sent to
            // the page as a string.
            WeatherUtil.getInstance().requestWeather(params, new Response.Listener<JSONObject>() {
                // The requested city name is carried into the result, because the city is not read
                // from the response body.
                String city = currentCity;

                @Override
                public void onResponse(JSONObject jsonObject) {

                    if (jsonObject != null) {
                        JSONObject data_object = jsonObject.optJSONObject("data");
                        if (data_object != null) {
                            WeatherData data = new WeatherData();
                            data.setCity(city);
                            data.setCond(data_object.optString("weather"));
                            data.setHum(data_object.optString("hum"));
                            data.setTemp(data_object.optString("realTimeTemp"));
                            data.setWindDirect(data_object.optString("WD"));
                            // optDouble returns NaN when "wind_speed" is missing or not numeric,
                            // so in that case the wind scale becomes the string "NaN".
                            data.setWindSc(data_object.optDouble("wind_speed") + "");
                            data.setPmValue(data_object.optString("pm25"));
                            data.setLevel(data_object.optString("level"));

                            String json = JsonUtil.toJson(data);

                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("action", "ACTIVITY_GET_WEATHER");
                                jsonObject1.put("data", new JSONObject(json));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (callbackContext != null) {
                                callbackContext.success(jsonObject1.toString());
                            }


                        } else if (callbackContext != null) {
                            callbackContext.error("获取天气失败！");

                        }


                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A null VolleyError leaves the callback unanswered. Otherwise its message,
                    // which can be null, is passed to error.
                    if (volleyError != null) {
                        String errorMsg = volleyError.getMessage();
                        if (callbackContext != null) {
                            callbackContext.error(errorMsg);

                        }

                    }
                }
            });
        }
    }

    /**
     * Parses the page's "eggboxdata" string into an EggBoxDeviceData. An offline box only shows a
     * toast. For a box whose getWire is false, the nickname is taken from the tmpEggs entry with
     * the same acsn. The device is then passed to the egg box screen with settings hidden.
     */
    private void eggControl(JSONObject jsonObject) {
        Intent eggIntent = new Intent();
        try {
            EggBoxDeviceData localDevice = JsonUtil.fromJson(jsonObject.getString("eggboxdata"), EggBoxDeviceData.class);
            if (!localDevice.getOnline()) {//接收数据得到后，网络断开
                getActivity().showToast(R.string.connect_eggbox);
                return;
            }
            // tmpEggs is null until a refresh has returned egg boxes, and then the nickname sent
            // by the page is kept.
            if (tmpEggs != null && !localDevice.getWire()) {
                for (EggBoxDeviceData de : tmpEggs) {
                    if (localDevice.getAcsn().equals(de.getAcsn())) {
                        localDevice.setAcnickname(de.getAcnickname());
                        break;
                    }
                }
            }

            eggIntent.putExtra("eggboxdata", localDevice);
            eggIntent.putExtra("isshowingsetting", false);
            eggIntent.setClass(getActivity(), BoxForEggActivity.class);
            getActivity().startActivity(eggIntent);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Fetches all food for this device and gives unnamed items the placeholder name. It then
     * builds a FoodListData message with egg box counts, the food list and any egg boxes, stores
     * the list in the PoolFoodData singleton, and pushes the JSON to the page via sendJson. A
     * failure only logs.
     */
    void reFreshFoodList(int timeout) {
        new FoodManager(getActivity()).requestAllFood(getSn(),
                new FoodManager.OnGetAllFoodListener() {
                    @Override
                    public void onGetAllFoodListener(PoolFoodData allFood) {

                        ArrayList<MangerFoodBean> oldfoodbeans = new ArrayList<>();

                        // Egg box counts are sent as strings in a map under "boxCount" and
                        // "eachBox".
                        String boxCount = String.valueOf(allFood.getEag_BOXCount());
                        String eachBox = String.valueOf(allFood.getOneEag_BOXcount());

                        HashMap<String, String> eagBox = new HashMap<>();

                        eagBox.put("boxCount", boxCount);
                        eagBox.put("eachBox", eachBox);

                        // The response's own list replaces the empty one above. It is renamed in
                        // place and then shared with both the page message and the pool.
                        oldfoodbeans = allFood.getStorgfoodlist();

                        for (MangerFoodBean foodBean : oldfoodbeans) {
                            if (TextUtils.isEmpty(foodBean.getFoodName())) {
                                foodBean.setFoodName("未知");
                            }
                        }

                        FoodListData listData = new FoodListData();
                        listData.setAction("ACTIVITY_FOOD_LIST");
                        listData.setEagBox(eagBox);
                        listData.setRecipe(oldfoodbeans);

                        // Storing the list in the pool is what lets ACTIVITY_FOOD_DETAIL find the
                        // save time, suggested time and image for an id.
                        PoolFoodData.Manger().setStorgfoodlist(oldfoodbeans);

                        // The egg list is set only when non-empty. Otherwise the message field
                        // stays unset and tmpEggs keeps its earlier value.
                        if ((allFood.getEggBoxList() != null) && !allFood.getEggBoxList().isEmpty()) {
                            listData.setEggList(allFood.getEggBoxList());

                            tmpEggs = allFood.getEggBoxList();
                        }

                        String json = JsonUtil.toJson(listData);
                        Log.v("FriBusiness LH", json);
                        sendJson(json);

                    }

                    @Override
                    public void fail(int arg) {
                        Log.d("初始化", "请求失败");
                    }
                });
    }

    /**
     * Asks the food service for this device's priority food and tells the page through sendJson
     * whether one is set. FOOD_PRIORITY is 1 only when the code is "1000" and a non-empty food
     * name came back, and 0 otherwise. A network error sends nothing.
     */
    public void initFoodPriority() {
        RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
        HashMap<String, Object> map = new HashMap<>();
        map.put("devid", getDeviceinfo().getSn());
        wrapper.setAction("getpriorfood");
        wrapper.setData(map);

        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {

                boolean foodpriorityFlag = response.getData().getCode().equals("1000") && !TextUtils.isEmpty(response.getData().getFoodname());

                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "FOOD_PRIORITY_REQUESTCODE");
                    jsonObject.put("FOOD_PRIORITY", foodpriorityFlag ? 1 : 0);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sendJson(jsonArray.toString());

            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * Finishes the activity with the given intent, using RESULT_OK if isModify was set and
     * RESULT_CANCELED otherwise. The left-to-right exit animation is applied right after finish so
     * it affects the closing transition.
     */
    private void setFinsh(Intent intent) {
        if (isModify) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        }
        getActivity().overridePendingTransition(R.anim.activity_in_left_to_right, R.anim.activity_out_left_to_right);
    }

    /**
     * Looks up the device by serial and lets the bind manager choose the request type from its
     * type. acmodel comes from the device list by device ID and stays empty when that lookup finds
     * nothing.
     */
    private void unBwrar(CallbackContext callbackContext, ToNativeBridge toNativeBridge) {
        Device device = DeviceListManager.getDeviceBySn(getSn());
        RequestType requestType = DeviceBindMananger.getBindManager(getActivity()).switchRequestType(device.getType());

        String acmodel = "";

        if (DeviceListManager.getDeviceByID(device.getDeviceID()) != null) {
            acmodel = DeviceListManager.getDeviceByID(device.getDeviceID()).getAcmodel();
        }
        DeviceBindMananger.getBindManager(getActivity()).unBindDevice(UserCenter.getInstance().getUserInfo().getCid(), device.getSn(), device.getId(), requestType, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                Log.d(TAG, "成功");
                try {
                    // Either "1000" or "done" in the response's code counts as unbound, and the
                    // activity then finishes with result code 114. A missing "code" key lands in
                    // the catch below and shows the same failure toast.
                    if (response.getJsonObject().getString("code").equals("1000")
                            || response.getJsonObject().getString("code").equals("done")) {
                        getActivity().setResult(114);
                        getActivity().finish();
                    } else {
                        getActivity().showToast(R.string.data_collection_unbind_failed);
                    }

                } catch (JSONException e) {
                    getActivity().showToast(R.string.data_collection_unbind_failed);
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse() {
                getActivity().showToast("解绑失败");
            }
        }, acmodel);
    }

    /**
     * Queries the reminder settings for the current user, this device's model and its serial. On
     * code "1000" the shared configList is rebuilt from the returned data list, keeping cid,
     * is_send, smt_code, smt_id and smt_name, and sent as a JSON string. Otherwise "0" is sent
     * through success.
     */
    private void getRemind(final CallbackContext callbackContext) {
        Log.v(TAG, "配置状态查询");
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("sendMsg/configList/v1");
        wrapper.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
        wrapper.setParam("deviceType", getDeviceinfo().getAcmodel());
        wrapper.setParam("sn", getSn());
        Log.v(TAG,"查询参数"+JsonUtil.toJson(wrapper.getParams()));

        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                Appservice appservice = response.getAppservice();
                if (appservice.getCode().equals("1000")) {
                    Log.v(TAG, "配置状态查询成功");

                    // Clearing first stops repeated queries from piling up duplicate entries.
                    configList.clear();

                    for (AppData appData : appservice.getDataList()) {
                        ConfigureInfo configureInfo = new ConfigureInfo(
                                appData.getCid(), appData.getIs_send(),
                                appData.getSmt_code(), appData.getSmt_id(),
                                appData.getSmt_name());

                        configList.add(configureInfo);
                    }
                    Log.v(TAG, "configList: " + JsonUtil.toJson(configList));
                    callbackContext.success(JsonUtil.toJson(configList));
                } else {
                    onErrorResponse();
                }
            }

            @Override
            public void onErrorResponse() {
                Log.v(TAG, "配置状态查询失败");
                callbackContext.success(ERRORRESPONSE);
            }
        });
    }

    /**
     * Request code 132 comes from the priority device list. RESULT_OK and RESULT_CANCELED are
     * ignored, result code 21 reports FOOD_PRIORITY 1, and any other custom code reports 0 (for
     * example, 22 gives 0). Codes 123 (add food) and 11 (food detail) mark the data modified and
     * refresh the list only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 132) {
            if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {

                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "FOOD_PRIORITY_REQUESTCODE");
                    jsonObject.put("FOOD_PRIORITY", resultCode == 21 ? 1 : 0);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sendJson(jsonArray.toString());
            }

        } else if (requestCode == 123 || requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                isModify = true;
                reFreshFoodList(100);
            }
        }
    }

    /**
     * Callers outside this class trigger the same food list refresh, whose result reaches the page
     * through sendJson.
     */
    @Override
    public void refreshData(int timeout) {
        reFreshFoodList(100);
    }
}
