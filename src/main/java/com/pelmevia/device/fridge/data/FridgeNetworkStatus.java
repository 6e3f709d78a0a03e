package com.pelmevia.device.fridge.data;

/**
 * How a fridge is being networked: through its own access point or by SmartConfig.
 */
public enum FridgeNetworkStatus {
    APModel,
    SmartConfigModel
}
