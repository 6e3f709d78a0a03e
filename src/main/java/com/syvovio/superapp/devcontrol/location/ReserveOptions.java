/*
 * Chained-setter holder for route search settings: distance, time and return way.
 */
package com.syvovio.superapp.devcontrol.location;

public class ReserveOptions {
    private int distance;//距离
    private int time;
    private ReturnType returnType;//返回方式

    public ReserveOptions() {
    }

    public ReserveOptions setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    /**
     * Stores into returnType, which getReturnType reads back.
     */
    public ReserveOptions setReturnWay(ReturnType returnType) {
        this.returnType = returnType;
        return this;
    }

    public ReserveOptions setTime(int time) {
        this.time = time;
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public ReturnType getReturnType() {
        return returnType;
    }

    public int getTime() {
        return time;
    }

    /**
     * Ignores the receiver's fields and builds a fresh set: distance 3, walking, time 600 * 1000.
     */
    public ReserveOptions getDefaultReserveOptions() {
        ReserveOptions options = new ReserveOptions();
        options.setDistance(3).setReturnWay(ReturnType.WALK).setTime(600 * 1000);
        return options;
    }
}
