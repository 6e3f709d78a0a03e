/*
 * Callbacks for a route search: onBack gets the route line, onError a string resource id or -1.
 */
package com.syvovio.superapp.devcontrol.location;

import com.baidu.mapapi.search.core.RouteLine;

public interface SearchRouteResultListener {
    public void onBack(RouteLine<?> routeLine);
    public void onError(int errorStrId);
}
