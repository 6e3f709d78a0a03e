package com.syvovio.superapp.activity.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.ADactivity;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.CitySelectActivity;
import com.syvovio.superapp.activity.ControlDeviceActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.LocalWebActivity;
import com.syvovio.superapp.activity.NetWebViewActivity;
import com.syvovio.superapp.activity.ShareDeviceActivity;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListStatusLisener;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceTypeManager;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.ConnectWifiManualHintActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.Constants;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.main.StatData.TYPE;
import com.syvovio.superapp.activity.msgcenter.NotificationService;
import com.syvovio.superapp.activity.wisdomlife.AddFoodActivity;
import com.syvovio.superapp.activity.wisdomlife.BasketListActivity;
import com.syvovio.superapp.activity.wisdomlife.BoxForEggActivity;
import com.syvovio.superapp.activity.wisdomlife.CookbookDaterialActivity;
import com.syvovio.superapp.activity.wisdomlife.FoodDetailsActivity;
import com.syvovio.superapp.activity.wisdomlife.MatchFoodActivity;
import com.syvovio.superapp.adater.wisdomlife.FoodManager;
import com.syvovio.superapp.adater.wisdomlife.FoodManager.OnGetAllFoodListener;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.bee.wisdomlife.FoodListData;
import com.syvovio.superapp.bee.wisdomlife.FoodListDetail;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.healthyrecipes.HealthRecordMainActivity;
import com.syvovio.superapp.healthyrecipes.HealthWiKiMainActivity;
import com.syvovio.superapp.healthyrecipes.MemberAddActivity;
import com.syvovio.superapp.healthyrecipes.ShowDelacityDetailActivity;
import com.syvovio.superapp.healthyrecipes.ShowDelicacyActivity;
import com.syvovio.superapp.healthyrecipes.bean.MemberCenter;
import com.syvovio.superapp.location.BDMapKey;
import com.syvovio.superapp.location.BDMapNetReq;
import com.syvovio.superapp.location.FamilyAddressUpdateListener;
import com.syvovio.superapp.location.FamilyData;
import com.syvovio.superapp.location.LocationFilter;
import com.syvovio.superapp.location.ReserveData;
import com.syvovio.superapp.network.URLHelper;
import com.syvovio.superapp.recipe.DeviceListActivity;
import com.syvovio.superapp.recipe.FavorCookbook;
import com.syvovio.superapp.recipe.LocalizedRecipe;
import com.syvovio.superapp.recipe.RecipeListActivity;
import com.syvovio.superapp.recipe.RecipeListActivity.Quest_Method;
import com.syvovio.superapp.recipe.RecipesWebUtil;
import com.syvovio.superapp.remoteui.WebNativeUtility;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.upgrade.UpdateService.OnDialogClickListener;
import com.syvovio.superapp.usercenter.LogoutDialog.OnRegistFinished;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserCenter.STATUS;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.utility.wifiutils;
import com.syvovio.superapp.weather.data.WeatherData;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.HealthRecipeData;
import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.request.RequestFactory;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.xmpp.BindedDevice;
import com.brareza.Zxing.Demo.CaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainBusiness {
    private static final int REQUEST_WEATHER_PERIOD = 1000 * 60 * 60;
    private static Handler handler;
    static MainBusiness instance;
    CordovaWebView LocalWeb;
    CallbackContext callbackContxt;
    CordovaWebView deviceWeb;// 处理主页面信息的webview
    private FamilyAddressUpdateListener familyAddressUpdateListener;
    List<HealthRecipeDetailInfo> healthPeoplelist;
    CordovaWebView healthWeb;// 处理和前端交互的健康生活页面

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            String city = LocationFilter.cacheLocationgetCity();
            if (!TextUtils.isEmpty(city)) {
                requestWeatherData(city, null);
            }
        }
    };
    List<Device> tmpDevices;
    boolean webJsonCliked = false;

    DeviceListStatusLisener deviceListStatusListener = new DeviceListStatusLisener() {

        @Override
        public void onDeviceUnbind(String sn) {

        }

        @Override
        public void onDeviceOnLineStatusChange(Device device) {
            sendDeviceStatus(device.getId(), device.isOnLine());
        }

        @Override
        public void onDeviceListChange(List<Device> device) {
            if (isStop) {
                tmpDevices = device;
            } else {
                upDeviceList(device);
                refreshfoodList();
                refreshHealthPeopleList(null);
            }
        }
    };
    boolean isStop = false;
    BaseActivity activity;
    Timer timer;
    MatchDeviceUtil bindDevice;// 绑定设备工具类

    public MainBusiness(BaseActivity activi, MatchDeviceUtil bindDev) {
        activity = activi;
        handler = new Handler(activity.getMainLooper());
        timer = new Timer();
        timer.schedule(task, REQUEST_WEATHER_PERIOD, REQUEST_WEATHER_PERIOD);
        bindDevice = bindDev;
        initListener();
        instance = this;
    }

    public static MainBusiness getInstance() {
        return instance;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    void initListener() {
        UserCenter.getInstance().registerLoginListener(new OnLoginLisener() {

            @Override
            public void onLoginStatusChange(STATUS status) {
                sendUserStatus(status == STATUS.ON_LIEN);
                switch (status) {
                    case OFF_LINE:
                        if (deviceWeb != null)
                            deviceWeb.loadUrl("javascript:unLogin()");
                        break;
                }
            }
        });
        DeviceListManager.getInstance().registerListener(deviceListStatusListener);
    }

    private void sendUserStatus(boolean isOnline) {
        if (isOnline) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("action", "USER_STATUS");
                jsonObj.put("isOnLine", isOnline);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendJson(LocalWeb, jsonObj.toString());
        }
    }

    public void onDestroy() {
        timer.cancel();
        timer = null;
        DeviceListManager.getInstance().unRegisterListener(deviceListStatusListener);
        BDMapNetReq.getInstance().unRegisterFamilyAddressUpdateListener(familyAddressUpdateListener);
    }

    private void sendDeviceStatus(String sn, boolean isOnLine) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("action", "DEVICE_STATUS");
            jsonObj.put("id", sn);
            jsonObj.put("type", "FRIDGE");
            jsonObj.put("error", false);
            jsonObj.put("isOnLine", isOnLine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(deviceWeb, jsonObj.toString());
    }

    /**
     * 用来处理刚加载好的主页面的逻辑，主页面加载完成后根据回来的jsonObj来获取设备列表，获取天气，以及获取都有那些服务器
     * 
     * @param jsonObj
     */
    public void onWebInit(JSONObject jsonObj, CordovaWebView cordovawebview, CallbackContext callbackContext) {
        WebInvokeNative.ACTION action = null;
        try {
            String enumString = jsonObj.getString("action");
            action = WebInvokeNative.ACTION.valueOf(enumString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (action) {
            case DEVICE_LIST:
                deviceWeb = cordovawebview;
                upDeviceList(DeviceListManager.getDevicelist());
                callbackContext.success();
                break;
            case ACTIVITY_RECIPE_LIST:
                LocalizedRecipe local = new LocalizedRecipe();
                local.getRecipeJSON(Quest_Method.FRESH, 0, callbackContext, 4);
                break;
            case ACTIVITY_FOOD_LIST:// 健康菜谱页面的食物数据接口
                healthWeb = cordovawebview;
                Log.i("health", "ACTIVITY_FOOD_LIST");
                refreshfoodList();
                break;
            case ACTIVITY_CATE_LIST:// 健康菜谱页面的美味菜谱接口
                Log.i("healthupdatePage", "-------ACTIVITY_CATE_LIST----");
                healthWeb = cordovawebview;
                GetDeliciousFoodInfo(callbackContext);
                break;
            case ACTIVITY_HEALTHPEOPLE_LIST:// 健康生活页面的会员列表接口
                healthWeb = cordovawebview;
                refreshHealthPeopleList(callbackContext);
                break;
            case ACTIVITY_GET_WEATHER:// 获取天气的请求，先定位，获取到定位信息后，在传到后台把当前的定位信息提交到服务器，服务器转换成当前定位城市天气信息
                initLocationAndWeather(callbackContext);
                break;
            case ACTIVITY_AD_INFO:// 发现
                initAdvInfo(callbackContext);
                break;
            case ACTIVITY_UTILITY:
                LocalWeb = cordovawebview;
                WebNativeUtility.onJson(jsonObj, callbackContext, getActivity());
                break;
            case ACTIVITY_COMPARE_VERSION:
                AppInfo.getVersionCode();
                try {
                    JSONObject o = new JSONObject();
                    o.put("action", "ACTIVITY_COMPARE_VERSION");
                    o.put("android", AppInfo.getVersionCode());
                    callbackContext.success(o.toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                break;
            case ACTIVITY_ADVERT_LIST:// 获取banner图片的列表接口
                try {
                    jsonObj.put("URL", Service.GETBANNERLISTBYGROUP);
                    jsonObj.put("DATA", new JSONObject().put("groupId", 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WebNativeUtility.postNetRequest(jsonObj, callbackContext);
                break;
            case ACTIVITY_GET_ARTICLES:
                try {
                    getArticleList(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WebNativeUtility.postNetRequest(jsonObj, callbackContext);
                break;
            case ACTIVITY_CATE_BANNER:
                try {
                    jsonObj.put("URL", Service.GETBANNERLISTBYGROUP);
                    jsonObj.put("DATA", new JSONObject().put("groupId", 2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WebNativeUtility.postNetRequest(jsonObj, callbackContext);
                break;
            case ACTIVITY_DOWNLOAD_LIST:
                try {
                    getDownLoadList(jsonObj, callbackContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTIVITY_FOODMORE_DETAIL:

                if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                    UserCenter.getInstance().showLogin(getActivity());
                } else {
                    if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                        UserCenter.getInstance().showLogin(getActivity());
                    } else {
                        Intent it = new Intent();
                        it.setClass(getActivity(), ShowDelicacyActivity.class);
                        if (!isActivityLoaded(it)) {
                            getActivity().startActivity(it);
                        }
                    }
                }
                break;
            case GET_USER_INFO:
                try {
                    JSONObject info = new JSONObject();
                    info.put("cid", UserCenter.getInstance().getUserInfo().getCid());
                    info.put("phone", UserCenter.getInstance().getUserInfo().getPhone());
                    callbackContext.success(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case INVOKE_GET_DEVICEINFO:
                getDeviceInfo(callbackContext);
                break;


            default:
                break;

        }

    }

    private void getDeviceInfo(CallbackContext callbackContext) {
        try {
            JSONObject json = new JSONObject();
            JSONObject server = new JSONObject();
            Field[] flds = com.elvalio.net.utility.Service.class.getFields();
            if (flds != null) {
                for (int i = 0; i < flds.length; i++) {
                    try {
                        if(flds[i].getName()!=null&&flds[i].get(null)!=null){
                            server.put(flds[i].getName(), flds[i].get(null).toString());
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

            }
            json.put("service", server);
            json.put("action", "INVOKE_GET_DEVICEINFO");
            json.put("cid", UserCenter.getInstance().getUserInfo().getCid());
            callbackContext.success(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getArticleList(JSONObject jsonObj) throws JSONException {
        JSONObject params = new JSONObject().put("type", 3);
        if (jsonObj.has("isHome")) {
            jsonObj.put("URL", Service.FIND_PICK_ARTICLE);
        } else {
            jsonObj.put("URL", Service.FINDARTICLES);
        }
        if (jsonObj.has("pageNumber")) {
            params.put("pageNumber", jsonObj.getInt("pageNumber"));
        }
        if (jsonObj.has("pageSize")) {
            params.put("pageSize", jsonObj.getInt("pageSize"));
        }
        jsonObj.put("DATA", params);
    }

    private void getDownLoadList(JSONObject jsonObj, final CallbackContext callbackContext) throws Exception {//获取下载列表
        if (TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
            getActivity().showToast("请先登录");
        } else {
            String URL = Service.GET_DOWNLOAD_LIST;
            JSONObject json = new JSONObject();
            try {
                json.put("group_id", 1);
                json.put("type", 1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            HttpNetWork.getInstance().requestData(URL, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        callbackContext.success(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("result", "error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String j = JSON.toJSONString(json);
                    callbackContext.error(j);
                }
            });
        }

    }

    private void doArticleLike(JSONObject jsonObj, final CallbackContext callbackContext) throws Exception {//文章点赞
        if (TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
            getActivity().showToast("请先登录");
        } else {
            JSONObject params = new JSONObject().put("id", jsonObj.getString("id"))
                    .put("cid", UserCenter.getInstance().getUserInfo().getCid());
            jsonObj.put("URL", Service.UPDATEARTICLE4LIKES).put("DATA", params);
            WebNativeUtility.postNetRequest(jsonObj, callbackContext);
        }

    }

    private void getMapData(JSONObject jsonObj, final CallbackContext callbackContext) {
        BDMapNetReq.getInstance().unRegisterFamilyAddressUpdateListener(familyAddressUpdateListener);
        familyAddressUpdateListener = new FamilyAddressUpdateListener() {
            public void onUpadte(List<FamilyData> list) {
                // 用于接收查找家庭地址
                boolean result;
                String address = "";
                if (list.isEmpty()) {
                    result = true;
                } else {
                    result = true;
                    address = list.get(0).getAddress();
                }

                JSONObject jo = new JSONObject();
                try {
                    jo.put("result", result);
                    jo.put("position", address);
                    callbackContext.success(jo);
                    Log.v("MainBusiness LH", "enter GET_HOME 回调" + callbackContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onError() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("result", false);
                    jo.put("position", "");
                    callbackContext.success(jo);
                    getActivity().showToast(R.string.failed);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        BDMapKey key = BDMapKey.valueOf(jsonObj.optString("key"));
        switch (key) {
            case SET_HOME:// 设置家庭地址接口
                Log.v("MainBusiness LH", "enter SET_HOME");
                double lng = 0;
                double lat = 0;
                try {
                    lng = jsonObj.getJSONObject("latlng").optDouble("lng");
                    lat = jsonObj.getJSONObject("latlng").optDouble("lat");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LatLng latLng = new LatLng(lat, lng);
                List<FamilyData> familyList = ReserveData.getInstance().getFamilyList();

                BDMapNetReq.getInstance().registerFamilyAddressUpdateListener(familyAddressUpdateListener);
                if (familyList == null || familyList.isEmpty()) {
                    BDMapNetReq.getInstance().setFamilyAddress(jsonObj.optString("position"), latLng);
                } else {
                    // 因为家庭地址列表只有一个地址，所以只取第一个
                    BDMapNetReq.getInstance().updateFamilyAddress(jsonObj.optString("position"),
                            familyList.get(0).getId(), latLng);
                }
                getActivity().finish();
                break;
            case Get_HOME:// 获取家庭地址接口
                Log.v("MainBusiness LH", "enter Get_HOME" + callbackContext);
                BDMapNetReq.getInstance().registerFamilyAddressUpdateListener(familyAddressUpdateListener);
                BDMapNetReq.getInstance().getFamilyAddress();
                break;
            case FINISH_ACTIVITY:// 关闭页面接口
                getActivity().finish();
                Log.v("MainBusiness LH", "finish");
                JSONObject jo = new JSONObject();
                try {
                    jo.put("action", "ACTIVITY_GET_MAP_DATA");
                    jo.put("key", "FINISH_ACTIVITY");
                    jo.put("result", false);
                    callbackContext.success(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GET_CURRENT_POSITION:// 获取当前位置接口
                getCurrentPosition(callbackContext);
                break;
        }

    }

    /**
     * 获取当前的gps定位信息
     *
     * @param callbackContext
     */
    public void getCurrentPosition(final CallbackContext callbackContext) {
        final LocationFilter locationFilter = new LocationFilter(getActivity());
        BDLocationListener locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // 接收到定位成功的广播
                if (null != location
                        && (location.getLocType() == 161 || location.getLocType() == 66)) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    ReserveData.getInstance().setLocationPoint(latLng);
                    ReserveData.getInstance().setCity(location.getCity());
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("action", "ACTIVITY_GET_MAP_DATA");
                        jo.put("key", "GET_CURRENT_POSITION");
                        jo.put("result", true);
                        jo.put("lng", latLng.longitude);
                        jo.put("lat", latLng.latitude);
                        callbackContext.success(jo);
                        locationFilter.stop();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };

        locationFilter.start(locationListener);
    }

    /**
     * 根据更新的定位信息,请求服务器填取当前的天气信息
     */
    private void initLocationAndWeather(final CallbackContext callbackContext) {
        if (callbackContext != null) {
            String city = LocationFilter.cacheLocationgetCity();
            if (TextUtils.isEmpty(city)) {
                final LocationFilter filter = new LocationFilter(getActivity());
                BDLocationListener locationListener = new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation arg0) {
                        filter.stop();
                        // 请求服务器查询当前天气

                        String city = arg0.getCity();

                        if (TextUtils.isEmpty(city)) {
                            callbackContext.error("定位失败！");
                            return;
                        } else {
                            if (city.length() > 2) {
                                city = city.replace("市", "");
                            }
                        }
                        requestWeatherData(city, callbackContext);
                    }
                };
                filter.registerBDLocationListener(locationListener);
                filter.start(locationListener);
            } else {
                requestWeatherData(city, callbackContext);
            }

        }

    }

    /**
     * 请求天气信息
     *
     * @param currentCity
     * @param callbackContext
     */
    private void requestWeatherData(final String currentCity, final CallbackContext callbackContext) {
        if (currentCity != null) {
            JSONObject cityName = new JSONObject();
            try {
                cityName.put("cityName", currentCity);
            } catch (JSONException e1) {
                if (callbackContext != null) {
                    callbackContext.error("获取天气失败！");
                }
                return;
            }
            WeatherUtil.getInstance().requestWeather(cityName, new Response.Listener<JSONObject>() {
                String city = currentCity;

                @Override
                public void onResponse(JSONObject jo) {
                    if (jo != null) {
                        JSONObject weatherObject = jo.optJSONObject("data");

                        if (weatherObject != null) {
                            WeatherData wd = new WeatherData();
                            wd.setCity(city);
                            wd.setCond(weatherObject.optString("weather"));
                            wd.setHum(weatherObject.optString("hum"));
                            wd.setTemp(weatherObject.optString("realTimeTemp"));
                            wd.setWindDirect(weatherObject.optString("WD"));
                            wd.setWindSc(Double.valueOf(weatherObject.optDouble("wind_speed")).toString());
                            wd.setPmValue(weatherObject.optString("pm25"));
                            wd.setLevel(weatherObject.optString("level"));
                            String result = JsonUtil.toJson(wd);
                            JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("action", "ACTIVITY_GET_WEATHER");
                                jsonObj.put("data", new JSONObject(result));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (callbackContext != null) {
                                callbackContext.success(jsonObj.toString());
                            } else {
                                sendJson(healthWeb, jsonObj.toString());
                            }
                        } else {
                            if (callbackContext != null) {
                                callbackContext.error("获取天气失败！");
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        String err = error.getMessage();
                        if (callbackContext != null) {
                            callbackContext.error(err);
                        }
                    }
                }
            });
        }
    }

    void initWebCliked() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                webJsonCliked = false;
            }
        }, 2000);
    }

    private boolean isActivityLoaded(Intent mainIntent) {
        if (mainIntent == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> appTask = am.getRunningTasks(1);
        return appTask.size() > 0 && appTask.get(0).topActivity.equals(mainIntent.getComponent());
    }

    public void onJsonFromWeb(JSONObject jsonObj, CallbackContext callbackContext, CordovaWebView cordovawebview) {
        if (jsonObj == null) {
            return;

        }
        WebInvokeNative.ACTION action = null;
        try {
            String enumString = jsonObj.getString("action");
            action = WebInvokeNative.ACTION.valueOf(enumString);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String json = jsonObj.toString();
        WebInvokeNative direct = JsonUtil.fromJson(json, WebInvokeNative.class);
        switch (action) {
            case DEVICE_LIST:
                callbackContext.success();
                break;
            case ACTIVITY_RECIPE_LIST:
                LocalizedRecipe local = new LocalizedRecipe();
                local.getRecipeJSON(Quest_Method.FRESH, 0, callbackContext, 4);
                break;
            case ACTIVITY_GET_WEATHER:
                Intent i = new Intent();
                i.setClass(getActivity(), CitySelectActivity.class);
                activity.startActivityForResult(i, 100);

                break;
            case ACTIVITY_AD_INFO:
                onAdvClicked(jsonObj);
                break;
            case ACTIVITY_UTILITY:
                WebNativeUtility.onJson(jsonObj, callbackContext, getActivity());
                break;

            case ACTIVITY_GET_ARTICLES:
                try {
                    getArticleList(jsonObj);
                    WebNativeUtility.postNetRequest(jsonObj, callbackContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ACTIVITY_DOWNLOAD_LIST:
                try {
                    getDownLoadList(jsonObj, callbackContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTIVITY_FOODMORE_DETAIL:
                if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                    UserCenter.getInstance().showLogin(getActivity());
                } else {
                    if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                        UserCenter.getInstance().showLogin(getActivity());
                    } else {
                        Intent i1 = new Intent();
                        i1.setClass(getActivity(), ShowDelacityDetailActivity.class);
                        getActivity().startActivity(i1);
                        if (!isActivityLoaded(i1)) {
                        }
                    }
                }
                break;
            case GET_USER_INFO:
                try {
                    JSONObject info = new JSONObject();
                    info.put("cid", UserCenter.getInstance().getUserInfo().getCid());
                    info.put("phone", UserCenter.getInstance().getUserInfo().getPhone());
                    callbackContext.success(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ACTIVITY_BIND_DEVICE:// 绑定设备
                Hostat.getInstance(getActivity()).logEvent("addDevice", "addDevice_event");
                if (UserCenter.getStatus() != STATUS.ON_LIEN
                        || UserCenter.getInstance().getUserInfo().getCid() == null) {//没有登录
                    Hostat.getInstance(getActivity()).pageviewEndWithName("mainDeviceList_page");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserCenter.getInstance().showLogin(getActivity(), "mainDeviceList_page");
                        }
                    });
                } else {
                    if (bindDevice.isNetWorkEnable(getActivity())) {
                        bindDevice.ScanDevice();
                    } else {
                        Toast.makeText(getActivity(), "请先连接网络", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case ACTIVITY_CONTROL_DEVICE:// 控制设备
                startControl(direct.getDeviceID(), "");
                break;
            case ACTIVITY_RECIPE_EXPLORE://美味菜谱大PanDuan
                MobileAgent.appOper(
                        getActivity().getApplicationContext(),
                        getActivity().getString(R.string.data_collection_healthlife),
                        getActivity().getString(R.string.data_collection_today_recommend),
                        getActivity().getString(R.string.data_collection_change_page));
                Intent recipe = new Intent();
                recipe.setClass(getActivity(), RecipeListActivity.class);
                getActivity().startActivity(recipe);
                break;
            case ACTIVITY_RECIPE_DETAIL:
                Intent it = new Intent();
                int current_id = Integer.parseInt(direct.getRecipeID());
                it.putExtra("recipeID", current_id);
                it.setClass(getActivity(), CookbookDaterialActivity.class);
                getActivity().startActivity(it);
                break;

            case ACTIVITY_EGG_BOX:
                Intent its = new Intent();
                try {
                    EggBoxDeviceData eggBoxData = JsonUtil.fromJson(jsonObj.getString("eggboxdata"),
                            EggBoxDeviceData.class);
                    if (!eggBoxData.getOnline()) {
                        getActivity().showToast(R.string.connect_eggbox);
                        return;
                    } else {
                        its.putExtra("eggboxdata", eggBoxData);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                its.putExtra("isshowingsetting", false);
                its.setClass(getActivity(), BoxForEggActivity.class);
                getActivity().startActivity(its);
                break;

            case ACTIVITY_FOOD_DETAIL:
                List<MangerFoodBean> foodList = PoolFoodData.Manger().getStorgfoodlist();
                if (foodList == null || foodList.size() == 0 || DeviceListManager.getFoodDeviceList().isEmpty()) {
                    return;
                }

                FoodListDetail food = JsonUtil.fromJson(json, FoodListDetail.class);
                MangerFoodBean foodBean = new MangerFoodBean();
                for (int i1 = 0; i1 < foodList.size(); i1++) {
                    if (TextUtils.equals(food.getId(), String.valueOf(foodList.get(i1).getId()))) {
                        foodBean = foodList.get(i1);
                        break;
                    }
                }
                Intent it_detail = new Intent();
                it_detail.putExtra("foodId", food.getId());
                it_detail.putExtra("foodLocation", food.getFoodLocation());
                it_detail.putExtra("foodLongTime", food.getFoodLongTime());
                it_detail.putExtra("foodName", food.getFoodName());
                it_detail.putExtra("frigdeId", ((Device) DeviceListManager.getFoodDeviceList().get(0)).getSn());
                it_detail.putExtra("foodStorTime", foodBean.getSavetime());
                it_detail.putExtra("food_suggest_save_time", foodBean.getmSuggestSaveTime());
                it_detail.putExtra("food_img_path", foodBean.getUri());
                it_detail.setClass(getActivity(), FoodDetailsActivity.class);
                getActivity().startActivityForResult(it_detail, 3333);

                break;
            case ACTIVITY_BASKET_LIST:
                MobileAgent.appOper(
                        getActivity(),
                        getActivity().getString(R.string.data_collection_healthlife),
                        getActivity().getString(R.string.data_collection_basket_btn),
                        getActivity().getString(R.string.data_collection_change_page));
                if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                    Hostat.getInstance(getActivity()).pageviewEndWithName("mainHealthLife_page");
                    UserCenter.getInstance().showLogin(getActivity(), "mainHealthLife_page");
                } else {
                    Intent in = new Intent(); // 采购清单
                    in.setClass(getActivity(), BasketListActivity.class);
                    getActivity().startActivity(in);

                }
                break;
            case ACTIVITY_FOOD_LIST:
                break;
            case ACTIVITY_CATE_LIST:
                break;
            case ACTIVITY_AUTO_ORDER:// 自动订单
                Hostat.getInstance(getActivity()).logEvent("garnish", "garnish_event");
                MobileAgent.appOper(
                        getActivity().getApplicationContext(),
                        getActivity().getString(R.string.data_collection_healthlife),
                        getActivity().getString(R.string.data_collection_matchfood_btn),
                        getActivity().getString(R.string.data_collection_change_page));
                if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                    Hostat.getInstance(getActivity()).pageviewEndWithName("mainHealthLife_page");
                    UserCenter.getInstance().showLogin(getActivity(), "mainHealthLife_page");
                } else {
                    Intent it_order = new Intent();
                    it_order.setClass(getActivity(), MatchFoodActivity.class);
                    if (!isActivityLoaded(it_order)) {
                        getActivity().startActivity(it_order);

                    }
                }
                break;

            case ACTIVITY_ADD_FOOD:

                if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                    UserCenter.getInstance().showLogin(getActivity());
                } else {
                    if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                        UserCenter.getInstance().showLogin(getActivity());
                    } else {
                        if (DeviceListManager.getFoodDeviceList().isEmpty()) {
                            break;
                        }
                        Intent it_add = new Intent();
                        String sn_id = ((Device) DeviceListManager.getFoodDeviceList().get(0)).getSn();
                        it_add.putExtra("frigdeId", sn_id);
                        it_add.setClass(getActivity(), AddFoodActivity.class);
                        if (!isActivityLoaded(it_add)) {
                            getActivity().startActivityForResult(it_add, 3333);
                            getActivity().finish();
                        }
                    }
                }
                break;
            case ACTIVITY_MORE_FOOD:
                Hostat.getInstance(getActivity()).logEvent("more", "more_event");
                Hostat.getInstance(getActivity()).logEvent("foodmanagement", "foodmanagement_event");
                MobileAgent.appOper(
                        getActivity().getApplicationContext(),
                        getActivity().getString(R.string.data_collection_healthlife),
                        getActivity().getString(R.string.data_collection_food_manager_btn),
                        getActivity().getString(R.string.data_collection_change_page));
                if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                    Hostat.getInstance(getActivity()).pageviewEndWithName("mainHealthLife_page");
                    UserCenter.getInstance().showLogin(getActivity(), "mainHealthLife_page");
                } else {
                    Intent it_more = new Intent();
                    it_more.setClass(getActivity(), DeviceListActivity.class);
                    if (!isActivityLoaded(it_more)) {
                        getActivity().startActivityForResult(it_more, 113);
                    }
                }
                break;
            // 编辑健康档案
            case ACTIVITY_EDIT_HEALTH_RECORD: {
                String id = "";
                try {
                    id = (String) jsonObj.get("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), HealthRecordMainActivity.class);
                intent.putExtra("id", id);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            // 增加健康档案
            case ACTIVITY_ADD_HEALTH_RECORD: {
                if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                    Hostat.getInstance(getActivity()).pageviewEndWithName("mainHealthLife_page");
                    UserCenter.getInstance().showLogin(getActivity(), "mainHealthLife_page");
                } else {
                    Intent intent = new Intent(getActivity(), MemberAddActivity.class);
                    intent.putExtra("flag", 1);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            }
            case ACTIVITY_HEALTH_WIKI: {// 生活wiki
                Log.i("health", "ACTIVITY_HEALTH_WIKI");
                Intent intentWiki = new Intent(getActivity(), HealthWiKiMainActivity.class);
                activity.startActivity(intentWiki);
                break;
            }
            case ACTIVITY_MY_RECIPE:
                Hostat.getInstance(getActivity()).logEvent("menu", "menu_event");
                MobileAgent.appOper(
                        getActivity().getApplicationContext(),
                        getActivity().getString(R.string.data_collection_healthlife),
                        getActivity().getString(R.string.data_collection_my_recipt_btn),
                        getActivity().getString(R.string.data_collection_change_page));
                if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                    Hostat.getInstance(getActivity()).pageviewEndWithName("mainHealthLife_page");
                    UserCenter.getInstance().showLogin(getActivity(), "mainHealthLife_page");
                } else {
                    Intent in = new Intent();
                    in.setClass(getActivity(), FavorCookbook.class);
                    if (!isActivityLoaded(in)) {
                        getActivity().startActivity(in);
                    }
                }

                break;
            case ACTIVITY_DEVICE_UNWRAP:
                showUnbindPopwindow(direct);

                break;
            case DOWNLOAD_APK:
                String url = "";
                String apkname = "";
                String packagename = "";
                try {
                    url = jsonObj.getString("downloadurl");
                    packagename = jsonObj.getString("packagename");
                    apkname = jsonObj.getString("apkname");
                    if (!apkname.contains(".apk"))
                        apkname = apkname + ".apk";

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                DownLoadnApK(url, packagename, apkname);

                break;
            case INVOKE_MEILING_LIFE:// 生活按钮
                Hostat.getInstance(getActivity()).logEvent("airmanagement", "airmanagement_event");
                String key = "";
                StartAPP starApp = new StartAPP(getActivity());
                try {
                    key = jsonObj.getString("key");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (key.equals("GSH") || key.isEmpty()) { // 冰箱生活或者点击事件里的key缺省的则启动生活应用
                    starApp.start("com.syvovio.bigdata.mllife",
                            "https://shop.vendor.example/shop/index.php?act=mb_app&op=android", "life.apk");
                } else if (key.equals("AIR_BOX")) { // 空气盒子
                    starApp.start("com.syvovio.airsystem",
                            "https://7xj7hb.com2.z0.glb.qiniucdn.com/o_1bg4vucfnc1nlll2frodr11m09.apk", "airsystem.apk");
                }
                MobileAgent.appOper(
                        getActivity().getApplicationContext(),
                        getActivity().getString(R.string.data_collection_healthlife),
                        getActivity().getString(R.string.data_collection_meilin_life_btn),
                        getActivity().getString(R.string.data_collection_change_page));
                MobileAgent.appPage(getActivity().getApplicationContext(),
                        getActivity().getString(R.string.data_collection_healthlife),
                        getActivity().getString(R.string.data_collection_meilin_life));
                break;
            case ACTIVITY_MEILING_SHOP:
                if (wifiutils.NetEorkAvailable(getActivity()) && wifiutils.isWifiEnable(getActivity())) {
                    if (UserCenter.getStatus() == STATUS.ON_LIEN
                            && UserCenter.getInstance().getUserInfo().getCid() != null) {
                        String data = "[\"MEILINGSHOP\",\"http://mall.vendor.example/mobile/web/index.html#/home\"]";
                        webBagForwarding(data, true, "家电商城");
                    } else {
                        Hostat.getInstance(getActivity()).pageviewEndWithName("mainHealthLife_page");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserCenter.getInstance().showLogin(getActivity(), "mainDeviceList_page");
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), "网络开小差啦，请先链接可用网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case ACTIVITY_MEILING_COMMUNITY:
                if (wifiutils.NetEorkAvailable(getActivity()) && wifiutils.isWifiEnable(getActivity())) {
                    if (UserCenter.getStatus() == STATUS.ON_LIEN
                            && UserCenter.getInstance().getUserInfo().getCid() != null) {
                        String data = "[\"MEILINGCOMMUNITY\",\"http://mall.vendor.example/mobile/web/index.html?_v=0.0.1#/bbs\"]";
                        webBagForwarding(data, true, "家电社区");
                    } else {
                        Hostat.getInstance(getActivity()).pageviewEndWithName("mainHealthLife_page");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserCenter.getInstance().showLogin(getActivity(), "mainDeviceList_page");
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), "网络开小差啦，请先链接可用网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case ACTIVITY_PAGE_FORWARDING:
                if (wifiutils.NetEorkAvailable(getActivity()) && wifiutils.isWifiEnable(getActivity())) {
                    Intent intent = new Intent();
                    if (jsonObj != null) {
                        try {
                            jsonObj.getJSONArray("data");
                            intent.putExtra("data", jsonObj.getJSONArray("data").toString());

                            // 没有cid且需要登录
                            if (jsonObj.has("NEED_LOGIN")
                                    && (TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid()))) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserCenter.getInstance().showLogin(getActivity(), "mainDeviceList_page");
                                    }
                                });
                            } else {
                                if (jsonObj.has("NATIVE_TO_JS_ACTION")) {
                                    goLocalWebActivityWithParam(jsonObj);
                                } else {
                                    if (UserCenter.status() != STATUS.OFF_LINE) {
                                        webBagForwarding(jsonObj.getJSONArray("data").toString(), false, "");
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UserCenter.getInstance().showLogin(getActivity());
                                            }
                                        });

                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "网络开小差啦，请先链接可用网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case ACTIVITY_START_VIRTUAL_DEVICE:
                startVirtulDevice(jsonObj);
                callbackContext.success();
                break;
            case ACTIVITY_GET_MAP_DATA:
                getMapData(jsonObj, callbackContext);
                break;
            case ACTIVITY_CONTROL_FINISH:
                getActivity().finish();
                break;
            case ACTIVITY_RECIPES_UTIL:
                RecipesWebUtil.onJson(jsonObj, callbackContext, getActivity());
                break;

            case ACTIVITY_HOME_SCAN: // 绑定（扫描）设备 bindDevice
                bindDeviceAciton();
                break;
            case ACTIVITY_HOME_JUMPTO:
                bannerClick(jsonObj);
                break;
            case ACTIVITY_ARTICLE_LIKE:
                try {
                    doArticleLike(jsonObj, callbackContext);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case ACTIVITY_ARTICLE_COLLECT:
                try {
                    collectArticle(jsonObj, callbackContext);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case ACTIVITY_HOME_MORE:
                ((MainActivity) getActivity()).changeToArticlePage();
                break;
            case ACTIVITY_HOSTAT:// 数据统计上报接口
                StatData stat = JsonUtil.fromJson(jsonObj.toString(), StatData.class);
                if (stat != null) {

                    TYPE type = stat.getType();
                    switch (type) {
                        case pageviewStartWithName:
                            Hostat.getInstance(getActivity()).pageviewStartWithName(stat.getName());
                            break;
                        case pageviewEndWithName:
                            Hostat.getInstance(getActivity()).pageviewEndWithName(stat.getName());
                            break;
                        case logEvent:
                            Hostat.getInstance(getActivity()).logEvent(stat.getEventid(), stat.getLabel());
                            break;
                        case eventStart:
                            Hostat.getInstance(getActivity()).eventStart(stat.getEventid(), stat.getLabel());
                            break;
                        case eventEnd:
                            Hostat.getInstance(getActivity()).eventEnd(stat.getEventid(), stat.getLabel());
                            break;
                    }
                }

                break;
            case SKIP_TO_MENU_DETAIL:
                int menuId = -1;
                try {
                    menuId = jsonObj.getInt("menuId");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Intent menuIntent = new Intent(getActivity(), CookbookDaterialActivity.class);
                menuIntent.putExtra("recipeID", menuId);
                getActivity().startActivity(menuIntent);
                break;
            case ACTIVITY_TO_TAOBAOAPP:
                String packageName = "com.taobao.taobao";
                try {
                    getActivity().getPackageManager().getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
                    Intent tb = new Intent();
                    tb.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(jsonObj.getString("hrefUrl"));
                    tb.setData(uri);
                    tb.setClassName("com.taobao.taobao", "com.taobao.android.shop.activity.ShopHomePageActivity");
                    getActivity().startActivity(tb);
                } catch (NameNotFoundException e2) {
                    bannerClick(jsonObj);
                } catch (JSONException e2) {
                    getActivity().showToast("未接收到请求地址!");
                }
                break;
            case ACTIVITY_GETCITY_WEATHER:
                String currentCity = null;
                try {
                    currentCity = jsonObj.getString("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                requestWeatherData(currentCity, callbackContext);

                break;

            case SCAN_ENCODE: //扫描
                if (UserCenter.getStatus() != STATUS.ON_LIEN
                        || UserCenter.getInstance().getUserInfo().getCid() == null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserCenter.getInstance().showLogin(getActivity(), "mainPersonalCenter_page");
                        }
                    });
                } else {
                    callbackContxt = callbackContext;
                    Intent scanIntent = new Intent(getActivity(), CaptureActivity.class);
                    scanIntent.putExtra("SpecTag", "UIPackage");
                    getActivity().startActivityForResult(scanIntent, 20008);
                }


                break;
            case BIND_DEVICE:
                try {
                    Intent bindIntent = new Intent();
                    bindIntent.putExtra("barcode", jsonObj.getString("data"));
                    bindDevice.initResult(123, 100, bindIntent);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case SKIP_TO_ACTIVITY:
                try {
                    // 假如有NEED_LOGIN参数，则跳转时需要检查是否已登录且Cid存在
                    if ((jsonObj.has("NEED_LOGIN"))
                            && (UserCenter.status() == STATUS.OFF_LINE || TextUtils.isEmpty(UserCenter.getInstance()
                            .getUserInfo().getCid()))) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserCenter.getInstance().showLogin(getActivity());
                            }
                        });
                    } else {
                        Class<?> clz = Class.forName(jsonObj.getString("classname"));
                        Intent comIntent = new Intent(getActivity(), clz);
                        JSONArray arr = jsonObj.optJSONArray("params");
                        for (int i1 = 0; arr != null && i1 < arr.length(); i1++) {
                            JSONObject ob = arr.getJSONObject(i1);
                            String k = ob.optString("key");
                            String v = ob.optString("value");

                            // 假如key为空或为value为空则不将此参数传入
                            if ((TextUtils.isEmpty(k.trim()) || TextUtils.isEmpty(v.trim()))) {
                                continue;
                            }

                            comIntent.putExtra(ob.optString("key"), ob.optString("value"));
                        }
                        getActivity().startActivity(comIntent);
                    }

                } catch (ClassNotFoundException e1) {

                    getActivity().showToast(getActivity().getString(R.string.class_name_error));
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    getActivity().showToast(getActivity().getString(R.string.json_format_error));
                }
                break;

            // 跳转到消息中心界面前调用此接口 获取读未读消息个数
            case GET_MSG_COUNT:
                int readCount = 0;
                int unReadCount = 0;
                NotificationService notificationService = NotificationService.getInstance(getActivity());
                List<?> readList = new ArrayList<Object>();
                List<?> unReadList;
                String cid = UserCenter.getInstance().getUserInfo().getCid();

                if (notificationService.getReadNotificationList(cid) != null) {
                    readList = notificationService.getReadNotificationList(cid);
                    readCount = readList.size();
                }
                if (notificationService.getNoReadNotificationList(cid) != null) {
                    unReadList = notificationService.getNoReadNotificationList(cid);
                    unReadCount = unReadList.size();
                }

                try {
                    JSONObject j = new JSONObject("{'unread':" + unReadCount + ",'read':" + readCount + "}");
                    callbackContext.success(j);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                break;
            default:
                break;

        }
    }

    private void showUnbindPopwindow(WebInvokeNative direct) {
        Hostat.getInstance(getActivity()).logEvent("devicenetunbind", "devicenetunbind_event");
        DeviceCategory type = DeviceListManager.getDeviceByID(direct.getDeviceID()).getType();
        final Device device = DeviceListManager.getDeviceByID(direct.getDeviceID());
        final RequestType requestType = DeviceBindMananger.getBindManager(getActivity()).switchRequestType(type);
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "sn", device.getSn());
        String url = Service.APP_SERVER
                + RequestFactory.getAppUrl(params.toString(), "share/isenabled", UserCenter.getInstance().getUserInfo().getToken());
        HttpNetWork.getInstance().requestData(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ResponseBean responseBean = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),
                            ResponseBean.class);
                    if (responseBean.getCode().equals("1000")) {
                        int isEnabled = JsonUtil.getInt(JsonUtil.getJsonObjFromJsonObj(response, "data"), "isEnabled");
                        device.setEncrypt(isEnabled == 1);
                        unbindDevice(direct.getDeviceID(), requestType, device);
                    } else {
                        device.setEncrypt(false);
                        unbindDevice(direct.getDeviceID(), requestType, device);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                device.setEncrypt(false);
                unbindDevice(direct.getDeviceID(), requestType, device);
            }
        });
    }

    public boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getActivity().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    public void DownLoadnApK(String DownLoadUrl, String packagename, String APKName) {
        StartAPP starApp = new StartAPP(getActivity());

        Log.i("MainBuniss", "packagename---" + packagename + ",APKName---" + APKName + ",DownLoadUrl---"
                + DownLoadUrl);
        if (DownLoadUrl != null && packagename != null && APKName != null && APKName.contains(".apk")) {
            starApp.start(packagename, DownLoadUrl, APKName);
        } else {
            Toast.makeText(getActivity(), "配置信息获取错误", Toast.LENGTH_SHORT).show();
        }
        MobileAgent.appOper(
                getActivity().getApplicationContext(),
                getActivity().getString(R.string.data_collection_healthlife),
                getActivity().getString(R.string.data_collection_meilin_life_btn),
                getActivity().getString(R.string.data_collection_change_page));
        MobileAgent.appPage(getActivity().getApplicationContext(),
                getActivity().getString(R.string.data_collection_healthlife),
                getActivity().getString(R.string.data_collection_meilin_life));
    }

    private void bannerClick(JSONObject jsonObj) {

        if (jsonObj != null) {
            try {
                Intent goNetWebViewAcitivity = new Intent(getActivity(), NetWebViewActivity.class);
                String url = jsonObj.getString("hrefUrl");
                if (!TextUtils.isEmpty(url)) {
                    goNetWebViewAcitivity.putExtra("hrefUrl", url);
                    getActivity().startActivity(goNetWebViewAcitivity);

                    String id = jsonObj.getString("id");
                    HttpNetWork.getInstance().requestData(Service.ADDBANNERCLICK,
                            new JSONObject().put("bannerId", id), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d("banner点击上报结果:", response.toString());
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("banner点击上报结果Error:", error.toString());
                                }
                            });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void collectArticle(JSONObject jsonObj, CallbackContext callbackContext) throws Exception {
        if (TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
            getActivity().showToast("请先登录");
        } else {
            JSONObject params = new JSONObject().put("type", 1).put("groupId", 2)
                    .put("contentId", jsonObj.getString("id"))
                    .put("collectionUserId", UserCenter.getInstance().getUserInfo().getCid());
            jsonObj.put("URL", Service.ADDORCANCLEOCCOLLECTION).put("DATA", params);
            WebNativeUtility.postNetRequest(jsonObj, callbackContext);
        }
    }

    private void goLocalWebActivityWithParam(JSONObject jsonObj) {
        // 跳转本地页面且带参数
        Intent intent = new Intent(getActivity(), LocalWebActivity.class);

        try {
            intent.putExtra("data", jsonObj.getJSONArray("data").toString());
            intent.putExtra("NATIVE_TO_JS_TYPE", jsonObj.getString("NATIVE_TO_JS_TYPE"));
            intent.putExtra("NATIVE_TO_JS_DATA", jsonObj.getJSONArray("NATIVE_TO_JS_DATA").toString());
            getActivity().startActivity(intent);

            if (jsonObj.getJSONArray("data").optString(0).equals("HEALTHLIFEPAGES"))
                getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void bindDeviceAciton() {
        Hostat.getInstance(getActivity()).logEvent("addDevice", "addDevice_event");
        if (UserCenter.getStatus() != STATUS.ON_LIEN) {
            Hostat.getInstance(getActivity()).pageviewEndWithName("mainDeviceList_page");
            UserCenter.getInstance().showLogin(getActivity(), "mainDeviceList_page");
            return;
        }
        if (bindDevice.isWifiEnanble()) {// 判断wifi是否可用 判断wifi是否连接
            bindDevice.ScanDevice();
        } else {
            String title = getActivity().getString(R.string.wififirst);
            String btn = getActivity().getString(R.string.wificonfirm);
            DialogUtil.confirmDialog(getActivity(), title, btn, new OnRegistFinished() {
                @Override
                public void logout() {
                    getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }

    }

    private void webBagForwarding(String data, boolean hastitle, String titlename) {
        Intent intent = new Intent();
        intent.putExtra("data", data.replace("\\/", "/"));
        intent.putExtra("titleshow", hastitle);
        intent.putExtra("title", titlename);
        intent.setClass(getActivity(), LocalWebActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 设置排序 并刷新设备列表
     *
     * @param jsonObj
     */
    private void saveReorderListt(JSONObject jsonObj) {
        try {
            DeviceListManager.getInstance().unRegisterListener(deviceListStatusListener);
            JSONArray array = jsonObj.getJSONArray("data");
            List<String> orderList = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                String id = array.getJSONObject(i).getString("id");
                if (!TextUtils.isEmpty(id)) {
                    orderList.add(id);
                }

            }
            getActivity().showProgressDialog();
        } catch (JSONException e) {
            getActivity().dismissProgressDialog();
            getActivity().showToast(R.string.save_fail);
            e.printStackTrace();
        }
    }

    /**
     * 启动虚拟设备
     *
     * @param obj
     */
    private void startVirtulDevice(JSONObject obj) {

        try {
            String type = obj.getString("key");
            if (!TextUtils.isEmpty(type)) {
                Intent start_control = new Intent();
                start_control.setClass(getActivity(), ControlDeviceActivity.class);
                start_control.putExtra("Virtual", true);
                start_control.putExtra("TYPE", type);
                getActivity().startActivityForResult(start_control, 114);
            } else {
                getActivity().showToast(R.string.start_virtual_failure);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动设备控制页面
     *
     * @param deviceId
     * @param url
     */
    private void startControl(String deviceId, String url) {
        MobileAgent.appOper(
                getActivity().getApplicationContext(),
                getActivity().getString(R.string.data_collection_devicelist),
                getActivity().getString(R.string.data_collection_device_btn),
                getActivity().getString(R.string.data_collection_change_page));
        final Device deviceInfo = DeviceListManager.getDeviceByID(deviceId);
        String sn = deviceInfo.getSn();
        for (int i = 0; i < DeviceTypeManager.errorSNList.size(); i++) {
            if (DeviceTypeManager.errorSNList.get(i).equals(sn)) {
                getActivity().showToast("无设备信息");
                return;
            }
        }

        // 检查在线状态
        boolean isOnLine = deviceInfo.isOnLine();

        // 离线二次确认
        if (TextUtils.isEmpty(url)) {
            if (!isOnLine) {
                String btnStr1 = getActivity().getString(R.string.version_i_know);
                getActivity().getString(R.string.device_offline_content);
                String btnStr2;
                String content;
                // NB-IoT接入的设备离线时不提供重新配网按钮
                if (deviceInfo.getNetwork() != null && deviceInfo.getNetwork().contains("nbiot")) {
                    btnStr2 = "";
                    content = getActivity().getString(R.string.device_offline_content_nb);
                } else {
                    btnStr2 = getActivity().getString(R.string.re_enter);
                    content = getActivity().getString(R.string.device_offline_content);
                }
                String title = getActivity().getString(R.string.device_offline_title);

                DialogUtil.showDeviceOffLineDialog(getActivity(), title, content, btnStr1, btnStr2, null,
                        new OnDialogClickListener() {
                            @Override
                            public void onClick() {
                                reEnterNetWork(deviceInfo, url);
                            }
                        });
            } else {
                reEnterNetWork(deviceInfo, url);
            }
        } else {
            reEnterNetWork(deviceInfo, url);
        }

    }

    public void reEnterNetWork(final Device deviceInfo, String url) {

        final String sn = deviceInfo.getSn();
        switch (deviceInfo.getType()) {
            case EGGBOX:
                Intent intent = new Intent();
                intent.putExtra("isshowingsetting", true);
                EggBoxDeviceData eggBoxData = new EggBoxDeviceData();
                eggBoxData.setAcnickname(deviceInfo.getmName());
                eggBoxData.setAcsn(deviceInfo.getSn());
                eggBoxData.setWire(false);
                intent.putExtra("eggboxdata", eggBoxData);
                intent.setClass(getActivity(), com.syvovio.superapp.activity.wisdomlife.BoxForEggActivity.class);
                if (deviceInfo.isOnLine()) {
                    getActivity().startActivity(intent);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bindDevice.isWifiExist(sn);
                        }
                    });
                }
                break;
            default:
                Intent start_control = new Intent();
                start_control.setClass(getActivity(), ControlDeviceActivity.class);
                start_control.putExtra("SN", sn);
                boolean isOnLine = deviceInfo.isOnLine(); // 检查在线状态
                if (url != null && !"".equals(url)) {
                    start_control.putExtra("DEB_URL", url);
                } else {
                    start_control.putExtra("iscontrol", true);
                }
                if (!isOnLine && TextUtils.isEmpty(url)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bindDevice.isWifiEnanble()) {
                                bindDevice.isWifiExist(sn);
                            } else {
                                String title = getActivity().getString(R.string.wififirst);
                                String btn = getActivity().getString(R.string.wificonfirm);
                                DialogUtil.confirmDialog(getActivity(), title, btn, new OnRegistFinished() {
                                    @Override
                                    public void logout() {
                                        getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    }
                                });
                            }
                        }
                    });
                } else {
                    getActivity().startActivityForResult(start_control, 114);
                }
                break;

        }

    }

    public void onAdvClicked(JSONObject json) {
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("adv/addclickcount/v1");
        Intent in = new Intent();
        try {
            JSONObject adv = json.getJSONObject("addata");
            in.putExtra("url", adv.getString("jump_url"));
            request.setParam("ad_id", adv.getString("ad_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
        in.setClass(getActivity(), ADactivity.class);
        getActivity().startActivity(in);
        HttpNetWork.getInstance().requestData(request, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                Appservice data = response.getAppservice();
                if (data.getCode().equals("1000")) {
                    getActivity().showToast("广告");
                }
            }

            @Override
            public void onErrorResponse() {
                Log.d("___", "aaaaaaaa");
            }
        });

    }

    // 处理其他页面返回的结果
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {

        Log.i("yt---", "requestCode: " + requestCode + "--resultCode: " + resultCode);
        bindDevice.initResult(requestCode, resultCode, intent);
        if (requestCode == 10003 && 20001 == resultCode) {
            Intent it = new Intent(getActivity(), ConnectWifiManualHintActivity.class);
            it.putExtra("sn", Constants.SN);
            getActivity().startActivityForResult(it, 10001);
        }
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String city = intent.getStringExtra("RETURN_CITY");
            WeatherData wd = new WeatherData();
            wd.setCity(city);
            String result = JsonUtil.toJson(wd);
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("action", "ACTIVITY_GET_WEATHER");
                jsonObj.put("data", new JSONObject(result));
                Log.d("info", " weather json " + jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendJson(healthWeb, jsonObj.toString());

            requestWeatherData(city, null);

        }
        if (requestCode == 20008 && resultCode == Activity.RESULT_OK) {
            String s = intent.getStringExtra("barcode");
            Log.d("扫描二维码返回", s);
            getActivity().showToast(s);
            if (callbackContxt != null) {
                JSONObject Ob = new JSONObject();
                try {
                    Ob.put("sn", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContxt.success(Ob);
            }
        }
    }

    public void refreshData(int position) {

    }

    private void unbindDevice(final String cid, final RequestType requestType, final Device device) {
        UnbindPopWindow menuWindow = new UnbindPopWindow(getActivity(), cid, requestType, device,
                new UnbindPopWindow.onButtonClickLisener() {
                    @Override
                    public void sendMessage(int type) {
                        String data;
                        if (type == 146) {
                            switch (device.getType()) {
                                case AIRCONDITION:
                                    startControl(cid, "www/setPage/html/changeProperty.html");
                                    break;
                                case FRIDGE:
                                    startControl(cid, "www/setPage/html/changeProperty.html");
                                    break;
                                case AIRCLEANER:
                                    startControl(cid, "www/setPage/html/changeProperty.html");
                                    break;
                                case AIRCONDITION_CONTROL:
                                    startControl(cid, "www/setPage/html/changeProperty.html");
                                    break;
                                case SMARTSOCKET:
                                    startControl(cid, "www/setPage/html/changeProperty.html");
                                    break;
                                case iBOX:
                                    startControl(cid, "www/setPage/html/changeProperty.html");
                                    break;
                                case WASHER:
                                    startControl(cid, "www/setPage/html/changeProperty.html");
                                    break;
                                case WATERPURIFIER:
                                    startControl(cid, "www/small_household_appliance_changeProperty/html/changeProperty_wp.html");
                                    break;
                                case SMARTCOOKER:
                                    startControl(cid, "www/small_household_appliance_changeProperty/html/changeProperty_smartcooker.html");
                                    break;
                                case HEATER:
                                    startControl(cid, "www/small_household_appliance_changeProperty/html/changeProperty_heater.html");
                                    break;
                                case HEALTH_BOX:
                                    startControl(cid, "www/setPage/html/changeProperty.html");
                                    break;
                            }
                        } else {
                            data = "[\"REORDER_PAGE\",\"/www/devicePage/html/reorderlist.html\"]";
                            webBagForwarding(data, false, "");
                        }
                    }
                });
        menuWindow.showAtLocation(getActivity().findViewById(R.id.LinearLayout1),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 网络请求解除绑定
        menuWindow.setUnbindListener(new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                try {
                    if (!response.getJsonObject().getString("code").equals("1000")
                            && !response.getJsonObject().getString("code").equals("done")) {
                        getActivity().showToast(R.string.data_collection_unbind_failed);
                    }
                } catch (JSONException e) {
                    getActivity().showToast(R.string.data_collection_unbind_failed);
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse() {
                getActivity().showToast(R.string.data_collection_unbind_failed);
            }
        });
        menuWindow.setShareClickListener(new UnbindPopWindow.onShareClickListener() {
            @Override
            public void onShareClick() {
                Intent intent = new Intent(getActivity(), ShareDeviceActivity.class);
                intent.putExtra("deviceSn", device.getSn());
                intent.putExtra("devicename", device.getName());
                getActivity().startActivity(intent);
            }
        });
    }

    void upDeviceList(List<Device> devicelist) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("error", false);
            jsonObj.put("action", "DEVICE_LIST");
            jsonObj.put("devicelist", new JSONArray(JsonUtil.toJson(devicelist)));
            sendJson(deviceWeb, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    void onResume() {
        isStop = false;
        if (tmpDevices != null) {
            upDeviceList(tmpDevices);
            Log.i("health", "onResume");
            refreshfoodList();
            tmpDevices = null;
        }
        refreshHealthPeopleList(null);
    }

    void onPause() {
        isStop = true;

    }

    void refreshfoodList() {
        if (!DeviceListManager.getFoodDeviceList().isEmpty()) {
            String sn = ((Device) DeviceListManager.getFoodDeviceList().get(0)).getSn();
            if (TextUtils.isEmpty(sn)) {
                getActivity().showToast("sn is null");
            }
            new FoodManager(getActivity()).requestAllFood(sn, new OnGetAllFoodListener() {

                @Override
                public void onGetAllFoodListener(PoolFoodData data) {
                    // 鸡蛋盒数量和同类鸡蛋数量
                    ArrayList<EggBoxDeviceData> foodEgglist = new ArrayList<EggBoxDeviceData>();
                    String boxCount = String.valueOf(data.getEag_BOXCount());
                    String each_boxCount = String.valueOf(data.getOneEag_BOXcount());
                    HashMap<String, String> eagBox = new HashMap<String, String>();
                    eagBox.put("boxCount", boxCount);
                    eagBox.put("eachBox", each_boxCount);
                    // 存储的食材列表
                    ArrayList<MangerFoodBean> recipe = data.getStorgfoodlist();

                    FoodListData datas = new FoodListData();
                    datas.setEagBox(eagBox);
                    datas.setRecipe(recipe);
                    datas.setAction("ACTIVITY_FOOD_LIST");
                    if (data.getEggBoxList() == null || data.getEggBoxList().isEmpty()) {
                    } else {
                        datas.setEggList(data.getEggBoxList());
                    }

                    String requestData = JsonUtil.toJson(datas);
                    PoolFoodData.Manger().setStorgfoodlist(recipe);
                    sendJson(healthWeb, requestData);
                }

                @Override
                public void fail(int code) {

                }
            });
        }
    }

    void refreshHealthPeopleList(final CallbackContext callbackContext) {
        RequestWrapper wrapper = new RequestWrapper(RequestType.HEALTH_RECIPE);
        wrapper.setAction("memberinfo/getmemberlist");
        wrapper.setParam("user_id", UserCenter.getInstance().getUserInfo().getCid());
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                healthPeoplelist = response.getHealthRecipeData().getDataList();
                if (UserCenter.getStatus() != STATUS.ON_LIEN) {
                    healthPeoplelist = new ArrayList<HealthRecipeDetailInfo>();
                }
                MemberCenter.getInstance().setTotalMemberInfoList(healthPeoplelist);

                HealthRecipeData data = new HealthRecipeData();
                data.setDataList(healthPeoplelist);
                data.setAction("ACTIVITY_HEALTHPEOPLE_LIST");
                String requestData = JsonUtil.toJson(data);
                if (callbackContext != null) {
                    callbackContext.success(requestData.toString());
                } else {
                    sendJson(healthWeb, requestData.toString());
                }

            }

            @Override
            public void onErrorResponse() {
            }
        });
    }

    // 健康菜谱美味菜谱接口
    void GetDeliciousFoodInfo(final CallbackContext callbackContext) {
        String URL = URLHelper.getDelecityList;
        JSONObject json = new JSONObject();
        try {
            json.put("action", "cate/queryCatesByOrder");
            json.put("cid", UserCenter.getInstance().getUserInfo().getCid());
            json.put("pageNumber", 0);
            json.put("pageSize", 3);
            json.put("type", 0);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpNetWork.getInstance().requestData(URL, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    callbackContext.success(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject json = new JSONObject();
                try {
                    json.put("result", "error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String j = JSON.toJSONString(json);
                callbackContext.error(j);
            }
        });

    }

    BindedDevice findeFriend(ArrayList<BindedDevice> frinds, String sn) {
        BindedDevice friend = null;
        for (BindedDevice device : frinds) {
            if (sn.equals(device.getFridgeName()))
                return device;
        }
        return friend;
    }

    protected void sendJson(final CordovaWebView cordovawebview, final String json) {
        if (cordovawebview != null) {
            String escaped = json.replace("\\", "\\u005c").replace("'", "\\u0027");
            loaurl(cordovawebview, "javascript:DataTransport.onJSONfromNative('" + escaped + "')");
        }
    }

    protected static void loaurl(final CordovaWebView webview, final String string) {
        if (string != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String data = string.replace("\\n", "");
                    webview.loadUrl(data);
                }
            });
        } else {
            Log.v("JSON解析", "JSON为空");
        }
    }

    // 获取广告信息
    public void initAdvInfo(final CallbackContext callbackContext) {
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("adv/getAdvertisements/v1");
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                Appservice data = response.getAppservice();
                if (data.getCode().equals("1000")) {
                    List<AdvData> advList = new ArrayList<AdvData>();
                    for (AppData advData : data.getDataList()) {
                        AdvData adv = new AdvData(advData);
                        advList.add(adv);
                    }
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("error", false);
                        jsonObj.put("action", "ACTIVITY_AD_INFO");
                        jsonObj.put("advlist", new JSONArray(JsonUtil.toJson(advList)));
                        callbackContext.success(jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("error", true);
                        jsonObj.put("action", "ACTIVITY_AD_INFO");
                        callbackContext.success(jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                getActivity().showToast(R.string.AD_FAILED);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("error", true);
                    jsonObj.put("action", "ACTIVITY_AD_INFO");
                    callbackContext.success(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
