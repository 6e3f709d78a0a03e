package com.syvovio.hostat.common;

/**
 * Where the user is, as far as the start report needs it: the province code that
 * {@code Hostat.setLocation} works out from the city the app located.
 */
public class Location2 {

    /** Province code (e.g. "44"), or "unknown" while no location is known. */
    public static String province = "unknown";
}
