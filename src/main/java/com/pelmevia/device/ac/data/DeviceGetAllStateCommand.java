package com.pelmevia.device.ac.data;

/**
 * Names of the H5 SDK functions that ask a device for its whole state, one per appliance type.
 * When the page calls one of them, the control screens answer from the cached state first.
 */
public class DeviceGetAllStateCommand {
    public static final String AIRCONDITION = "AIRCONDITION_GET_ALL_STATE";
    public static final String AIRCLEANER = "AIRCLEANER_GET_ALL_STATE";
    public static final String HEATER_ELECTRIC = "HEATER_ELECTRIC_GET_ALL_STATE";
    public static final String HEATER_GAS = "HEATER_GAS_GET_ALL_STATE";
    public static final String REFRIGERATER = "REFRIGERATER_GET_ALL_STATE";
    public static final String SMART_SMOKE_STOVE = "SMART_SMOKE_STOVE_GET_ALL_STATE";
    public static final String WATER_PURIFIER = "WATER_PURIFIER_GET_ALL_STATE";
}
