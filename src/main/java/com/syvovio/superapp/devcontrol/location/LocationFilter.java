/*
 * Turns Baidu location fixes from a LocationService into route searches. Each fix is cached
 * statically and handed to the one-shot listener from start(listener) and to every registered
 * location listener. Network and offline fixes then pass through Algorithm, which may average them
 * with the previous fix, and are posted to locHander. locHander records the point in ReserveData,
 * asks RoutePlan for a route, and fans results and errors out to the route listeners. The internal
 * listener is registered in the constructor and removed by stop, so callers set options, start and
 * stop on one instance.
 */
package com.syvovio.superapp.devcontrol.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 对百度定位的结果进行过滤,同时进行路线规划
 */
public class LocationFilter {
    /**
     * Holds at most six fixes, because Algorithm drops the oldest when it finds six, before adding
     * the new one.
     */
    private LinkedList<LocationEntity> locationList = new LinkedList<LocationFilter.LocationEntity>(); //存放历史定位结果的链表
    private LocationService locService;
    private RoutePlan routePlan;
    private ReserveOptions reserveOptions;
    /**
     * Static, so it holds the latest fix from any instance, and it is null until the first fix
     * arrives. The same object may later have its coordinates averaged in place by Algorithm.
     */
    private static BDLocation cacheLocation;
    private List<SearchRouteResultListener> searchRouteResultListeners = new ArrayList<SearchRouteResultListener>();
    private List<BDLocationListener> locationListeners = new ArrayList<BDLocationListener>();

    public LocationFilter(Context context) {
        locService = new LocationService(context);
        routePlan = new RoutePlan();//路线规划
        reserveOptions = new ReserveOptions();
        // The return way is read from ReserveData once, here, so later changes there do not reach
        // this filter. Time is 600 * 1000 = 600000.
        reserveOptions.setReturnWay(ReserveData.getInstance().getReturnType()).setTime(600 * 1000);
        locService.registerListener(locationListener);
    }

    public void start() {
        // The LocationService default applies only when no option was set, so setOption must come
        // before start to take effect.
        if (locService.getOption() == null) {
            locService.setLocationOption(locService.getDefaultLocationClientOption());
        }
        locService.start();// 定位SDK
    }

    public static String cacheLocationgetCity() {
        String city = null;
        if (cacheLocation != null) {
            city = cacheLocation.getCity();
            // Only names longer than two characters lose 市, so a two-character name keeps it.
            // replace removes every occurrence, not just a trailing one.
            if (!TextUtils.isEmpty(city) && city.length() > 2) {
                city = city.replace("市", "");
            }
        }
        return city;
    }

    /**
     * One-shot listener: the internal listener calls it for the next fix and then clears it.
     */
    BDLocationListener externTistener;

    public void start(BDLocationListener listener) {
        // Unlike start(), this sets no default option, so whatever option was set before stays in
        // effect.
        this.externTistener = listener;
        locService.start();// 定位SDK
    }

    public void stop() {
        if (externTistener != null) {
            locService.unregisterListener(externTistener);
        }
        // This listener is registered only in the constructor, so calling start after stop does
        // not bring it back.
        locService.unregisterListener(locationListener); // 注销掉监听
        locService.stop(); // 停止定位服务
    }

    public static BDLocation getCacheLocation() {
        return cacheLocation;
    }

    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.v("LocationFilter LH", "location");
            cacheLocation = location;

            // Listeners get the fix before Algorithm runs, so they see the raw coordinates.
            if (externTistener != null) {
                externTistener.onReceiveLocation(location);
                externTistener = null;
            }

            for (BDLocationListener listener : locationListeners) {
                listener.onReceiveLocation(location);
            }

