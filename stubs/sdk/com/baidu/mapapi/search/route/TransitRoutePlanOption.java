// Stand-in for the Baidu route search SDK (not served by any registry): the request of a transit
// route search.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

    public PlanNode mFrom;
    public PlanNode mTo;
    public String mCityName;

    public TransitRoutePlanOption from(PlanNode from) {
        this.mFrom = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.mTo = to;
        return this;
    }

    public TransitRoutePlanOption city(String city) {
        this.mCityName = city;
        return this;
    }
}
