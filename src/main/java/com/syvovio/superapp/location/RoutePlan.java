/*
 * Plans a route from the current location to the home point, both read from ReserveData, using the
 * map SDK's RoutePlanSearch. RouteSearch picks a walking, transit or driving request by return
 * type. The search reports back asynchronously to this object, which is registered as its
 * listener. Each handled callback passes the first route line, or a string resource id for the
 * error, to the SearchRouteResultListener given to the latest RouteSearch call, then destroys the
 * search through stop.
 */
package com.syvovio.superapp.location;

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

/**
 * 
 * @ClassName: RoutePlan
 * @Description: 路径导航
 * 
 */
public class RoutePlan implements OnGetRoutePlanResultListener {

    /**
     * Created with the instance and bound to this object in the constructor; stop destroys it
     * after a result or an early error.
     */
    private RoutePlanSearch mSearch = RoutePlanSearch.newInstance();

    private PlanNode stNode;

    private PlanNode enNode;

    /**
     * Replaced on every RouteSearch call; the async callbacks report to whichever listener was
     * stored last.
     */
    private SearchRouteResultListener searchRouteResultListener;
    /**
     * Turns search error codes into string resource ids, with -1 for codes that have no message.
     */
    private SearchErrorParser searchErrorParser;

    public RoutePlan() {
        // Registering here routes the outcomes of the requests sent in RouteSearch to the
        // onGet...Result methods below.
        mSearch.setOnGetRoutePlanResultListener(this);
        searchErrorParser = new SearchErrorParser();
    }

    /**
     * 根据返回方式来确定是那种路径规划
     * 
     * @param mOptions
     */
    public void RouteSearch(ReserveOptions mOptions, SearchRouteResultListener mSearchRouteResultListener) {
        // Stored before the checks because the early error paths below report through it at once.
        searchRouteResultListener = mSearchRouteResultListener;
        // With no current location, no request is sent; the listener gets the no_location_data
        // resource id and the search is destroyed.
        if (ReserveData.getInstance().getLocationPoint() == null) {
            searchRouteResultListener.onError(R.string.no_location_data);
            stop();
        } else {
            stNode = PlanNode.withLocation(ReserveData.getInstance().getLocationPoint());
            // The end point is the home point; if it is missing, the same early exit reports
            // no_family_data.
            if (ReserveData.getInstance().getHomePoint() == null) {
                searchRouteResultListener.onError(R.string.no_family_data);
                stop();
            } else {
                enNode = PlanNode.withLocation(ReserveData.getInstance().getHomePoint());
                Log.v("RouteSearch", "enter RouteSearch");
                // A return type other than WALK, BUS or CAR sends no request, calls no listener
                // and does not call stop.
                switch (mOptions.getReturnType()) {
                case WALK:
                    mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
                    break;
                case BUS:
                    // Transit search needs a city. With an empty city no request is sent, the
                    // listener gets -1 and the search is destroyed.
                    if (!TextUtils.isEmpty(ReserveData.getInstance().getCity())) {
                        mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode)
                                .city(ReserveData.getInstance().getCity()).to(enNode));
                    } else {
                        searchRouteResultListener.onError(-1);
                        stop();
                    }
                    break;
                case CAR:
                    mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * RouteSearch never sends biking, indoor or mass transit requests, so these three callbacks do
     * nothing.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult arg0) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
        // A null result counts as RESULT_NOT_FOUND; other failures go through the parser, e.g.
        // ST_EN_TOO_NEAR becomes R.string.st_en_too_near.
        if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
            searchRouteResultListener.onError(searchErrorParser.resultParser(
                    arg0 == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : arg0.error));
        } else if (arg0.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first of the returned route lines is passed on.
            searchRouteResultListener.onBack(arg0.getRouteLines().get(0));
        }
        // Runs after both outcomes, so the search is released once its answer has been delivered.
        stop();
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult arg0) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {

    }

    /**
     * Same flow as the driving callback, for the transit request sent in the BUS case.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {
        if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
            searchRouteResultListener.onError(searchErrorParser.resultParser(
                    arg0 == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : arg0.error));
        } else if (arg0.error == SearchResult.ERRORNO.NO_ERROR) {
            searchRouteResultListener.onBack(arg0.getRouteLines().get(0));
        }
        stop();
    }

    /**
     * Same flow as the driving callback, for the walking request.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
        if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
            searchRouteResultListener.onError(searchErrorParser.resultParser(
                    arg0 == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : arg0.error));
        } else if (arg0.error == SearchResult.ERRORNO.NO_ERROR) {
            searchRouteResultListener.onBack(arg0.getRouteLines().get(0));
        }
        stop();
    }

    /**
     * Destroys the RoutePlanSearch made at construction; it is called from every handled callback
     * and every early error in RouteSearch.
     */
    public void stop() {
        mSearch.destroy();
    }

}
