package com.syvovio.superapp.devcontrol.location;

/**
 * Keys of the "power on when I get home" requests of the air-conditioner page.
 */
public enum BDMapKey {
    /** Ask whether the reservation is on, with distance and way home. */
    STATUS_INQUIRY,
    /** Turn the reservation on: plan the route home and watch the distance. */
    GET_DISTANT,
    /** Turn the reservation off. */
    DISTANT_OFF,
    /** Change the way home (walk, bus, car). */
    SET_RETURN_TYPE
}
