// Stand-in for the EZVIZ open SDK (not served by any registry): the error codes this stand-in
// reports (its own numbering).
package com.videogo.exception;

public final class ErrorCode {

    /** The EZVIZ platform cannot be reached from this build. */
    public static final int ERROR_PLATFORM_UNREACHABLE = 99991;
    /** A serial number that is empty or holds other characters than letters and digits. */
    public static final int ERROR_SERIAL_INVALID = 410001;

    public static final String PLATFORM_UNREACHABLE_TEXT = "EZVIZ platform not reachable (stand-in SDK)";

    private ErrorCode() {
    }

    public static BaseException platformUnreachable() {
        return new BaseException(PLATFORM_UNREACHABLE_TEXT, ERROR_PLATFORM_UNREACHABLE);
    }
}
