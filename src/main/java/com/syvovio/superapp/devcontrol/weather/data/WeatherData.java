/*
 * Holds one city's weather as eight String fields with a plain getter and setter each. Values are
 * stored exactly as given and are never parsed, converted or checked.
 */
package com.syvovio.superapp.devcontrol.weather.data;

/**
 * The weather of a city as the control pages show it: condition, temperature, humidity, wind
 * direction and force, PM2.5 value and air-quality level.
 */
public class WeatherData {
    /**
     * Every field starts null, so a partly filled object returns null for whatever was not set.
     */
    private String city;
    private String cond;
    private String hum;
    /**
     * temp, hum, windSc and pmValue are text, not numbers, so any unit or sign they carry is part
     * of the String.
     */
    private String temp;
    private String windDirect;
    private String windSc;
    private String pmValue;
    private String level;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCond() {
        return cond;
    }

    public void setCond(String cond) {
        this.cond = cond;
    }

    public String getHum() {
        return hum;
    }

    public void setHum(String hum) {
        this.hum = hum;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getWindDirect() {
        return windDirect;
    }

    public void setWindDirect(String windDirect) {
        this.windDirect = windDirect;
    }

    public String getWindSc() {
        return windSc;
    }

    public void setWindSc(String windSc) {
        this.windSc = windSc;
    }

    public String getPmValue() {
        return pmValue;
    }

    public void setPmValue(String pmValue) {
        this.pmValue = pmValue;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
