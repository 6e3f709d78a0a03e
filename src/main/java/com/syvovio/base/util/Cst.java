package com.syvovio.base.util;

/**
 * Result codes the add-device screens hand back to each other (outside the 20004..20010 codes
 * the other screens use).
 */
public class Cst {
    /** go to the scan tab */
    public static final int ADD_SCAN = 20011;
    /** go to the manual (category list) tab */
    public static final int ADD_MANUAL = 20012;
    /** close the add-device screen */
    public static final int FINISH_ACTIVITY = 20013;
}