            // GPS and other fix types stop here; only network and offline fixes are smoothed and
            // routed.
            if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                Message locMsg = locHander.obtainMessage();
                Bundle locData = Algorithm(location);
                if (locData != null) {
                    locData.putParcelable("loc", location);
                    locMsg.setData(locData);
                    locHander.sendMessage(locMsg);
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this LocationFilter,
     * so route searches start on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler locHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception here is logged and reaches the route listeners as an error (-1) for
            // this fix.
            try {
                BDLocation location = msg.getData().getParcelable("loc");
                if (location != null) {
                    LatLng point = new LatLng(location.getLatitude(), location.getLongitude());//根据接收到的位置信息 格式化位置坐标点
                    // Stored before the search, so ReserveData's current position updates even if
                    // the search later fails.
                    ReserveData.getInstance().setLocationPoint(point);
                    routePlan.RouteSearch(reserveOptions, new SearchRouteResultListener() {
                        @Override
                        public void onBack(RouteLine<?> result) {
                            for (SearchRouteResultListener searchRouteResultListener : searchRouteResultListeners) {
                                searchRouteResultListener.onBack(result);
                            }

                        }

                        @Override
                        public void onError(int result) {
                            for (SearchRouteResultListener searchRouteResultListener : searchRouteResultListeners) {
                                searchRouteResultListener.onError(result);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("LocationFilter LH", "handle location failed", e);
                for (SearchRouteResultListener searchRouteResultListener : searchRouteResultListeners) {
                    searchRouteResultListener.onError(-1);
                }
            }
        }
    };

    /**
     * 对定位的返回结果进行过滤
     */

    private Bundle Algorithm(BDLocation location) {
        // Until two fixes are stored, the new fix is kept as it is. After that it is scored
        // against the stored fixes and may be averaged with the newest one. The location is
        // changed in place, and iscalculate is 1 only when averaging happened.
        Bundle locData = new Bundle();

        if (locationList.isEmpty() || locationList.size() < 2) {
            LocationEntity newLocation = new LocationEntity();
            newLocation.location = location;
            newLocation.time = System.currentTimeMillis();
            locData.putInt("iscalculate", 0);
            locationList.add(newLocation);

        } else {
            // The list reaches six before this fires, so the loop below sees two to five entries
            // and reads Utils.EARTH_WEIGHT only at indices 0 to 4.
            if (locationList.size() > 5) {
                locationList.removeFirst();
            }

            // 按历史定位点加权计算移动速度得分
            double score = 0;
            for (int i = 0; i < locationList.size(); ++i) {
                LatLng lastPoint = new LatLng(
                        locationList.get(i).location.getLatitude(),
                        locationList.get(i).location.getLongitude());
                LatLng curPoint = new LatLng(location.getLatitude(),
                        location.getLongitude());
                double distance = DistanceUtil.getDistance(lastPoint, curPoint);
                // Elapsed time is in milliseconds and the result is divided again by 1000; for
                // example, 20 m over 10000 ms gives 20 / 10000 / 1000 = 0.000002. A zero interval
                // makes the double division infinite or NaN, which falls outside the range below.
                double curSpeed = distance
                        / (System.currentTimeMillis() - locationList.get(i).time) / 1000;
                score += curSpeed * Utils.EARTH_WEIGHT[i];
            }

            // Averaging uses the newest stored fix; for example, longitudes 116.40 and 116.42
            // become 116.41.
            if (score > 0.00000999 && score < 0.00005) { // 得分在某个范围内时与上一个定位点取平均
                location.setLongitude((location.getLongitude() + locationList
                        .get(locationList.size() - 1).location.getLongitude()) / 2);
                location.setLatitude((location.getLatitude() + locationList
                        .get(locationList.size() - 1).location.getLatitude()) / 2);
                locData.putInt("iscalculate", 1);
            } else {
                locData.putInt("iscalculate", 0);
            }

            LocationEntity newLocation = new LocationEntity();
            newLocation.location = location;
            newLocation.time = System.currentTimeMillis();
            // The averaged location, not the raw one, is stored, so later scores compare against
            // smoothed points.
            locationList.add(newLocation);
        }

        return locData;
    }

    /**
     * 定位结果历史记录
     */
    class LocationEntity {
        long time;
        BDLocation location;
    }

    public void setOption(LocationClientOption mOption) {
        locService.setLocationOption(mOption); // 设置定位参数
    }

    public void registerSearchRouteResultListener(SearchRouteResultListener searchRouteResultListener) {
        // Duplicates are ignored here, unlike registerBDLocationListener, where adding a listener
        // twice makes it hear each fix twice.
        if (searchRouteResultListeners != null && !searchRouteResultListeners.contains(searchRouteResultListener)) {
            searchRouteResultListeners.add(searchRouteResultListener);
        }
    }

    public void unRegisterSearchRouteResultListener(SearchRouteResultListener searchRouteResultListener) {
        if (searchRouteResultListeners != null && searchRouteResultListeners.contains(searchRouteResultListener)) {
            searchRouteResultListeners.remove(searchRouteResultListener);
        }
    }

    public void registerBDLocationListener(BDLocationListener locationListener) {
        locationListeners.add(locationListener);

    }

    public void unRegisterBDLocationListener(BDLocationListener locationListener) {
        locationListeners.remove(locationListener);
    }

}
