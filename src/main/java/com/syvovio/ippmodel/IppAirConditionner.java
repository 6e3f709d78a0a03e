/*
 * Air conditioner model built on IppDevice. It keeps the last state the unit reported and sends
 * changes back as JSON "set" commands. update() copies any matching keys from a state report into
 * the fields. Each setter changes its field at once, then sends {"cmd":"set", key: value} on a new
 * thread through sendCommand. The answer is not used, so the local value stays as set until a
 * later update() overwrites it.
 */
package com.syvovio.ippmodel;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;

/**
 * An air conditioner on the local IPP session. Getters give the state it reported last
 * (update(JSONObject)); setters change the value and send it to the unit in the background.
 */
public class IppAirConditionner extends IppDevice {
    /**
     * Last known values, filled by update() and changed optimistically by the setters; every field
     * starts at 0 until a report includes it.
     */
    private int powerOnTime;
    private int powerMode;
    private int fullAutomatic;
    private int workMode;
    private int fanSpeedMode;
    private int fanDirectionHMode;
    private int fanDirectionVMode;
    private int sleep;
    private int freshAir;
    private int asistentHot;
    private int actualAssistentHot;
    private int humidity;
    private int airQuality;
    private int acLightSensation;
    private int timingPowerOnStatus;
    private int timingShutDonwStatus;
    private int timingPowerOn;
    private int timingPowerOff;
    private int autoAirFresh;
    private int autoPMRange;
    /**
     * Temperatures are kept as float even though the JSON carries doubles.
     */
    private float temprature;
    private float roomTemperature;
    private float outdoorTemperature;
    /**
     * Versions start as "" so the getters do not return null before any report.
     */
    private String softwareVersion = "";
    private String acSocVersion = "";

    public IppAirConditionner(int deviceID, int deviceType, String uuid, String name, InetAddress address, int port) {
        super(deviceID, deviceType, uuid, name, address, port);
    }

    /**
     * Takes the values of a state report; keys are the property names.
     */
    public void update(JSONObject state) {
        // Each key falls back to the current value, so a partial report changes only what it
        // names. For example, {"workMode":2} sets workMode and leaves every other field as it was.
        powerOnTime = state.optInt("powerOnTime", powerOnTime);
        powerMode = state.optInt("powerMode", powerMode);
        fullAutomatic = state.optInt("fullAutomatic", fullAutomatic);
        workMode = state.optInt("workMode", workMode);
        fanSpeedMode = state.optInt("fanSpeedMode", fanSpeedMode);
        fanDirectionHMode = state.optInt("fanDirectionHMode", fanDirectionHMode);
        fanDirectionVMode = state.optInt("fanDirectionVMode", fanDirectionVMode);
        sleep = state.optInt("sleep", sleep);
        freshAir = state.optInt("freshAir", freshAir);
        asistentHot = state.optInt("asistentHot", asistentHot);
        actualAssistentHot = state.optInt("actualAssistentHot", actualAssistentHot);
        humidity = state.optInt("humidity", humidity);
        airQuality = state.optInt("airQuality", airQuality);
        acLightSensation = state.optInt("acLightSensation", acLightSensation);
        timingPowerOnStatus = state.optInt("timingPowerOnStatus", timingPowerOnStatus);
        timingShutDonwStatus = state.optInt("timingShutDonwStatus", timingShutDonwStatus);
        timingPowerOn = state.optInt("timingPowerOn", timingPowerOn);
        timingPowerOff = state.optInt("timingPowerOff", timingPowerOff);
        autoAirFresh = state.optInt("autoAirFresh", autoAirFresh);
        autoPMRange = state.optInt("autoPMRange", autoPMRange);
        // The JSON double is narrowed to float, so 26.5 is stored as 26.5f.
        temprature = (float) state.optDouble("temprature", temprature);
        roomTemperature = (float) state.optDouble("roomTemperature", roomTemperature);
        outdoorTemperature = (float) state.optDouble("outdoorTemperature", outdoorTemperature);
        softwareVersion = state.optString("softwareVersion", softwareVersion);
        acSocVersion = state.optString("acSocVersion", acSocVersion);
    }

