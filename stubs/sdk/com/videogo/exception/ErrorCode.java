// Stand-in for the EZVIZ open SDK (not served by any registry): the error codes the stand-in's
// platform and cameras report. The numbers the app's code tests are the platform's; the others
// (99990 and up) are this stand-in's own.
package com.videogo.exception;

public final class ErrorCode {

    /** A serial number that is empty or holds other characters than letters and digits. */
    public static final int ERROR_SERIAL_INVALID = 410001;
    /** The platform knows no camera of this serial. */
    public static final int ERROR_SERIAL_UNKNOWN = 120014;
    /** Probe: online and added to the caller's account. */
    public static final int ERROR_ONLINE_ADDED_BY_SELF = 120020;
    /** Probe: online and added to another account. */
    public static final int ERROR_ONLINE_ADDED_BY_OTHER = 120022;
    /** Probe: offline and added to no account. */
    public static final int ERROR_OFFLINE_NOT_ADDED = 120023;
    /** Probe: offline and added to another account. */
    public static final int ERROR_OFFLINE_ADDED_BY_OTHER = 120024;
    /** Probe: offline and added to the caller's account. */
    public static final int ERROR_OFFLINE_ADDED_BY_SELF = 120029;
    /** The camera is not connected to the platform. */
    public static final int ERROR_DEVICE_OFFLINE = 400901;
    /** Someone else is already talking to the camera. */
    public static final int ERROR_TALK_BUSY = 360010;
    /** Pan-tilt at its upper, lower, left or right end. */
    public static final int ERROR_PTZ_UP_LIMIT = 160002;
    public static final int ERROR_PTZ_DOWN_LIMIT = 160003;
    public static final int ERROR_PTZ_LEFT_LIMIT = 160004;
    public static final int ERROR_PTZ_RIGHT_LIMIT = 160005;
    /** Nothing recorded on the card in the asked time (the SDK's message is the text below). */
    public static final int ERROR_NO_RECORD = 99992;
    public static final String NO_RECORD_TEXT = "该时间段没有录像片段";
    /** The camera has no storage card. */
    public static final int ERROR_NO_STORAGE = 99993;
    /** A file that cannot be written (a download's or a local recording's). */
    public static final int ERROR_FILE = 99994;

    private ErrorCode() {
    }
}
