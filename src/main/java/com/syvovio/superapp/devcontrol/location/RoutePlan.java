/*
 * Plans a route from the current location to the home point held by ReserveData, by car, on foot
 * or by transit, following the reserve options and using the Baidu route search. RouteSearch
 * stores the caller's listener, checks that both points exist and sends one asynchronous search.
 * The matching callback then passes the first route line to onBack, or passes an error string id
 * to onError. SearchErrorParser maps Baidu error codes to string ids. After each handled result or
 * early error, stop() destroys the search object, which only the constructor creates, so each
 * RoutePlan serves a single search.
 */
package com.syvovio.superapp.devcontrol.location;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.syvovio.ssc.cookbook.R;

public class RoutePlan implements OnGetRoutePlanResultListener {

    /**
     * Created once in the constructor, with this object registered as its result listener; stop()
     * destroys it.
     */
    private RoutePlanSearch mSearch;
    private PlanNode stNode;
    private PlanNode enNode;
    /**
     * Replaced on each RouteSearch call; the result callbacks report to the listener that was set
     * last.
     */
    private SearchRouteResultListener searchRouteResultListener;
    private SearchErrorParser searchErrorParser;

    public RoutePlan() {
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        searchErrorParser = new SearchErrorParser();
    }

    /**
     * The checks run in order: a missing location reports no_location_data, then a missing home
     * point reports no_family_data, and each is followed by stop(). A return type other than CAR,
     * WALK or BUS falls to default, where no search is sent and the listener is never called.
     */
    public void RouteSearch(final ReserveOptions reserveOptions, SearchRouteResultListener searchRouteResultListener) {
        this.searchRouteResultListener = searchRouteResultListener;
        if (ReserveData.getInstance().getLocationPoint() == null) {
            searchRouteResultListener.onError(R.string.no_location_data);
            stop();
            return;
        }
        stNode = PlanNode.withLocation(ReserveData.getInstance().getLocationPoint());
        if (ReserveData.getInstance().getHomePoint() == null) {
            searchRouteResultListener.onError(R.string.no_family_data);
            stop();
            return;
        }
        enNode = PlanNode.withLocation(ReserveData.getInstance().getHomePoint());
        Log.v("RouteSearch", "enter RouteSearch");
        switch (reserveOptions.getReturnType()) {
            case CAR:
                mSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode)
                        .to(enNode)
                );
                break;
            case WALK:
                mSearch.walkingSearch((new WalkingRoutePlanOption())
                        .from(stNode)
                        .to(enNode)
                );
                break;
            case BUS:

                // A transit search needs a city. Without one, nothing is requested, the listener
                // gets -1 and stop() runs.
                if (TextUtils.isEmpty(ReserveData.getInstance().getCity())) {
                    searchRouteResultListener.onError(-1);
                    stop();
                    return;
                }
                mSearch.transitSearch((new TransitRoutePlanOption())
                        .from(stNode)
                        .city(ReserveData.getInstance().getCity())
                        .to(enNode)
                );
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        // A result counts as a success only when it is non-null and carries NO_ERROR; then the
        // first route line is passed on. A null result reports -1, and any other error goes
        // through SearchErrorParser, which also yields -1 for codes it does not map.
        if (walkingRouteResult != null && walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                searchRouteResultListener.onBack(walkingRouteResult.getRouteLines().get(0));
            }
        } else {
            searchRouteResultListener.onError(walkingRouteResult == null ? -1
                    : searchErrorParser.resultParser(walkingRouteResult.error));
        }
        // This runs on success and failure alike, so the search object is released after every
        // walking result.
        stop();
    }

    /**
     * Mass transit, indoor and biking results are ignored, because RouteSearch only ever requests
     * driving, walking or transit searches.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        if (transitRouteResult != null && transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                searchRouteResultListener.onBack(transitRouteResult.getRouteLines().get(0));
            }
        } else {
            searchRouteResultListener.onError(transitRouteResult == null ? -1
                    : searchErrorParser.resultParser(transitRouteResult.error));
        }
        // Handled the same way as the walking callback: the first route line on success, otherwise
        // -1 or a parsed string id, then stop().
        stop();
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                searchRouteResultListener.onBack(drivingRouteResult.getRouteLines().get(0));
            }
        } else {
            searchRouteResultListener.onError(drivingRouteResult == null ? -1
                    : searchErrorParser.resultParser(drivingRouteResult.error));
        }
        stop();
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    /**
     * Destroys the Baidu search object; RouteSearch's error paths and each handled result callback
     * call it.
     */
    public void stop() {
        mSearch.destroy();
    }
}
