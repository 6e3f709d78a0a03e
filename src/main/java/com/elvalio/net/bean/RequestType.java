package com.elvalio.net.bean;

/**
 * Which server a RequestWrapper goes to; HttpNetWork puts the wrapper's action after that
 * server's base URL and picks the parser of its answer.
 */
public enum RequestType {
    /** app server, family and account paths (Service.APP_SERVER_BASE) */
    APP_SERVER,
    /** app server api paths (Service.APP_SERVER) */
    SUPERAPP,
    /** device sharing (Service.APP_SERVER) */
    DEVICE_SHARE,
    /** fridge device server (Service.DEVICE_SERVER) */
    DEVICE,
    /** air conditioner device server (Service.DEVICE_SERVER_AC) */
    DEVICE_AC,
    /** egg box of the food manager (Service.FOOD_DEVICE) */
    DEVICE_EGG,
    /** water heater (Service.DEVICE_SERVER_HEATER) */
    DEVICE_HEATER,
    /** smart cooker / range hood (Service.DEVICE_SERVER_SMARTCOOKER) */
    DEVICE_SMARTCOOKER,
    /** water purifier (Service.DEVICE_SERVER_WP) */
    DEVICE_WATERPURIFIER,
    /** food manager (Service.FOOD_DEVICE) */
    FOOD,
    /** health recipes (Service.HEALTH_RECIPE) */
    HEALTH_RECIPE,
    /** voice package lists (Service.VOICE_LIST_SERVER) */
    VOICE_LIST,
    /** new device binding (Service.BIND_DEVICE) */
    BIND_DEVICE_NEW
}
