// Stand-in for the iFlytek MSC speech SDK (not served by any registry): error codes. 20006 is the
// code the app reads as "recording refused".
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    public static final int ERROR_NO_NETWORK = 20001;
    public static final int ERROR_AUDIO_RECORD = 20006;
    public static final int ERROR_ENGINE_BUSY = 20005;
}
