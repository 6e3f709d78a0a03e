/*
 * Static shared state: a list of activities and a number set to 9.
 */
package com.syvovio.superapp.healthyrecipes.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    public static List<Activity> activityList = new ArrayList<Activity>();
    public static int num = 9;
}
