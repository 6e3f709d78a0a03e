package com.pelmevia.device;

/**
 * One named property of a device's state (for example "power") with its current value.
 */
public class DeviceProperty {
    private final String name;
    private Object value;

    public DeviceProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
