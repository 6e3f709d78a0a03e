// Stand-in for the Baidu route search SDK (not served by any registry): the request of a
// walking route search.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

    public PlanNode mFrom;
    public PlanNode mTo;

    public WalkingRoutePlanOption from(PlanNode from) {
        this.mFrom = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        this.mTo = to;
        return this;
    }
}
