package com.pelmevia.device;

import com.pelmevia.device.fridge.Fridge;
import com.pelmevia.device.smartcooker.Smartcooker;

/**
 * Builds the device object for a category. All appliances talk the same JSON command protocol;
 * the category picks the command that asks for the whole state.
 */
class DeviceFactory {

    static DeviceInterface getDevice(DeviceCategory category, boolean isIntegration, String statusCommand) {
        if (category == null) {
            return null;
        }
        switch (category) {
            case FRIDGE:
                return new Fridge(category, isIntegration, statusCommand);
            case SMARTCOOKER:
                return new Smartcooker(category, isIntegration, statusCommand);
            default:
                return new CommonDevice(category, isIntegration, statusCommand);
        }
    }
}
