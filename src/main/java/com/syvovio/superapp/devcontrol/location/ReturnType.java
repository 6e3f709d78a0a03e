package com.syvovio.superapp.devcontrol.location;

/**
 * How the user goes home; the route to plan depends on it.
 */
public enum ReturnType {
    WALK,
    BUS,
    CAR
}
