package com.pelmevia.device.fridge;

/**
 * The compartments of a fridge whose temperature can be set.
 */
public enum FridgeTempType {
    COLD_BOX,
    FREEZE_BOX,
    CHANGE_BOX
}