    /**
     * Builds {"cmd":"set", key: value}. If building fails it returns without sending, while the
     * caller's field has already been changed.
     */
    private void send(String key, Object value) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", "set");
            cmd.put(key, value);
        } catch (JSONException e) {
            return;
        }
        // Setters are called from the screen: the datagram and the wait for its answer run off the main thread.
        new Thread(() -> sendCommand(cmd), "IPP_AC_SET").start();
    }

    /**
     * The field is stored as float, but the original double is what goes out on the wire, e.g.
     * 26.5 is sent as 26.5.
     */
    public void setTemprature(double temprature) {
        this.temprature = (float) temprature;
        send("temprature", temprature);
    }

    /**
     * Sends an integer JSON value, e.g. 26 rather than 26.0, for units that expect whole degrees.
     */
    public void setTempratureInt(int temprature) {
        this.temprature = temprature;
        send("temprature", temprature);
    }

    public float getTemprature() {
        return temprature;
    }

    public float getRoomTemperature() {
        return roomTemperature;
    }

    public float getOutdoorTemperature() {
        return outdoorTemperature;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getAcSocVersion() {
        return acSocVersion;
    }

    // The unit reports its fan speed under this name.
    public int getFunSpeedMode() {
        return fanSpeedMode;
    }

    /**
     * powerOnTime has no setter and changes only through update().
     */
    public int getPowerOnTime() {
        return powerOnTime;
    }

    public int getPowerMode() {
        return powerMode;
    }

    /**
     * This and the following setters share one pattern: assign locally, then send. A caller
     * reading the getter right after sees the new value whether or not the unit accepted it.
     */
    public void setPowerMode(int powerMode) {
        this.powerMode = powerMode;
        send("powerMode", powerMode);
    }

    public int getFullAutomatic() {
        return fullAutomatic;
    }

    public void setFullAutomatic(int fullAutomatic) {
        this.fullAutomatic = fullAutomatic;
        send("fullAutomatic", fullAutomatic);
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
        send("workMode", workMode);
    }

    /**
     * Pairs with getFunSpeedMode; both use the fanSpeedMode field and the "fanSpeedMode" key.
     */
    public void setFanSpeedMode(int fanSpeedMode) {
        this.fanSpeedMode = fanSpeedMode;
        send("fanSpeedMode", fanSpeedMode);
    }

    public int getFanDirectionHMode() {
        return fanDirectionHMode;
    }

    public void setFanDirectionHMode(int fanDirectionHMode) {
        this.fanDirectionHMode = fanDirectionHMode;
        send("fanDirectionHMode", fanDirectionHMode);
    }

    public int getFanDirectionVMode() {
        return fanDirectionVMode;
    }

    public void setFanDirectionVMode(int fanDirectionVMode) {
        this.fanDirectionVMode = fanDirectionVMode;
        send("fanDirectionVMode", fanDirectionVMode);
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
        send("sleep", sleep);
    }

    public int getFreshAir() {
        return freshAir;
    }

    public void setFreshAir(int freshAir) {
        this.freshAir = freshAir;
        send("freshAir", freshAir);
    }

    public int getAsistentHot() {
        return asistentHot;
    }

    public void setAsistentHot(int asistentHot) {
        this.asistentHot = asistentHot;
        send("asistentHot", asistentHot);
    }

    /**
     * The values from here that have only getters, such as actualAssistentHot, humidity,
     * airQuality and acLightSensation, can change only through update().
     */
    public int getActualAssistentHot() {
        return actualAssistentHot;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getAirQuality() {
        return airQuality;
    }

    public int getAcLightSensation() {
        return acLightSensation;
    }

    public int getTimingPowerOnStatus() {
        return timingPowerOnStatus;
    }

    public void setTimingPowerOnStatus(int timingPowerOnStatus) {
        this.timingPowerOnStatus = timingPowerOnStatus;
        send("timingPowerOnStatus", timingPowerOnStatus);
    }

    public int getTimingShutDonwStatus() {
        return timingShutDonwStatus;
    }

    public void setTimingShutDonwStatus(int timingShutDonwStatus) {
        this.timingShutDonwStatus = timingShutDonwStatus;
        send("timingShutDonwStatus", timingShutDonwStatus);
    }

    public int getTimingPowerOn() {
        return timingPowerOn;
    }

    /**
     * Sends the timer value as given; no range check is made here.
     */
    public void setTimingPowerOn(int timingPowerOn) {
        this.timingPowerOn = timingPowerOn;
        send("timingPowerOn", timingPowerOn);
    }

    public int getTimingPowerOff() {
        return timingPowerOff;
    }

    public void setTimingPowerOff(int timingPowerOff) {
        this.timingPowerOff = timingPowerOff;
        send("timingPowerOff", timingPowerOff);
    }

    public int getAutoAirFresh() {
        return autoAirFresh;
    }

    /**
     * autoAirFresh and autoPMRange have no setters; they change only through a report passed to
     * update().
     */
    public int getAutoPMRange() {
        return autoPMRange;
    }
}
