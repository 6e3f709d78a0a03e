package com.pelmevia.device;

/**
 * Device categories. The names are the big-category codes the cloud hands out (dy_big_code,
 * the "TYPE" extra, the web page's "DeviceCategory" field), so valueOf(code) maps a code to its
 * category.
 */
public enum DeviceCategory {
    AIRCONDITION,
    AIRCONDITION_CONTROL,
    AIRCLEANER,
    FRIDGE,
    iBOX,
    EGGBOX,
    WASHER,
    DISHWASHER,
    WATERPURIFIER,
    HEATER,
    WALLHUNGGASBOILERS,
    SMARTCOOKER,
    SMARTSOCKET,
    HEALTH_BOX,
    SWEEPER,
    TV,
    HW_LIGHT,
    LIGHTGATEWAY,
    BWGATEWAY,
    HMGATEWAY,
    MESHTEST,
    TUYA,
    BIG_CATEGORY
}
