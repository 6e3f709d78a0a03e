package com.syvovio.superapp.devcontrol.location;

/**
 * Weights of the location filter: the newest of the (at most 5) stored fixes counts most when
 * the moving speed is scored.
 */
class Utils {
    static final double[] EARTH_WEIGHT = {0.1, 0.2, 0.4, 0.6, 0.8};
}
