// Stand-in for the Baidu route search SDK (not served by any registry): the result of a
// indoor route search, its error code and route lines.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class IndoorRouteResult extends SearchResult {

    private List<RouteLine<Object>> routeLines = new ArrayList<>();

    public IndoorRouteResult() {
    }

    public IndoorRouteResult(ERRORNO error) {
        super(error);
    }

    public List<RouteLine<Object>> getRouteLines() {
        return routeLines;
    }

    public void setRouteLines(List<RouteLine<Object>> routeLines) {
        this.routeLines = routeLines;
    }
}
