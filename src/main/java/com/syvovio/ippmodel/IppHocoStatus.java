package com.syvovio.ippmodel;

/**
 * State of a range hood / cooker ("hoco") as it reports it: power, fan level, light.
 */
public class IppHocoStatus {
    public int power;
    public int fanLevel;
    public int light;
}
