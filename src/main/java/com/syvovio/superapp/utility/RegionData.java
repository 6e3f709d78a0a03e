package com.syvovio.superapp.utility;

/**
 * One region of RegionManager's province → city → county tree: its six-digit code and its name.
 */
public class RegionData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
