/*
 * Process-wide holder for reservation state: home address and point, current point, distance,
 * city, family list, return way, and a queue of air-conditioner serial numbers waiting for
 * power-on. getInstance creates the instance lazily under the class lock. The serial queue is a
 * synchronized list, shared with every caller of getAcReserveList.
 */
package com.syvovio.superapp.devcontrol.location;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReserveData {
    private static ReserveData instance;
    private String homeValue;
    private int distant;//home到当前位置距离
    private String city;
    private LatLng homePoint;//家的位置
    private LatLng locationPoint;//当前位置
    private List<FamilyData> familyList;
    private List<String> acReserveList;

    private ReturnType returnType;

    public ReserveData() {
        city = "";
        acReserveList = Collections.synchronizedList(new ArrayList<>());
        returnType = ReturnType.WALK;
    }

    public static ReserveData getInstance() {
        synchronized (ReserveData.class) {
            if (instance == null) {
                instance = new ReserveData();
            }
        }
        return instance;
    }

    /**
     * Resets the home data, family list, queue and return way; city, distant and locationPoint
     * keep their values.
     */
    public void initData() {
        homeValue = "";
        homePoint = null;
        familyList = null;
        acReserveList.clear();
        returnType = ReturnType.WALK;
    }

    /**
     * ReserveService stores here the route distance scaled to RESERVE_TIME seconds, not the full
     * route distance.
     */
    public void setDistant(int distant) {
        this.distant = distant;
    }

    public int getDistant() {
        return distant;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    /**
     * Linear scan of the queue. sn must not be null, because equals is called on it.
     */
    public boolean getStatus(String sn) {
        boolean status = false;
        for (String reserveSn : acReserveList) {
            if (sn.equals(reserveSn)) {
                status = true;
                break;
            }
        }
        return status;
    }

    public void setHomeValue(String homeValue) {
        this.homeValue = homeValue;
    }

    public void setHomePoint(LatLng homePoint) {
        this.homePoint = homePoint;
    }

    public void setLocationPoint(LatLng locationPoint) {
        this.locationPoint = locationPoint;
    }

    public String getHomeValue() {
        return homeValue;
    }

    public LatLng getHomePoint() {
        return homePoint;
    }

    public LatLng getLocationPoint() {
        return locationPoint;
    }

    public void setFamilyList(List<FamilyData> familyList) {
        this.familyList = familyList;
    }

    public List<FamilyData> getFamilyList() {
        return familyList;
    }

    public void setReturnType(ReturnType returnType) {
        this.returnType = returnType;
    }

    public ReturnType getReturnType() {
        return returnType;
    }

    /**
     * Returns the live list, so callers that add or clear change the shared queue.
     */
    public List<String> getAcReserveList() {
        return acReserveList;
    }

    public void removeAllAcReserve() {
        acReserveList.clear();
    }
}
