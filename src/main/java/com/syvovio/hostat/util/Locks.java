package com.syvovio.hostat.util;

/**
 * Locks shared by the analytics SDK: {@link #LOCK} keeps uploads from starting at the same time.
 */
public class Locks {

    public static final Object LOCK = new Object();
}
