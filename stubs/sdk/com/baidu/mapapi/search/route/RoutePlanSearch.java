// Stand-in for the Baidu route search SDK (not served by any registry): route searches. No map
// service is reached: a route is the straight line between the two points it is given, its length
// in metres (DistanceUtil) and its duration at a set city speed of each way of going (DRIVING_KMH,
// TRANSIT_KMH, WALKING_KMH). Every search answers on the main thread through the listener with
// that one route line, or with RESULT_NOT_FOUND and no route line where a point is missing. A
// search after destroy() is ignored.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

public class RoutePlanSearch {

    public static final double DRIVING_KMH = 30;
    public static final double TRANSIT_KMH = 20;
    public static final double WALKING_KMH = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final RouteLine<Object> line = route(option.mFrom, option.mTo, WALKING_KMH);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    WalkingRouteResult result = new WalkingRouteResult(line == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR);
                    if (line != null) {
                        result.setRouteLines(Collections.singletonList(line));
                    }
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final RouteLine<Object> line = route(option.mFrom, option.mTo, TRANSIT_KMH);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    TransitRouteResult result = new TransitRouteResult(line == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR);
                    if (line != null) {
                        result.setRouteLines(Collections.singletonList(line));
                    }
                    listener.onGetTransitRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final RouteLine<Object> line = route(option.mFrom, option.mTo, DRIVING_KMH);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    DrivingRouteResult result = new DrivingRouteResult(line == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR);
                    if (line != null) {
                        result.setRouteLines(Collections.singletonList(line));
                    }
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** The straight route between two points at a speed in km/h, or null where a point is missing. */
    private static RouteLine<Object> route(PlanNode from, PlanNode to, double kmh) {
        if (from == null || to == null || from.getLocation() == null || to.getLocation() == null) {
            return null;
        }
        double metres = DistanceUtil.getDistance(from.getLocation(), to.getLocation());
        RouteLine<Object> line = new RouteLine<>();
        line.setDistance((int) Math.round(metres));
        line.setDuration((int) Math.round(metres / (kmh / 3.6)));
        return line;
    }
}
