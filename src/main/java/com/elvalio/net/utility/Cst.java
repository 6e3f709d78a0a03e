package com.elvalio.net.utility;

/**
 * Addresses of the network layer that screens use directly.
 */
public class Cst {
    /** app update check */
    public static final String UPGRADE_URL = com.syvovio.base.util.Service.UPGRADE_URL;
}
