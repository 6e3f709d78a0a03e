package com.syvovio.superapp.utility;

/**
 * App-wide constants and the one binding flag shared by the pairing screens.
 */
public class Constant {

    /**
     * WeChat open platform app id of the app. Placeholder: the real id is not part of this copy.
     */
    public static final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";

    /**
     * true: the pairing ends with binding the device to the account; false: only the network is
     * set again (retry of a device that is already bound).
     */
    public static boolean needBind = true;

    /** SharedPref key: the pairing timings and error texts handed down by the server (JSON). */
    public static final String IN_NET_CONFIG = "IN_NET_CONFIG";

    /** SharedPref key: the router the last pairing used (JSON), for the pairing statistics. */
    public static final String IN_NET_WIFI_INFO = "IN_NET_WIFI_INFO";

    /** SharedPref key: devices the user chose not to be offered again (JSON). */
    public static final String DEV_BLACKLIST_JSON = "DEV_BLACKLIST_JSON";
}
