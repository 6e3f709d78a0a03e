package com.ralrazo.utils;

/**
 * State shared by the SimpleConfig discovery: set by SCCtlOps.handle_discover_ack when an
 * acknowledgement comes from a device not seen before.
 */
public class SCParams {
    public static boolean DiscoveredNew = false;
}
